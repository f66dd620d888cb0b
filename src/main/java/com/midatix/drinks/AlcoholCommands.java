/*
 * Registers the /hypersdrinks alcohol command, which reports the mod version and the caller's
 * intoxication status. It also adds a clear subcommand, limited to permission level 2, which
 * empties the caller's stored intoxication data and then reapplies it.
 */
package com.midatix.drinks;

import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class AlcoholCommands {
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("hypersdrinks")
                .then(Commands.literal("alcohol")
                        .executes(context -> {
                    // getPlayerOrException throws a command exception when the source is not a
                    // player, so both branches fail with an error when run from the console.
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    String version = ModList.get().getModContainerById("hypersdrinks").orElseThrow().getModInfo().getVersion().toString();
                    context.getSource().sendSuccess(() -> Component.literal("Hyper Fermentation " + version + " | " + Intoxication.status(player)), false);
                    return 1;
                }).then(Commands.literal("clear").requires(source -> source.hasPermission(2)).executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    // The STATE attachment is replaced with an empty tag before Intoxication.apply
                    // runs, so apply works from the reset data rather than the old exposure.
                    player.setData(Intoxication.STATE, new CompoundTag());
                    Intoxication.apply(player);
                    context.getSource().sendSuccess(() -> Component.literal("Alcohol exposure cleared."), false);
                    return 1;
                }))));
    }
}
