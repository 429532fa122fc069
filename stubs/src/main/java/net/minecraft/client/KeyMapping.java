// Stand-in for Minecraft's KeyMapping (not the game): a named action bound to a GLFW key code.
package net.minecraft.client;

public class KeyMapping {
    private final int keyCode;

    public KeyMapping(String name, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    /** Whether the key pressed (GLFW key code; the scan code is not used here) is this mapping's key. */
    public boolean matches(int keyCode, int scanCode) {
        return keyCode == this.keyCode;
    }
}
