// Stand-in of net.minecraft.server.level.ServerPlayer for this project: the server's player, opening menus, advancements (saved
// with its data), respawn.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private PlayerAdvancements advancements;
    private int containerCounter;

    /** Stand-in constructor: a player with this name in the level; the UUID is the offline-mode one for the name. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public PlayerAdvancements getAdvancements() {
        if (advancements == null) advancements = new PlayerAdvancements(server, this);
        return advancements;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("advancements", getAdvancements().save());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        getAdvancements().load(tag.getCompound("advancements"));
    }

    private void nextContainerCounter() { containerCounter = containerCounter % 100 + 1; }

    /** Closes any open menu, then creates the provider's menu with a fresh container id and keeps it in containerMenu. */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        containerTitle = provider.getDisplayName();
        return OptionalInt.of(containerCounter);
    }

    /** A player tick, then the open menu: its changes are sent out, and it is closed once it is no longer valid. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu == null || isRemoved()) return;
        containerMenu.broadcastChanges();
        if (!containerMenu.stillValid(this)) closeContainer();
    }

    /**
     * The game's copy of an old player into its replacement: everything when keepEverything (returning from
     * the End), else only what survives death; NeoForge attachments are copied as their types declare.
     */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        setGameMode(that.gameMode());
        if (keepEverything) {
            getInventory().replaceWith(that.getInventory());
            setHealth(that.getHealth());
            experienceLevel = that.experienceLevel;
            totalExperience = that.totalExperience;
            experienceProgress = that.experienceProgress;
        }
        advancements = that.getAdvancements();
        advancements.setPlayer(this);
        copyAttachmentsFrom(that, registryAccess(), !keepEverything);
    }

    /**
     * Stand-in of the server's respawn: a new player with this one's name and UUID replaces it in the level
     * (restored from it, as after death when wasDeath). The caller posts NeoForge's PlayerEvent.Clone(new, old, wasDeath).
     */
    public ServerPlayer respawn(boolean wasDeath) {
        ServerPlayer fresh = new ServerPlayer(server, serverLevel(), getScoreboardName());
        fresh.setUUID(getUUID());
        fresh.restoreFrom(this, !wasDeath);
        fresh.setPos(getX(), getY(), getZ());
        remove(RemovalReason.DISCARDED);
        level().addFreshEntity(fresh);
        return fresh;
    }
}
