// Stand-in of net.minecraft.server.PlayerAdvancements for this project: one player's advancement progress (kept with
// the player; a finished advancement stays finished until revoked). Finishing one with a display tells every player in chat.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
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
