// Stand-in of net.minecraft.world.level.block.Rotation for this project: a quarter-turn rotation about the vertical axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public Direction rotate(Direction direction) {
        if (direction.getAxis() == Direction.Axis.Y) return direction;
        return switch (this) {
            case NONE -> direction;
            case CLOCKWISE_90 -> direction.getClockWise();
            case CLOCKWISE_180 -> direction.getOpposite();
            case COUNTERCLOCKWISE_90 -> direction.getCounterClockWise();
        };
    }

    public Rotation getRotated(Rotation other) {
        return values()[(ordinal() + other.ordinal()) % 4];
    }

    public int rotate(int value, int steps) {
        return switch (this) {
            case NONE -> value;
            case CLOCKWISE_90 -> (value + steps / 4) % steps;
            case CLOCKWISE_180 -> (value + steps / 2) % steps;
            case COUNTERCLOCKWISE_90 -> (value + steps * 3 / 4) % steps;
        };
    }
}
