// Stand-in for the game's RenderSystem: only the scissor box, which hides the text drawn outside it.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.Window;

public class RenderSystem {
    /** x, y, width, height in framebuffer pixels, y from the bottom; null when off. */
    private static int[] scissor;

    public static void enableScissor(int x, int y, int width, int height) {
        scissor = new int[] {x, y, width, height};
    }

    public static void disableScissor() {
        scissor = null;
    }

    /** Whether a point of the screen (GUI scale 1) is inside the scissor box. */
    public static boolean shows(int x, int y) {
        int fromBottom = Window.HEIGHT - y;
        return scissor == null || x >= scissor[0] && x < scissor[0] + scissor[2]
                && fromBottom > scissor[1] && fromBottom <= scissor[1] + scissor[3];
    }
}
