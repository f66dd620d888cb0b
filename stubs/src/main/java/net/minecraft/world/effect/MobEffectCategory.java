// Stand-in of net.minecraft.world.effect.MobEffectCategory for this project: good, bad or neutral effects.
package net.minecraft.world.effect;

import net.minecraft.ChatFormatting;

public enum MobEffectCategory {
    BENEFICIAL(ChatFormatting.BLUE), HARMFUL(ChatFormatting.RED), NEUTRAL(ChatFormatting.BLUE);

    private final ChatFormatting tooltipFormatting;

    MobEffectCategory(ChatFormatting tooltipFormatting) { this.tooltipFormatting = tooltipFormatting; }

    public ChatFormatting getTooltipFormatting() { return tooltipFormatting; }
}
