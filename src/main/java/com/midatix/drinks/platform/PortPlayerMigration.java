/*
 * When Forge loads a player's save, reads that player's compressed NBT file and passes the tag
 * with the player entity to PortState.importLegacy.
 */
package com.midatix.drinks.platform;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "hypersdrinks")
public final class PortPlayerMigration {
    @SubscribeEvent
    public static void load(PlayerEvent.LoadFromFile event) {
        Path file = event.getPlayerDirectory().toPath().resolve(event.getPlayerUUID() + ".dat");
        // Without a regular file at that path, the import is skipped silently.
        if (!Files.isRegularFile(file)) return;
        try {
            PortState.importLegacy(event.getEntity(), NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
        } catch (IOException e) {
            // An unreadable file is rethrown unchecked rather than ignored, since the event
            // handler cannot declare IOException.
            throw new IllegalStateException("Cannot import Hyper Fermentation player state", e);
        }
    }
}
