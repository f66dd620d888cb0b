/*
 * Registers "hypersdrinks mastery", which reports the caller's brewing mastery level and points,
 * and its "set" child, which needs permission level 2 and takes a player and a level from 0 to 10.
 * Setting a level stores the point threshold for that level, so the player's level follows from
 * the points. Both return 1 on success.
 */
package com.midatix.drinks;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class MasteryCommands {
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("hypersdrinks")
                .then(Commands.literal("mastery").executes(context -> {
                    // Throws a command failure when the source is not a player.
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    context.getSource().sendSuccess(() -> Component.translatable("mastery.hypersdrinks.status", BrewingMastery.level(player), BrewingMastery.points(player)), false); return 1;
                }).then(Commands.literal("set").requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("level", IntegerArgumentType.integer(0, 10)).executes(context -> {
                    ServerPlayer player = EntityArgument.getPlayer(context, "player");
                    int level = IntegerArgumentType.getInteger(context, "level");
                    player.setData(BrewingMastery.POINTS, BrewingMastery.threshold(level));
                    // The true flag also broadcasts the change to server operators.
                    context.getSource().sendSuccess(() -> Component.translatable("mastery.hypersdrinks.set", player.getName(), level), true); return 1;
                }))))));
    }
}
