// Stand-in of net.minecraft.server.PlayerAdvancements for this project: one player's advancement progress (saved with the
// player's data; a finished advancement stays finished until revoked). Finishing one with a display tells every player in chat.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();
    private final MinecraftServer server;
    private ServerPlayer player;

    /** Stand-in constructor (the real one also reads the player's advancement file). */
    public PlayerAdvancements(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void setPlayer(ServerPlayer player) { this.player = player; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> {
            AdvancementProgress p = new AdvancementProgress();
            p.update(a.value().requirements());
            return p;
        });
    }

    /** Stand-in: the done criteria of each advancement, by advancement id. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        progress.forEach((advancement, p) -> {
            ListTag done = new ListTag();
            for (String criterion : p.getCompletedCriteria()) done.add(StringTag.valueOf(criterion));
            if (!done.isEmpty()) tag.put(advancement.id().toString(), done);
        });
        return tag;
    }

    /** Stand-in: grants the saved criteria again, without announcing; ids of advancements no longer loaded are skipped. */
    public void load(CompoundTag tag) {
        for (String id : tag.getAllKeys()) {
            AdvancementHolder advancement = server.getAdvancements().get(ResourceLocation.parse(id));
            ListTag done = tag.getList(id, Tag.TAG_STRING);
            for (int i = 0; advancement != null && i < done.size(); i++) getOrStartProgress(advancement).grantProgress(done.getString(i));
        }
    }

    /** Grants the criterion; true when it was not done before. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        if (!wasDone && p.isDone()) advancement.value().display().ifPresent(display -> {
            if (display.shouldAnnounceChat())
                server.getPlayerList().broadcastSystemMessage(display.getType().createAnnouncement(advancement, player), false);
        });
        return true;
    }
}
