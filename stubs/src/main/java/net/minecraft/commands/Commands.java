// Stand-in of net.minecraft.commands.Commands for this project: the server's command dispatcher, with the vanilla
// fill, tp, summon, kill, gamemode and weather commands, and running typed command lines.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Stand-in constructor: a dispatcher with the vanilla commands this project uses (fill, tp, summon, kill, gamemode, weather). */
    public Commands() {
        registerFill();
        registerTeleport();
        registerSummon();
        registerKill();
        registerGameMode();
        registerWeather();
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a command line typed by the source (a leading '/' is dropped); errors go to the source as failures. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        performCommand(dispatcher.parse(command, source), command);
    }

    public void performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            boolean unknown = e.getType() == CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand();
            source.sendFailure(Component.literal(unknown ? "Unknown or incomplete command, see below for error" : e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                String input = e.getInput();
                int at = Math.min(input.length(), e.getCursor());
                // The context line is one plain text; the real class greys it, marks the part
                // after the cursor in red and makes it clickable to suggest the command.
                source.sendFailure(Component.literal((at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + input.substring(at) + "<--[HERE]"));
            }
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
            e.printStackTrace();
        }
    }

    private void registerFill() {
        var to = argument("block", ResourceLocationArgument.id()).executes(this::fill);
        // Takes six plain integers and a bare block id; the real fill also accepts relative
        // coordinates, block states with properties and a fill mode, and refuses a volume over its
        // block limit.
        dispatcher.register(literal("fill").requires(s -> s.hasPermission(LEVEL_GAMEMASTERS))
                .then(argument("x1", IntegerArgumentType.integer()).then(argument("y1", IntegerArgumentType.integer())
                .then(argument("z1", IntegerArgumentType.integer()).then(argument("x2", IntegerArgumentType.integer())
                .then(argument("y2", IntegerArgumentType.integer()).then(argument("z2", IntegerArgumentType.integer())
                .then(to))))))));
    }

    private int fill(CommandContext<CommandSourceStack> c) {
        ResourceLocation id = ResourceLocationArgument.getId(c, "block");
        Block block = BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
        if (block == null) {
            c.getSource().sendFailure(Component.literal("Unknown block type '" + id + "'"));
            return 0;
        }
        BlockState state = block.defaultBlockState();
        BlockPos a = new BlockPos(IntegerArgumentType.getInteger(c, "x1"), IntegerArgumentType.getInteger(c, "y1"), IntegerArgumentType.getInteger(c, "z1"));
        BlockPos b = new BlockPos(IntegerArgumentType.getInteger(c, "x2"), IntegerArgumentType.getInteger(c, "y2"), IntegerArgumentType.getInteger(c, "z2"));
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(a, b)) if (c.getSource().getLevel().setBlock(pos, state, Block.UPDATE_CLIENTS)) count++;
        int filled = count;
        // Sends success even when the count is 0; the real command fails then, with a message that
        // no blocks were filled.
        c.getSource().sendSuccess(() -> Component.literal("Successfully filled " + filled + " block(s)"), true);
        return count;
    }

    private void registerTeleport() {
        // Coordinates are plain doubles only; the real tp also accepts relative and local
        // coordinates, another entity as the destination and a facing target.
        dispatcher.register(literal("tp").requires(s -> s.hasPermission(LEVEL_GAMEMASTERS))
                .then(argument("x", DoubleArgumentType.doubleArg()).then(argument("y", DoubleArgumentType.doubleArg())
                        .then(argument("z", DoubleArgumentType.doubleArg())
                                .executes(c -> teleport(c, List.of(c.getSource().getEntityOrException()), false)))))
                .then(argument("targets", EntityArgument.entities())
                        .then(argument("x", DoubleArgumentType.doubleArg()).then(argument("y", DoubleArgumentType.doubleArg())
                                .then(argument("z", DoubleArgumentType.doubleArg())
                                        .executes(c -> teleport(c, EntityArgument.getEntities(c, "targets"), false))
                                        .then(argument("yaw", FloatArgumentType.floatArg()).then(argument("pitch", FloatArgumentType.floatArg())
                                                .executes(c -> teleport(c, EntityArgument.getEntities(c, "targets"), true)))))))));
    }

    private int teleport(CommandContext<CommandSourceStack> c, Collection<? extends Entity> targets, boolean rotation) {
        double x = DoubleArgumentType.getDouble(c, "x"), y = DoubleArgumentType.getDouble(c, "y"), z = DoubleArgumentType.getDouble(c, "z");
        for (Entity entity : targets) {
            entity.teleportTo(x, y, z);
            if (rotation) {
                entity.setYRot(FloatArgumentType.getFloat(c, "yaw"));
                entity.setXRot(FloatArgumentType.getFloat(c, "pitch"));
            }
        }
        int count = targets.size();
        // The message always counts the targets; for a single target the real message names that
        // entity instead.
        c.getSource().sendSuccess(() -> Component.literal("Teleported " + count + " entities to " + x + ", " + y + ", " + z), true);
        return count;
    }

    /** summon <entity> [<x> <y> <z>]: a new entity of the type at the position (the source's by default). */
    private void registerSummon() {
        dispatcher.register(literal("summon").requires(s -> s.hasPermission(LEVEL_GAMEMASTERS))
                .then(argument("entity", ResourceLocationArgument.id()).executes(c -> summon(c, c.getSource().getPosition()))
                        .then(argument("x", DoubleArgumentType.doubleArg()).then(argument("y", DoubleArgumentType.doubleArg())
                                .then(argument("z", DoubleArgumentType.doubleArg()).executes(c -> summon(c, new Vec3(
                                        DoubleArgumentType.getDouble(c, "x"), DoubleArgumentType.getDouble(c, "y"), DoubleArgumentType.getDouble(c, "z")))))))));
    }

    private int summon(CommandContext<CommandSourceStack> c, Vec3 pos) {
        ResourceLocation id = ResourceLocationArgument.getId(c, "entity");
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        if (type == null) {
            c.getSource().sendFailure(Component.literal("Can't find element '" + id + "' of type 'minecraft:entity_type'"));
            return 0;
        }
        Entity entity = type.create(c.getSource().getLevel());
        if (entity == null) {
            c.getSource().sendFailure(Component.literal("Unable to summon entity"));
            return 0;
        }
        entity.setPos(pos.x, pos.y, pos.z);
        // The entity is added as it is; the real summon also takes entity data, prepares a mob's
        // spawn and fails outside the world's spawnable bounds.
        c.getSource().getLevel().addFreshEntity(entity);
        c.getSource().sendSuccess(() -> Component.literal("Summoned new ").append(entity.getDisplayName()), true);
        return 1;
    }

    /** kill [<targets>]: kills the targets (the source by default); a killed player respawns. */
    private void registerKill() {
        dispatcher.register(literal("kill").requires(s -> s.hasPermission(LEVEL_GAMEMASTERS))
                .executes(c -> kill(c, List.of(c.getSource().getEntityOrException())))
                .then(argument("targets", EntityArgument.entities()).executes(c -> kill(c, EntityArgument.getEntities(c, "targets")))));
    }

    private int kill(CommandContext<CommandSourceStack> c, Collection<? extends Entity> targets) {
        for (Entity entity : targets) entity.kill();
        Component done = targets.size() == 1 ? Component.literal("Killed ").append(targets.iterator().next().getDisplayName())
                : Component.literal("Killed " + targets.size() + " entities");
        c.getSource().sendSuccess(() -> done, true);
        return targets.size();
    }

    /** gamemode <survival|creative|adventure|spectator>: the source player's game mode. */
    private void registerGameMode() {
        // Changes only the source player; the real gamemode also takes target players and tells
        // each changed player.
        var command = literal("gamemode").requires(s -> s.hasPermission(LEVEL_GAMEMASTERS));
        for (GameType mode : GameType.values()) command.then(literal(mode.getName()).executes(c -> {
            ServerPlayer player = c.getSource().getPlayerOrException();
            if (!player.setGameMode(mode)) return 0;
            String name = mode.getName().substring(0, 1).toUpperCase(Locale.ROOT) + mode.getName().substring(1);
            c.getSource().sendSuccess(() -> Component.literal("Set own game mode to " + name + " Mode"), true);
            return 1;
        }));
        dispatcher.register(command);
    }

    /** weather <clear|rain|thunder>: sets the weather for a random while (clear weather lasts longest, thunder shortest). */
    private void registerWeather() {
        // No duration argument is parsed; the real weather also takes an optional duration for
        // each kind.
        dispatcher.register(literal("weather").requires(s -> s.hasPermission(LEVEL_GAMEMASTERS))
                .then(literal("clear").executes(c -> weather(c, "clear", false, false)))
                .then(literal("rain").executes(c -> weather(c, "rain", true, false)))
                .then(literal("thunder").executes(c -> weather(c, "rain & thunder", true, true))));
    }

    private int weather(CommandContext<CommandSourceStack> c, String name, boolean rain, boolean thunder) {
        ServerLevel level = c.getSource().getServer().overworld();
        RandomSource random = level.random;
        if (!rain) level.setWeatherParameters(12000 + random.nextInt(168001), 0, false, false);
        else level.setWeatherParameters(0, thunder ? 3600 + random.nextInt(12001) : 12000 + random.nextInt(12001), true, thunder);
        c.getSource().sendSuccess(() -> Component.literal("Set the weather to " + name), true);
        return 1;
    }
}
