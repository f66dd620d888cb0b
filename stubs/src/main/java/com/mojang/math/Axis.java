// Stand-in of com.mojang.math.Axis for this project: the six unit axes giving rotations a PoseStack applies.
// The real rotations are org.joml.Quaternionf; JOML is not served, so they are the small Axis.Rotation here.
package com.mojang.math;

@FunctionalInterface
public interface Axis {
    Axis XP = radians -> new Rotation(1, 0, 0, radians);
    Axis YP = radians -> new Rotation(0, 1, 0, radians);

    Rotation rotation(float radians);

    default Rotation rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }

    /** Stand-in for the quaternion: a turn of {@code radians} about the unit axis (x, y, z). */
    record Rotation(float x, float y, float z, float radians) {}
}
