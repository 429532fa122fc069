// Stand-in for NeoForge's IModInfo (not the real loader): a loaded mod's id, name and version.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    String getVersion();
}
