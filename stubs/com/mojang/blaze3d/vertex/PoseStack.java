// Stand-in for Mojang's PoseStack (the game is not served here): only what the mod and GuiGraphics call.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of 2D translate/scale poses (depth is ignored, nothing rotates here). */
public class PoseStack {
    private final Deque<double[]> poses = new ArrayDeque<>();

    public PoseStack() {
        // scale x, scale y, translate x, translate y
        poses.push(new double[]{1, 1, 0, 0});
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        double[] pose = poses.peek();
        pose[2] += pose[0] * x;
        pose[3] += pose[1] * y;
    }

    public void translate(float x, float y, float z) {
        translate((double) x, (double) y, (double) z);
    }

    public void scale(float x, float y, float z) {
        double[] pose = poses.peek();
        pose[0] *= x;
        pose[1] *= y;
    }

    /** Stand-in helper: where a local x lands on screen. */
    public double transformX(double x) {
        return poses.peek()[2] + poses.peek()[0] * x;
    }

    /** Stand-in helper: where a local y lands on screen. */
    public double transformY(double y) {
        return poses.peek()[3] + poses.peek()[1] * y;
    }

    /** Stand-in helper: the current horizontal scale. */
    public double scaleX() {
        return poses.peek()[0];
    }

    /** Stand-in helper: the current vertical scale. */
    public double scaleY() {
        return poses.peek()[1];
    }
}
