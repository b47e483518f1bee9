// Stand-in for the game's key mapping: its key, whether it is down, and its presses not yet consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private InputConstants.Key key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        this.name = name;
        this.key = new InputConstants.Key(type, code);
    }

    public boolean m_90832_(int keysym, int scancode) {
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keysym;
    }

    public boolean m_90830_(int button) {
        return key.m_84868_() == InputConstants.Type.MOUSE && key.m_84873_() == button;
    }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public boolean m_90857_() { return down; }

    public InputConstants.Key getKey() { return key; }

    public String getName() { return name; }

    public void setKey(InputConstants.Key key) { this.key = key; }

    /** What the game's keyboard and mouse handlers do when its key goes down or up. */
    public void press(boolean pressed) {
        down = pressed;
        if (pressed) clicks++;
    }
}
