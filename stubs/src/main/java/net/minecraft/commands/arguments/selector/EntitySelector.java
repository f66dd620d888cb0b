// Stand-in of net.minecraft.commands.arguments.selector.EntitySelector for this project: @s, @p, @a, @r, @e or a
// player name, resolved against the source when the command runs.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    private final String text;
    private final boolean playersOnly;

    /** Stand-in constructor: the selector text ("@s", "@p", "@a", "@r", "@e" or a name). */
    public EntitySelector(String text, boolean playersOnly) {
        this.text = text;
        this.playersOnly = playersOnly;
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) throws CommandSyntaxException {
        if (text.equals("@e")) {
            if (playersOnly) throw EntityArgument.ERROR_ONLY_PLAYERS_ALLOWED.create();
            List<Entity> all = new ArrayList<>();
            for (ServerLevel level : source.getServer().getAllLevels()) level.getAllEntities().forEach(all::add);
            return all;
        }
        return findPlayers(source);
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        Vec3 at = source.getPosition();
        return switch (text) {
            // @s yields the source entity only when it is a ServerPlayer, so even findEntities
            // returns nothing for any other executing entity, unlike Minecraft, where @s matches
            // the executor whatever its type.
            case "@s" -> source.getEntity() instanceof ServerPlayer self ? List.of(self) : List.of();
            case "@a" -> players;
            case "@p" -> players.stream().min(Comparator.comparingDouble(p -> p.distanceToSqr(at))).map(List::of).orElse(List.of());
            case "@r" -> players.isEmpty() ? List.of() : List.of(players.get(source.getLevel().random.nextInt(players.size())));
            default -> {
                ServerPlayer named = source.getServer().getPlayerList().getPlayerByName(text);
                yield named == null ? List.of() : List.of(named);
            }
        };
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) throw players.isEmpty() ? EntityArgument.NO_PLAYERS_FOUND.create() : EntityArgument.ERROR_NOT_SINGLE_PLAYER.create();
        return players.getFirst();
    }

    @Override public String toString() { return text; }
}
