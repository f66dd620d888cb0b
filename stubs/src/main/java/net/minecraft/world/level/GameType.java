// Stand-in of net.minecraft.world.level.GameType for this project: the four game modes.
package net.minecraft.world.level;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.player.Abilities;

public enum GameType implements StringRepresentable {
    SURVIVAL("survival"),
    CREATIVE("creative"),
    ADVENTURE("adventure"),
    SPECTATOR("spectator");

    /**
     * Unlike the game's enum, these constants carry no numeric id, and there is no byId or byName
     * lookup.
     */
    private final String name;

    GameType(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public String getSerializedName() { return name; }

    public boolean isCreative() { return this == CREATIVE; }

    public boolean isBlockPlacingRestricted() { return this == ADVENTURE || this == SPECTATOR; }

    public void updatePlayerAbilities(Abilities abilities) {
        if (this == CREATIVE) {
            abilities.mayfly = true;
            abilities.instabuild = true;
            abilities.invulnerable = true;
        } else if (this == SPECTATOR) {
            abilities.mayfly = true;
            abilities.instabuild = false;
            abilities.invulnerable = true;
            abilities.flying = true;
        } else {
            abilities.mayfly = false;
            abilities.instabuild = false;
            abilities.invulnerable = false;
            abilities.flying = false;
        }
        abilities.mayBuild = !isBlockPlacingRestricted();
    }
}
