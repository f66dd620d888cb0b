// Stand-in of net.minecraft.world.level.block.Blocks for this project: the vanilla blocks the mod names, registered as minecraft:<id>.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of().air().noCollission().noLootTable().replaceable()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F, 3.0F)));
    /**
     * A plain Block in this stub, so unlike the game's sapling it never grows into a tree.
     */
    public static final Block OAK_SAPLING = register("oak_sapling", new Block(Properties.of().noCollission().randomTicks().instabreak()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER,
            Properties.of().replaceable().noCollission().strength(100.0F).noLootTable()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA,
            Properties.of().replaceable().noCollission().strength(100.0F).lightLevel(s -> 15).noLootTable()));
    /**
     * A plain Block here, so it does not fall as the game's gravel does.
     */
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F)));
    public static final Block SPONGE = register("sponge", new Block(Properties.of().strength(0.6F)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).noOcclusion()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block COPPER_BLOCK = register("copper_block", new Block(Properties.of().strength(3.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F)));
    public static final Block CRAFTING_TABLE = register("crafting_table", new CraftingTableBlock(Properties.of().strength(2.5F)));
    public static final Block FARMLAND = register("farmland", new FarmBlock(Properties.of().randomTicks().strength(0.6F)));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(Properties.of().strength(3.5F)
            .requiresCorrectToolForDrops().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 13 : 0)));
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock(BlockSetType.IRON,
            Properties.of().requiresCorrectToolForDrops().strength(5.0F).noOcclusion()));
    public static final Block OAK_STAIRS = register("oak_stairs", new StairBlock(OAK_PLANKS.defaultBlockState(), Properties.ofLegacyCopy(OAK_PLANKS)));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(BlockSetType.OAK, Properties.of().strength(3.0F).noOcclusion()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block HOPPER = register("hopper", new HopperBlock(Properties.of().requiresCorrectToolForDrops().strength(3.0F, 4.8F).noOcclusion()));
    public static final Block ICE = register("ice", new Block(Properties.of().strength(0.5F).noOcclusion()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().strength(0.2F)));
    /**
     * A plain Block, so unlike the game's sugar cane it neither grows upward nor needs water
     * beside it.
     */
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(Properties.of().noCollission().randomTicks().instabreak()));
    public static final Block OAK_FENCE = register("oak_fence", new Block(Properties.of().strength(2.0F, 3.0F)));
    public static final Block PACKED_ICE = register("packed_ice", new Block(Properties.of().strength(0.5F)));
    public static final Block BLUE_ICE = register("blue_ice", new Block(Properties.of().strength(2.8F)));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().strength(0.25F).noOcclusion()));
    /**
     * A plain Block, so it does not hurt entities standing on it as the game's magma block does.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().requiresCorrectToolForDrops().lightLevel(s -> 3).strength(0.5F)));
    /**
     * A plain Block, so unlike the game's fire it neither spreads, burns out nor damages anything.
     */
    public static final Block FIRE = register("fire", new Block(Properties.of().replaceable().noCollission().instabreak().lightLevel(s -> 15).noLootTable()));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(Properties.of().replaceable().noCollission().instabreak().lightLevel(s -> 10).noLootTable()));
    public static final Block DRIED_KELP_BLOCK = register("dried_kelp_block", new Block(Properties.of().strength(0.5F, 2.5F)));
    /**
     * A plain Block with no block entity, so unlike the game's barrel it stores nothing and opens
     * no menu.
     */
    public static final Block BARREL = register("barrel", new Block(Properties.of().strength(2.5F)));
    public static final Block SMOKER = register("smoker", new SmokerBlock(Properties.of().requiresCorrectToolForDrops().strength(3.5F)
            .lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 13 : 0)));
    public static final Block BLAST_FURNACE = register("blast_furnace", new BlastFurnaceBlock(Properties.of().requiresCorrectToolForDrops().strength(3.5F)
            .lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 13 : 0)));
    public static final Block LANTERN = register("lantern", new LanternBlock(Properties.of().requiresCorrectToolForDrops().strength(3.5F)
            .lightLevel(s -> 15).noOcclusion()));
    public static final Block SOUL_LANTERN = register("soul_lantern", new LanternBlock(Properties.of().requiresCorrectToolForDrops().strength(3.5F)
            .lightLevel(s -> 10).noOcclusion()));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(true, 1, Properties.of().strength(2.0F)
            .lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 15 : 0).noOcclusion()));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new CampfireBlock(false, 2, Properties.of().strength(2.0F)
            .lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 10 : 0).noOcclusion()));

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
