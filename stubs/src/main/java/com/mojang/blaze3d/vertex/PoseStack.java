// Stand-in of com.mojang.blaze3d.vertex.PoseStack for this project: a stack of 4x4 transforms (no rendering).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.math.Axis;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}));
    }

    public void pushPose() {
        stack.push(new Pose(last().matrix.clone()));
    }

    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("PoseStack underflow");
        stack.pop();
    }

    public Pose last() {
        return stack.peek();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().multiply(new float[] {1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1});
    }

    public void scale(float x, float y, float z) {
        last().multiply(new float[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1});
    }

    public void mulPose(Axis.Rotation rotation) {
        // Rodrigues' rotation about a unit axis.
        double c = Math.cos(rotation.radians()), s = Math.sin(rotation.radians()), t = 1 - c;
        double x = rotation.x(), y = rotation.y(), z = rotation.z();
        last().multiply(new float[] {
            (float) (t * x * x + c), (float) (t * x * y - s * z), (float) (t * x * z + s * y), 0,
            (float) (t * x * y + s * z), (float) (t * y * y + c), (float) (t * y * z - s * x), 0,
            (float) (t * x * z - s * y), (float) (t * y * z + s * x), (float) (t * z * z + c), 0,
            0, 0, 0, 1});
    }

    /** One entry of the stack: a row-major 4x4 matrix. */
    public static final class Pose {
        private final float[] matrix;

        Pose(float[] matrix) {
            this.matrix = matrix;
        }

        /** Stand-in helper: the point (x, y, z) moved by this pose. */
        public float[] transform(float x, float y, float z) {
            float[] m = matrix;
            return new float[] {
                m[0] * x + m[1] * y + m[2] * z + m[3],
                m[4] * x + m[5] * y + m[6] * z + m[7],
                m[8] * x + m[9] * y + m[10] * z + m[11]};
        }

        /** Stand-in helper: the turn and scale of this pose, its 3x3 part row by row. */
        @Override
        public String toString() {
            // Rounded to hundredths through an int, so that a tiny negative shows as 0.00.
            float[] m = new float[16];
            for (int i = 0; i < 16; i++) m[i] = Math.round(matrix[i] * 100) / 100f;
            return String.format(java.util.Locale.ROOT, "[%.2f %.2f %.2f; %.2f %.2f %.2f; %.2f %.2f %.2f]",
                m[0], m[1], m[2], m[4], m[5], m[6], m[8], m[9], m[10]);
        }

        void multiply(float[] right) {
            float[] out = new float[16];
            for (int row = 0; row < 4; row++)
                for (int col = 0; col < 4; col++) {
                    float sum = 0;
                    for (int k = 0; k < 4; k++) sum += matrix[row * 4 + k] * right[k * 4 + col];
                    out[row * 4 + col] = sum;
                }
            System.arraycopy(out, 0, matrix, 0, 16);
        }
    }
}
