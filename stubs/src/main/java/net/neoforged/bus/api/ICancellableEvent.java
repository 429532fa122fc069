// Stand-in for NeoForge's ICancellableEvent (not the real bus): an event a listener can cancel, which stops what
// the game was about to do.
package net.neoforged.bus.api;

public interface ICancellableEvent {
    default void setCanceled(boolean canceled) {
        ((Event) this).canceled = canceled;
    }

    default boolean isCanceled() {
        return ((Event) this).canceled;
    }
}
