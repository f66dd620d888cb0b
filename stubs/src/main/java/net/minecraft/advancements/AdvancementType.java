// Stand-in of net.minecraft.advancements.AdvancementType for this project: an advancement's frame, which words its chat announcement.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

public enum AdvancementType {
    TASK("task"), CHALLENGE("challenge"), GOAL("goal");

    private final String name;

    AdvancementType(String name) {
        this.name = name;
    }

    /** "<player> has made the advancement [<title>]" for a task, and the like for the other frames. */
    public MutableComponent createAnnouncement(AdvancementHolder advancement, ServerPlayer player) {
        return Component.translatable("chat.type.advancement." + name, player.getDisplayName(), Advancement.name(advancement));
    }
}
