// Stand-in for NeoForge's Event (not the real bus): the base of every event.
package net.neoforged.bus.api;

public abstract class Event {
    boolean canceled;
}
