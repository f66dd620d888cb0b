// Stand-in of net.minecraft.server.PlayerAdvancements for this project: one player's advancement progress (kept with
// the player; a finished advancement stays finished until revoked).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final MinecraftServer server;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();
    private ServerPlayer player;

    /** Stand-in constructor (the real one also reads the player's advancement file). */
    public PlayerAdvancements(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void setPlayer(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayer() { return player; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> {
            AdvancementProgress p = new AdvancementProgress();
            p.update(a.value().requirements());
            return p;
        });
    }

    /** Grants the criterion; true when it was not done before. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        return p.grantProgress(criterion);
    }

    public boolean revoke(AdvancementHolder advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        return p.revokeProgress(criterion);
    }

    /** Stand-in helper: whether the advancement with that id is done. */
    public boolean isDone(net.minecraft.resources.ResourceLocation id) {
        AdvancementHolder holder = server.getAdvancements().get(id);
        return holder != null && getOrStartProgress(holder).isDone();
    }
}
