/*
 * Registers the seasonal blocks, their shared block entity type, menu, recipe serializer and
 * matching items as static fields, so everything is queued with the deferred registers held by
 * HypersDrinks when the class loads. The static block runs after the field initializers. It gives
 * each of the five blocks a HarvestBlockItem named after the block's registry path, then adds
 * plain items and one drink item, and add stores each resulting holder in HypersDrinks.CONTENT
 * under the same name. bootstrap has an empty body, so calling it only forces this class to load
 * and run these registrations. isSeasonalBlock tests a block by identity against the five resolved
 * blocks.
 */
package com.midatix.drinks;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Blocks and items of the Harvest & Haunts DLC. */
public final class HarvestContent {
    /**
     * Table and shelf share TastingBlock and differ only in strength and the boolean flag, which
     * is true for the shelf.
     */
    public static final DeferredBlock<Block> TABLE = HypersDrinks.BLOCKS.register("tasting_table",
            () -> new TastingBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(2.5F), false));
    public static final DeferredBlock<Block> SHELF = HypersDrinks.BLOCKS.register("bottle_display_shelf",
            () -> new TastingBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(2.0F), true));
    /**
     * The trailing int picks the decor variant: 0 here, 1 for bunting, 2 for facade; emission is
     * 13 while DlcContent.enabled() is true and 0 otherwise.
     */
    public static final DeferredBlock<Block> LANTERN = HypersDrinks.BLOCKS.register("harvest_lantern",
            () -> new HarvestDecorBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.LANTERN).strength(1.5F)
                    .lightLevel(s -> DlcContent.enabled() ? 13 : 0), 0) {
                // The state keeps the lightLevel it had when built, so light is asked here each time.
                @Override public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) { return DlcContent.enabled() ? 13 : 0; }
            });
    /**
     * noCollission lets entities walk through the bunting.
     */
    public static final DeferredBlock<Block> BUNTING = HypersDrinks.BLOCKS.register("tavern_bunting",
            () -> new HarvestDecorBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(0.5F)
                    .noCollission(), 1));
    public static final DeferredBlock<Block> FACADE = HypersDrinks.BLOCKS.register("pumpkin_tap_facade",
            () -> new HarvestDecorBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(1.5F), 2));

    /**
     * One block entity type serves both table and shelf; the supplier resolves TABLE and SHELF
     * lazily, so it only works once those blocks are registered.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TastingEntity>> ENTITY =
            HypersDrinks.ENTITIES.register("tasting_display",
                    () -> BlockEntityType.Builder.of(TastingEntity::new, TABLE.get(), SHELF.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<TastingMenu>> TABLE_MENU =
            HypersDrinks.MENUS.register("tasting", () -> new MenuType<>(TastingMenu::new, FeatureFlags.DEFAULT_FLAGS));

    /**
     * This register is separate from the HypersDrinks ones, so CRAFTING only takes effect if
     * SERIALIZERS itself is attached to the mod event bus.
     */
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "hypersdrinks");
    public static final Supplier<RecipeSerializer<HarvestCraftingRecipe>> CRAFTING =
            SERIALIZERS.register("harvest_crafting", HarvestCraftingRecipe.Serializer::new);

    static {
        // getPath() yields names such as "tasting_table", so each block item shares its block's
        // id.
        for (var b : List.of(TABLE, SHELF, LANTERN, BUNTING, FACADE))
            add(b.getId().getPath(), () -> new HarvestBlockItem(b.get(), new Item.Properties()));
        for (var n : new String[]{"candied_apple", "witchlight_fruit", "midnight_cocoa_mix", "pumpkin_cup",
                "witch_flask"}) add(n, () -> new Item(new Item.Properties()));
        add("midnight_cocoa", () -> new DrinkItem(false, new Item.Properties()));
    }

    /**
     * Registers the item supplier under n and records the returned holder in HypersDrinks.CONTENT
     * so other code can look the item up by that name.
     */
    private static void add(String n, java.util.function.Supplier<Item> f) {
        HypersDrinks.CONTENT.put(n, HypersDrinks.ITEMS.register(n, f));
    }

    public static void bootstrap() {}

    /**
     * Each get() resolves a deferred holder, so this is meant for use after registration has
     * finished.
     */
    public static boolean isSeasonalBlock(Block b) {
        return b == TABLE.get() || b == SHELF.get() || b == LANTERN.get() || b == BUNTING.get() || b == FACADE.get();
    }
}
