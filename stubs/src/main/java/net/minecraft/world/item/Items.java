// Stand-in of net.minecraft.world.item.Items for this project: the vanilla items the mod, its tests and recipes name.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    // Furnace fuel ticks of the vanilla items below (the game keeps them in its furnace fuel data map).
    private static final Map<Item, Integer> FUEL = new IdentityHashMap<>();

    public static final Item AIR = register("air", new Item(new Item.Properties()));

    // Block items for vanilla blocks.
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item OAK_PLANKS = fuel(block(Blocks.OAK_PLANKS), 300);
    public static final Item ICE = block(Blocks.ICE);
    public static final Item PACKED_ICE = block(Blocks.PACKED_ICE);
    public static final Item BLUE_ICE = block(Blocks.BLUE_ICE);
    public static final Item SNOW_BLOCK = block(Blocks.SNOW_BLOCK);
    public static final Item FURNACE = block(Blocks.FURNACE);
    public static final Item BLAST_FURNACE = block(Blocks.BLAST_FURNACE);
    public static final Item CAMPFIRE = block(Blocks.CAMPFIRE);

    public static final Item GRAVEL = block(Blocks.GRAVEL);
    public static final Item SPONGE = block(Blocks.SPONGE);
    public static final Item DRIED_KELP_BLOCK = fuel(block(Blocks.DRIED_KELP_BLOCK), 4001);
    public static final Item SOUL_CAMPFIRE = block(Blocks.SOUL_CAMPFIRE);
    public static final Item CRAFTING_TABLE = fuel(block(Blocks.CRAFTING_TABLE), 300);
    public static final Item SUGAR_CANE = block(Blocks.SUGAR_CANE);
    public static final Item IRON_DOOR = block(Blocks.IRON_DOOR);
    public static final Item OAK_TRAPDOOR = fuel(block(Blocks.OAK_TRAPDOOR), 300);

    // Items with no block of their own here.
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    /**
     * Cocoa beans, like redstone above them, are a plain item in this stub, so using them places
     * nothing; in the game each of these items places its block (cocoa and redstone wire).
     */
    public static final Item COCOA_BEANS = register("cocoa_beans", new Item(new Item.Properties()));

    // Plain items.
    public static final Item COAL = fuel(register("coal", new Item(new Item.Properties())), 1600);
    public static final Item CHARCOAL = fuel(register("charcoal", new Item(new Item.Properties())), 1600);
    public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item BLAZE_ROD = fuel(register("blaze_rod", new Item(new Item.Properties())), 2400);
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item(new Item.Properties()));
    public static final Item SUGAR = register("sugar", new Item(new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem(new Item.Properties().stacksTo(1)));
    public static final Item BONE_MEAL = register("bone_meal", new BoneMealItem(new Item.Properties()));
    /**
     * The glass bottle here, like the bucket, water bucket and lava bucket below, is a plain item
     * in this stub, so using it fills or places no fluid; in the game these are bottle and bucket
     * items that do.
     */
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item LAVA_BUCKET = fuel(register("lava_bucket", new Item(new Item.Properties().craftRemainder(BUCKET).stacksTo(1))), 20000);
    public static final Item MILK_BUCKET = register("milk_bucket", new MilkBucketItem(new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));

    // Foods.
    public static final Item APPLE = register("apple", new Item(new Item.Properties().food(food(4, 0.3F))));
    public static final Item SWEET_BERRIES = register("sweet_berries", new Item(new Item.Properties().food(food(2, 0.1F))));
    public static final Item GLOW_BERRIES = register("glow_berries", new Item(new Item.Properties().food(food(2, 0.1F))));
    public static final Item POTATO = register("potato", new Item(new Item.Properties().food(food(1, 0.3F))));
    public static final Item MELON_SLICE = register("melon_slice", new Item(new Item.Properties().food(food(2, 0.3F))));
    /**
     * Honey bottle is a plain food in this stub, so it is eaten rather than drunk, cures no poison
     * and gives back no glass bottle when used; the game's honey bottle item does all three, and
     * the craft remainder here applies only to crafting.
     */
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item(new Item.Properties()
            .craftRemainder(GLASS_BOTTLE).food(food(6, 0.1F)).stacksTo(16)));

    private Items() {
    }

    private static FoodProperties food(int nutrition, float saturation) {
        return new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturation).build();
    }

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }

    private static Item fuel(Item item, int ticks) {
        FUEL.put(item, ticks);
        return item;
    }

    static int fuelTicks(Item item) {
        return FUEL.getOrDefault(item, 0);
    }
}
