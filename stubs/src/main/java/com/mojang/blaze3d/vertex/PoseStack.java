// Stand-in for the game's PoseStack: a stack of 2D translations (depth is ignored).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new double[2]);
    }

    public void m_85836_() { stack.push(stack.peek().clone()); }

    public void m_85837_(double x, double y, double z) {
        stack.peek()[0] += x;
        stack.peek()[1] += y;
    }

    public void m_85849_() { stack.pop(); }

    public double x() { return stack.peek()[0]; }

    public double y() { return stack.peek()[1]; }
}
