// Stand-in of net.minecraft.world.InteractionHand for this project: the two hands.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
