// Stand-in of net.minecraft.world.effect.MobEffectCategory for this project: good, bad or neutral effects.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
