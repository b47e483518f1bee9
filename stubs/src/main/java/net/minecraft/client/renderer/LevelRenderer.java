// Stand-in for the game's world renderer: says when the world's rendering is rebuilt.
package net.minecraft.client.renderer;

public class LevelRenderer {
    public void m_109818_() {
        System.out.println("[game] The world's rendering is rebuilt");
    }
}
