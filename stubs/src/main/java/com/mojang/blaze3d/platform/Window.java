// Stand-in for the game's window: 854x480 at GUI scale 1, with no real window behind it.
package com.mojang.blaze3d.platform;

public class Window {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;

    public long m_85439_() { return 1L; }

    public double m_85449_() { return 1.0; }

    public int m_85442_() { return HEIGHT; }
}
