// Stand-in for Mojang's PoseStack (not the game): a stack of poses; here a pose is only a translation, which the GUI
// adds to what it draws.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new double[3]);
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        double[] pose = poses.peek();
        pose[0] += x;
        pose[1] += y;
        pose[2] += z;
    }

    /** The current pose's x offset. */
    public double translationX() {
        return poses.peek()[0];
    }

    /** The current pose's y offset. */
    public double translationY() {
        return poses.peek()[1];
    }
}
