/*
 * Sets up the server side once: registers transfers, the settings payload type, config loading at
 * server start, sending settings to each joining player, per-player ticking, respawn copying and
 * commands. The payload type is registered here so the join handler can send ConfigPayload.
 */
package com.midatix.drinks.platform;

import com.midatix.drinks.AlcoholCommands;
import com.midatix.drinks.DlcProgress;
import com.midatix.drinks.DrinksConfig;
import com.midatix.drinks.Intoxication;
import com.midatix.drinks.MasteryCommands;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_5218;

public final class FabricPlatform {
    public static void initialize() {
        FabricTransfers.register();
        PayloadTypeRegistry.playS2C().register(ConfigPayload.TYPE, ConfigPayload.CODEC);
        // Settings load before the server starts, so the snapshot sent on join reflects the file.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> DrinksConfig.SPEC.load(server.method_27050(class_5218.field_24188).resolve("serverconfig/hypersdrinks-server.toml")));
        // Each joining player receives the full current settings as one JSON string.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> ServerPlayNetworking.send(handler.field_14140, new ConfigPayload(DrinksConfig.SPEC.snapshot())));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (var player : server.method_3760().method_14571()) {
                // One Post event per player per server tick is shared by both handlers.
                var e = new PortPlayerTickEvent.Post(player);
                Intoxication.tick(e);
                DlcProgress.inventory(e);
            }
        });
        // Fabric's alive flag is true when the old player was still alive, so its negation fills
        // isWasDeath.
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> Intoxication.cloned(new CloneEvent(newPlayer, oldPlayer, !alive)));
        CommandRegistrationCallback.EVENT.register((dispatcher, registry, selection) -> {
            MasteryCommands.register(dispatcher);
            AlcoholCommands.register(dispatcher);
        });
    }
}
