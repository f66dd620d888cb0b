// Stand-in of net.minecraft.server.PlayerAdvancements for this project: one player's advancement progress (kept with
// the player; a finished advancement stays finished until revoked).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    /** Stand-in constructor (the real one also reads the player's advancement file). */
    public PlayerAdvancements(MinecraftServer server, ServerPlayer player) {
    }

    public void setPlayer(ServerPlayer player) { }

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
}
