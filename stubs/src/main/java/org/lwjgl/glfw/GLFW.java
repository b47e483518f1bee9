// Stand-in for LWJGL's GLFW: the constants the mod uses, and a mouse that the launcher presses.
package org.lwjgl.glfw;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_KEY_U = 85;
    public static final int GLFW_KEY_LEFT_ALT = 342;

    private static final Set<Integer> pressedButtons = ConcurrentHashMap.newKeySet();

    public static int glfwGetMouseButton(long window, int button) {
        return pressedButtons.contains(button) ? GLFW_PRESS : GLFW_RELEASE;
    }

    public static void setMouseButton(int button, boolean pressed) {
        if (pressed) pressedButtons.add(button); else pressedButtons.remove(button);
    }
}
