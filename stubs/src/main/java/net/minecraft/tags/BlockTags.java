// Stand-in of net.minecraft.tags.BlockTags for this project: the block tags the mod and the pickaxe ask, with their plain members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};
    private static final String[] WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"};

    /**
     * Members are added here in code; in the game a block tag is only a key, and its members come
     * from data pack files.
     */
    public static final TagKey<Block> DIRT = create("dirt").add("dirt", "grass_block", "podzol", "coarse_dirt", "mycelium",
            "rooted_dirt", "moss_block", "mud", "muddy_mangrove_roots");
    public static final TagKey<Block> WOOL = create("wool");
    public static final TagKey<Block> PLANKS = create("planks");
    public static final TagKey<Block> LOGS = create("logs");
    /** Its members are the ids its data files list. */
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = create("mineable/pickaxe");
    public static final TagKey<Block> IMPERMEABLE = create("impermeable").add("glass", "tinted_glass");

    static {
        for (String color : COLORS) {
            WOOL.add(color + "_wool");
            IMPERMEABLE.add(color + "_stained_glass");
        }
        for (String wood : WOODS) {
            PLANKS.add(wood + "_planks");
            LOGS.add(wood + "_log", "stripped_" + wood + "_log", wood + "_wood", "stripped_" + wood + "_wood");
        }
        PLANKS.add("bamboo_planks", "crimson_planks", "warped_planks");
        LOGS.add("crimson_stem", "stripped_crimson_stem", "crimson_hyphae", "stripped_crimson_hyphae",
                "warped_stem", "stripped_warped_stem", "warped_hyphae", "stripped_warped_hyphae");
    }

    private BlockTags() {}

    public static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }
}
