/*
 * Declares and registers the mod's content with NeoForge: deferred registers for items, blocks,
 * block entity types, menus and the creative tab, the blocks and block entities held in them, and
 * a static block that registers the items into an insertion-ordered id map. Static fields
 * initialize top to bottom, so the registers, name arrays and maps exist before the static block
 * reads them. The tab, declared after that block, streams the finished map. Suppliers handed to
 * register are not run at class load; they run once the constructor has attached each register to
 * the mod event bus and that registry fires. The constructor also adds game event listeners, block
 * capabilities and two configs.
 */
package com.midatix.drinks;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The annotation value is the mod id, which the loader uses to construct this class; it is the
 * same constant every register below uses as its namespace.
 */
@Mod(HypersDrinks.ID)
public class HypersDrinks {
    /**
     * Namespace for every registry name created in this class; name(ItemStack) drops it again when
     * it reads an item's path.
     */
    public static final String ID = "hypersdrinks";

    /**
     * Each register only collects suppliers; nothing reaches the game registries unless the
     * constructor calls register(bus) on it, which it does for all five registers declared here.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(ID);
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(ID);
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, ID);

    /**
     * Menu types are built from a constructor reference with the default feature flags, so they
     * are enabled under the default feature set; each menu below follows the same pattern.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<BrewingBarrelMenu>>
            BARREL_MENU = MENUS.register("brewing_barrel",
            () -> new MenuType<>(BrewingBarrelMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredHolder<MenuType<?>, MenuType<BreweryHubMenu>>
            HUB_MENU = MENUS.register("brewery_hub",
            () -> new MenuType<>(BreweryHubMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredHolder<MenuType<?>, MenuType<MachineStatusMenu>>
            MACHINE_STATUS_MENU = MENUS.register("machine_status",
            () -> new MenuType<>(MachineStatusMenu::new, FeatureFlags.DEFAULT_FLAGS));

    /**
     * ofFullCopy takes every property of the vanilla block, then strength sets hardness and blast
     * resistance to the one value given. The kegging machine, draft keg and draft tap are all
     * DraftWorkshopBlock, differing only in copied properties and hardness, and each gets its own
     * block entity type below.
     */
    public static final DeferredBlock<Block> KEGGING_MACHINE = BLOCKS.register("kegging_machine",
            () -> new DraftWorkshopBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F)));
    public static final DeferredBlock<Block> DRAFT_KEG = BLOCKS.register("draft_keg",
            () -> new DraftWorkshopBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.BARREL).strength(2.5F)));
    public static final DeferredBlock<Block> DRAFT_TAP = BLOCKS.register("draft_tap",
            () -> new DraftWorkshopBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(2.0F)));
    public static final DeferredBlock<Block> TAP_LINE = BLOCKS.register("tap_line",
            () -> new TapLineBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(1.0F)));

    /**
     * The block holder is read inside the type supplier, so KEGGING_MACHINE.get() runs only when
     * block entity types register, after blocks are bound; reading it at field initialization
     * would fail because the block does not exist yet. build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<KeggingMachineEntity>> KEGGING_ENTITY =
            ENTITIES.register("kegging_machine", () -> BlockEntityType.Builder.of(
                    KeggingMachineEntity::new, KEGGING_MACHINE.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DraftKegEntity>> DRAFT_KEG_ENTITY =
            ENTITIES.register("draft_keg", () -> BlockEntityType.Builder.of(
                    DraftKegEntity::new, DRAFT_KEG.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DraftTapEntity>> TAP_ENTITY =
            ENTITIES.register("draft_tap", () -> BlockEntityType.Builder.of(
                    DraftTapEntity::new, DRAFT_TAP.get()).build(null));

    /**
     * One menu type serves the draft blocks; none of the three draft block entity types gets a
     * menu of its own here.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<DraftMenu>> DRAFT_MENU =
            MENUS.register("draft", () -> new MenuType<>(DraftMenu::new, FeatureFlags.DEFAULT_FLAGS));

    /**
     * The block and its item both use the id beverage_transfer, and its block entity is given both
     * a fluid handler and an item handler in the constructor.
     */
    public static final DeferredBlock<Block> BEVERAGE_PORT = BLOCKS.register("beverage_transfer",
            () -> new BeveragePortBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BeveragePortEntity>> BEVERAGE_PORT_ENTITY =
            ENTITIES.register("beverage_transfer", () -> BlockEntityType.Builder.of(
                    BeveragePortEntity::new, BEVERAGE_PORT.get()).build(null));

    /**
     * Every item registered through add, keyed by registry path. A LinkedHashMap keeps insertion
     * order, and the tab streams this map, so the order of add calls in the static block is the
     * order items appear in the tab; item(String) looks entries up here.
     */
    public static final Map<String, DeferredItem<Item>> CONTENT = new LinkedHashMap<>();

    /**
     * Each flavor yields two items in the static block, flavor_mix and flavor_milkshake, so these
     * eight names give sixteen items; chocolate_milkshake is also the tab icon, so removing
     * chocolate breaks the icon supplier.
     */
    public static final String[] FLAVORS = {
            "vanilla", "chocolate", "sweet_berry", "glow_berry",
            "cookie", "honey", "pumpkin", "melon"
    };

    // The core brews; the expansion catalog's brews are appended to them.
    private static final String[] ORIGINAL_BREWS = {
            "grain", "potato", "sugarcane", "berry", "honey", "glow", "nether",
            "malt", "roasted", "pale_ale", "lager", "stout", "wheat_beer",
            "fruit_wine"
    };
    /**
     * The fourteen core names come first, then the names ExpansionCatalog.brews() returns, in its
     * own order. Each brew later gets a _mash and a _fermented item and, unless
     * HarvestCatalog.lantern is true for it, a _spirit item, so a name present in both arrays
     * would try to register the same item id twice.
     */
    public static final String[] BREWS =
            Stream.concat(Arrays.stream(ORIGINAL_BREWS),
                    Arrays.stream(ExpansionCatalog.brews()))
                    .toArray(String[]::new);

    /**
     * The blender and distiller items are added near the end of the static block, which places
     * them last in the tab.
     */
    public static final DeferredBlock<Block> BLENDER = BLOCKS.register("blender",
            () -> new StationBlock(false, BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(2.0F)));

    /**
     * The distiller is a StillBoilerBlock and is the only block bound to STILL_ENTITY; the column,
     * condenser and receiver below are separate StillPartBlocks without an entity type of their
     * own.
     */
    public static final DeferredBlock<Block> DISTILLER = BLOCKS.register("distiller",
            () -> new StillBoilerBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F)));

    /**
     * Four barrel variants share BARREL_ENTITY and differ only in copied material and hardness;
     * typing these fields as BrewingBarrelBlock rather than Block lets callers use the subclass
     * without a cast.
     */
    public static final DeferredBlock<BrewingBarrelBlock> BARREL = BLOCKS.register("brewing_barrel",
            () -> new BrewingBarrelBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(2.5F)));
    public static final DeferredBlock<BrewingBarrelBlock> OAK_RESERVE_BARREL = BLOCKS.register("oak_reserve_barrel",
            () -> new BrewingBarrelBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.BARREL).strength(3.0F)));
    public static final DeferredBlock<BrewingBarrelBlock> HONEYWOOD_BARREL = BLOCKS.register("honeywood_barrel",
            () -> new BrewingBarrelBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.BARREL).strength(3.0F)));
    public static final DeferredBlock<BrewingBarrelBlock> COPPER_FERMENTER = BLOCKS.register("copper_fermenter",
            () -> new BrewingBarrelBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(4.0F)));

    /**
     * A block entity type is tied to the blocks listed in its builder, so a new barrel variant
     * must also be listed here to carry a BrewingBarrelEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BrewingBarrelEntity>> BARREL_ENTITY =
            ENTITIES.register("brewing_barrel", () -> BlockEntityType.Builder.of(
                    BrewingBarrelEntity::new, BARREL.get(), OAK_RESERVE_BARREL.get(),
                    HONEYWOOD_BARREL.get(), COPPER_FERMENTER.get()).build(null));

    /**
     * The boolean passed to StillPartBlock is true only for the condenser; column and receiver
     * pass false.
     */
    public static final DeferredBlock<Block> STILL_COLUMN = BLOCKS.register("still_column",
            () -> new StillPartBlock(false, BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F)));
    public static final DeferredBlock<Block> STILL_CONDENSER = BLOCKS.register("still_condenser",
            () -> new StillPartBlock(true, BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F)));
    public static final DeferredBlock<Block> STILL_RECEIVER = BLOCKS.register("still_receiver",
            () -> new StillPartBlock(false, BlockBehaviour.Properties.ofFullCopy(Blocks.GLASS).strength(1.0F)));

    public static final DeferredBlock<Block> PRESS = BLOCKS.register("ingredient_press",
            () -> new IngredientPressBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(2.5F)));

    public static final DeferredBlock<Block> BOTTLING_PRESS = BLOCKS.register("bottling_press",
            () -> new BottlingPressBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F)));
    /**
     * The bottling press entity exposes its items through the item-handler capability registered
     * in the constructor.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BottlingPressEntity>> BOTTLING_ENTITY =
            ENTITIES.register("bottling_press", () -> BlockEntityType.Builder.of(
                    BottlingPressEntity::new, BOTTLING_PRESS.get()).build(null));

    public static final DeferredBlock<Block> BREWERY_CABLE = BLOCKS.register("brewery_cable",
            () -> new BreweryCableBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(2.0F)));
    public static final DeferredBlock<Block> BREWERY_HUB = BLOCKS.register("brewery_hub",
            () -> new BreweryHubBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(4.0F)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BreweryHubEntity>> HUB_ENTITY =
            ENTITIES.register("brewery_hub", () -> BlockEntityType.Builder.of(
                    BreweryHubEntity::new, BREWERY_HUB.get()).build(null));

    /**
     * Light level is computed per block state: 7 while the LIT property is true and 0 otherwise,
     * so the generator emits light only in lit states.
     */
    public static final DeferredBlock<Block> BREWERY_GENERATOR = BLOCKS.register("brewery_generator",
            () -> new BreweryGeneratorBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                    .strength(3.0F).lightLevel(s -> s.getValue(BreweryGeneratorBlock.LIT) ? 7 : 0)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BreweryGeneratorEntity>> GENERATOR_ENTITY =
            ENTITIES.register("brewery_generator", () -> BlockEntityType.Builder.of(
                    BreweryGeneratorEntity::new, BREWERY_GENERATOR.get()).build(null));
    /**
     * The generator has its own menu type alongside the energy and item capabilities registered in
     * the constructor.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<BreweryGeneratorMenu>> GENERATOR_MENU =
            MENUS.register("brewery_generator", () -> new MenuType<>(BreweryGeneratorMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredBlock<Block> WATER_PURIFIER = BLOCKS.register("water_purifier",
            () -> new WaterPurifierBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WaterPurifierEntity>> PURIFIER_ENTITY =
            ENTITIES.register("water_purifier", () -> BlockEntityType.Builder.of(
                    WaterPurifierEntity::new, WATER_PURIFIER.get()).build(null));

    /**
     * The syrup kettle and carbonation tank are both SodaMachineBlock and share SODA_ENTITY, which
     * exposes an item handler and a water input.
     */
    public static final DeferredBlock<Block> SYRUP_KETTLE = BLOCKS.register("syrup_kettle",
            () -> new SodaMachineBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F)));
    public static final DeferredBlock<Block> CARBONATION_TANK = BLOCKS.register("carbonation_tank",
            () -> new SodaMachineBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SodaMachineEntity>> SODA_ENTITY =
            ENTITIES.register("soda_machine", () -> BlockEntityType.Builder.of(
                    SodaMachineEntity::new, SYRUP_KETTLE.get(), CARBONATION_TANK.get()).build(null));

    /**
     * Registered under the name still_boiler but bound to the distiller block, so the entity
     * type's registry name differs from its block's name.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StillBoilerEntity>> STILL_ENTITY =
            ENTITIES.register("still_boiler", () -> BlockEntityType.Builder.of(
                    StillBoilerEntity::new, DISTILLER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IngredientPressEntity>> PRESS_ENTITY =
            ENTITIES.register("ingredient_press", () -> BlockEntityType.Builder.of(
                    IngredientPressEntity::new, PRESS.get()).build(null));
    /**
     * STILL_MENU is the still's menu; its registry name matches the entity type's, not the
     * distiller block's.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<StillMenu>> STILL_MENU =
            MENUS.register("still_boiler", () -> new MenuType<>(StillMenu::new, FeatureFlags.DEFAULT_FLAGS));

    /**
     * The malting tray's entity takes water through a fluid capability registered in the
     * constructor.
     */
    public static final DeferredBlock<Block> MALTING_TRAY = BLOCKS.register("malting_tray",
            () -> new MaltingTrayBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(2.0F)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MaltingTrayEntity>> MALTING_ENTITY =
            ENTITIES.register("malting_tray", () -> BlockEntityType.Builder.of(
                    MaltingTrayEntity::new, MALTING_TRAY.get()).build(null));

    /**
     * The mash tun has a block entity type, a menu type and both item and fluid capabilities.
     */
    public static final DeferredBlock<Block> MASH_TUN = BLOCKS.register("mash_tun",
            () -> new MashTunBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MashTunEntity>> MASH_ENTITY =
            ENTITIES.register("mash_tun", () -> BlockEntityType.Builder.of(
                    MashTunEntity::new, MASH_TUN.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<MashTunMenu>> MASH_MENU =
            MENUS.register("mash_tun", () -> new MenuType<>(MashTunMenu::new, FeatureFlags.DEFAULT_FLAGS));

    /**
     * The pump, sprinkler, aging cask and blending vat share WORKSHOP_ENTITY; the sprinkler uses
     * the generic WorkshopBlock class, the others their own subclasses.
     */
    public static final DeferredBlock<Block> WATER_PUMP = BLOCKS.register("water_pump",
            () -> new WaterPumpBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F)));
    public static final DeferredBlock<Block> SPRINKLER = BLOCKS.register("sprinkler",
            () -> new WorkshopBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F)));
    public static final DeferredBlock<Block> AGING_CASK = BLOCKS.register("aging_cask",
            () -> new AgingCaskBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F)));
    public static final DeferredBlock<Block> BLENDING_VAT = BLOCKS.register("blending_vat",
            () -> new BlendingVatBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F)));
    /**
     * The tavern counter gets a block entity type but no capability in the constructor.
     */
    public static final DeferredBlock<Block> TAVERN_COUNTER = BLOCKS.register("tavern_counter",
            () -> new TavernCounterBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(3.0F)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TavernCounterEntity>> TAVERN_ENTITY =
            ENTITIES.register("tavern_counter", () -> BlockEntityType.Builder.of(
                    TavernCounterEntity::new, TAVERN_COUNTER.get()).build(null));
    /**
     * The fluid pipe block has no block entity type registered in this class.
     */
    public static final DeferredBlock<Block> FLUID_PIPE = BLOCKS.register("fluid_pipe",
            () -> new FluidPipeBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(2.0F)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WorkshopEntity>> WORKSHOP_ENTITY =
            ENTITIES.register("workshop", () -> BlockEntityType.Builder.of(
                    WorkshopEntity::new, WATER_PUMP.get(), SPRINKLER.get(),
                    AGING_CASK.get(), BLENDING_VAT.get()).build(null));

    // Farm blocks (fruit trees and the hop trellis), keyed by crop name.
    public static final Map<String, DeferredBlock<? extends Block>>
            FARMS = new LinkedHashMap<>();

    /**
     * The sealed fluid port's entity exposes its water tank on every side.
     */
    public static final DeferredBlock<Block> SEALED_FLUID_PORT = BLOCKS.register("sealed_fluid_port",
            () -> new SealedFluidPortBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(3.0F)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SealedFluidPortEntity>> SEALED_PORT_ENTITY =
            ENTITIES.register("sealed_fluid_port", () -> BlockEntityType.Builder.of(
                    SealedFluidPortEntity::new, SEALED_FLUID_PORT.get()).build(null));

    /**
     * A plain Block: it adds no behaviour beyond oak plank properties with hardness and resistance
     * 3.
     */
    public static final DeferredBlock<Block> INSULATED_PANEL = BLOCKS.register("insulated_panel",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(3.0F)));
    // The climate blocks share one block entity.
    public static final DeferredBlock<Block> CLIMATE_CONTROLLER = BLOCKS.register("climate_controller",
            () -> new ClimateBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(3.0F)));
    public static final DeferredBlock<Block> ROOM_COOLER = BLOCKS.register("room_cooler",
            () -> new ClimateBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(3.0F)));
    public static final DeferredBlock<Block> ROOM_HEATER = BLOCKS.register("room_heater",
            () -> new ClimateBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(3.0F)));
    public static final DeferredBlock<Block> HUMIDIFIER = BLOCKS.register("humidifier",
            () -> new ClimateBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(3.0F)));
    public static final DeferredBlock<Block> DEHUMIDIFIER = BLOCKS.register("dehumidifier",
            () -> new ClimateBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(3.0F)));
    public static final DeferredBlock<Block> COLD_CABINET = BLOCKS.register("cold_cabinet",
            () -> new ClimateBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(3.0F)));
    /**
     * All six climate blocks create ClimateEntity; the capability lambdas in the constructor tell
     * them apart at runtime through kind(), controller() and powered().
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ClimateEntity>> CLIMATE_ENTITY =
            ENTITIES.register("climate", () -> BlockEntityType.Builder.of(
                    ClimateEntity::new, CLIMATE_CONTROLLER.get(), ROOM_COOLER.get(), ROOM_HEATER.get(),
                    HUMIDIFIER.get(), DEHUMIDIFIER.get(), COLD_CABINET.get()).build(null));
    /**
     * The climate blocks get two menu types: a general one and a separate one for the cold
     * cabinet.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ClimateMenu>> CLIMATE_MENU =
            MENUS.register("climate", () -> new MenuType<>(ClimateMenu::new, FeatureFlags.DEFAULT_FLAGS));
    public static final DeferredHolder<MenuType<?>, MenuType<ColdCabinetMenu>> COLD_MENU =
            MENUS.register("cold_cabinet", () -> new MenuType<>(ColdCabinetMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredBlock<Block> CULTURE_JAR = BLOCKS.register("culture_jar",
            () -> new CultureJarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GLASS).strength(1.0F)));
    /**
     * The culture jar's entity takes water through a fluid capability registered in the
     * constructor.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CultureJarEntity>> CULTURE_ENTITY =
            ENTITIES.register("culture_jar", () -> BlockEntityType.Builder.of(
                    CultureJarEntity::new, CULTURE_JAR.get()).build(null));

    // DLC items always register; the creative tab hides them while DLC content is disabled.
    private static void add(String id, Supplier<Item> supplier) {
        // The holder returned by ITEMS is stored under the same id, so map key and registry path
        // always match; the supplier itself runs later. Calling add twice with one id would try to
        // register that id twice in the deferred register.
        CONTENT.put(id, ITEMS.register(id, supplier));
    }

    /**
     * Looks the id up in CONTENT and unwraps the holder. An unknown id yields null from the map
     * and throws NullPointerException, and a known id cannot be resolved until the item registry
     * has been populated. Only ids added through add can be fetched, so vanilla items cannot.
     */
    public static Item item(String id) {
        return CONTENT.get(id).get();
    }

    public static String name(ItemStack stack) {
        // Returns only the path of the item's registry key: an item registered as
        // hypersdrinks:vanilla_milkshake gives vanilla_milkshake. The namespace is dropped, so
        // items from different mods with equal paths give equal names.
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
    }

    static {
        // Block items read their block holder inside the supplier, so get() runs only when items
        // register, which comes after blocks.
        add("beverage_transfer", () -> new BlockItem(BEVERAGE_PORT.get(), new Item.Properties()));
        // The sealed sample stacks to one, like the water buckets, pipette, notebook and guide.
        add("sealed_beverage_sample", () -> new Item(new Item.Properties().stacksTo(1)));
        add("kegging_machine", () -> new BlockItem(KEGGING_MACHINE.get(), new Item.Properties()));
        add("draft_keg", () -> new DraftKegItem(DRAFT_KEG.get(), new Item.Properties()));
        add("draft_tap", () -> new BlockItem(DRAFT_TAP.get(), new Item.Properties()));
        add("tap_line", () -> new BlockItem(TAP_LINE.get(), new Item.Properties()));
        add("empty_mug", () -> new Item(new Item.Properties().stacksTo(16)));
        add("brewery_cable", () -> new BlockItem(BREWERY_CABLE.get(), new Item.Properties()));
        add("brewery_hub", () -> new BlockItem(BREWERY_HUB.get(), new Item.Properties()));
        add("water_purifier", () -> new BlockItem(WATER_PURIFIER.get(), new Item.Properties()));
        // Three water bucket items, each stacking to one, registered from a local array.
        for (String w : new String[]{"filtered_water_bucket", "purified_water_bucket", "sterile_water_bucket"}) {
            add(w, () -> new Item(new Item.Properties().stacksTo(1)));
        }
        add("bottling_press", () -> new BlockItem(BOTTLING_PRESS.get(), new Item.Properties()));
        add("syrup_kettle", () -> new BlockItem(SYRUP_KETTLE.get(), new Item.Properties()));
        add("carbonation_tank", () -> new BlockItem(CARBONATION_TANK.get(), new Item.Properties()));
        // A syrup item is added for every soda flavor, but the soda item is skipped for berry
        // because berry_soda is added later in the plain-drink loop; adding it here as well would
        // register that id twice.
        for (String s : SodaCatalog.FLAVORS) {
            add(s + "_syrup", () -> new Item(new Item.Properties()));
            if (!s.equals("berry")) add(s + "_soda", () -> new DrinkItem(false, new Item.Properties()));
        }
        // Four container items, none with a stack limit set here, so each uses the default.
        add("empty_can", () -> new Item(new Item.Properties()));
        add("stoneware_jug", () -> new Item(new Item.Properties()));
        add("corked_bottle", () -> new Item(new Item.Properties()));
        add("insulated_flask", () -> new Item(new Item.Properties()));
        add("culture_jar", () -> new BlockItem(CULTURE_JAR.get(), new Item.Properties()));
        // Pipette and notebook are both SamplingItem, told apart only by the boolean: false for
        // the pipette, true for the notebook.
        add("sampling_pipette", () -> new SamplingItem(new Item.Properties().stacksTo(1), false));
        add("brewers_notebook", () -> new SamplingItem(new Item.Properties().stacksTo(1), true));
        add("sealed_fluid_port", () -> new BlockItem(SEALED_FLUID_PORT.get(), new Item.Properties()));
        add("insulated_panel", () -> new BlockItem(INSULATED_PANEL.get(), new Item.Properties()));
        add("climate_controller", () -> new BlockItem(CLIMATE_CONTROLLER.get(), new Item.Properties()));
        add("room_cooler", () -> new BlockItem(ROOM_COOLER.get(), new Item.Properties()));
        add("room_heater", () -> new BlockItem(ROOM_HEATER.get(), new Item.Properties()));
        add("humidifier", () -> new BlockItem(HUMIDIFIER.get(), new Item.Properties()));
        add("dehumidifier", () -> new BlockItem(DEHUMIDIFIER.get(), new Item.Properties()));
        add("cold_cabinet", () -> new BlockItem(COLD_CABINET.get(), new Item.Properties()));
        // Per fruit: one tree block copying sapling properties, recorded in FARMS, plus items for
        // the sapling, the fruit, the pressed fruit and the juice. The trees register inside the
        // static block, so FARMS is complete as soon as the class has initialized.
        for (String f : ExpansionCatalog.FRUITS) {
            // tree is a new local on each pass, so the sapling supplier below binds this fruit's
            // block rather than the last one registered.
            DeferredBlock<FarmBlock> tree =
                    BLOCKS.register(f + "_tree", () -> new FarmBlock(
                            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_SAPLING).strength(1.0F)));
            FARMS.put(f, tree);
            add(f + "_sapling", () -> new BlockItem(tree.get(), new Item.Properties()));
            // Fruit items are food with nutrition 4 and saturation modifier 0.3. For apple this
            // item is skipped, so no item with the bare id apple is added, while its sapling,
            // pressed and juice items still are.
            if (!f.equals("apple")) add(f, () -> new Item(new Item.Properties().food(
                    new FoodProperties.Builder().nutrition(4).saturationModifier(0.3f).build())));
            add(f + "_pressed", () -> new Item(new Item.Properties()));
            add(f + "_juice", () -> new DrinkItem(false, new Item.Properties()));
        }
        {
            // The braces scope the trellis local. The hop trellis copies oak fence properties, is
            // stored in FARMS under hop, and is placed by the hop_starter item, not a sapling.
            DeferredBlock<FarmBlock> trellis =
                    BLOCKS.register("hop_trellis", () -> new FarmBlock(
                            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_FENCE).strength(1.0F)));
            FARMS.put("hop", trellis);
            add("hop_starter", () -> new BlockItem(trellis.get(), new Item.Properties()));
        }
        // hops is added once, outside the trellis block, as a plain item.
        add("hops", () -> new Item(new Item.Properties()));
        // One grain item per beer in ExpansionCatalog.BEERS, named beer_grain.
        for (String beer : ExpansionCatalog.BEERS) {
            add(beer + "_grain", () -> new Item(new Item.Properties()));
        }
        // One base item per name in ExpansionCatalog.SPECIAL, named name_base.
        for (String base : ExpansionCatalog.SPECIAL) {
            add(base + "_base", () -> new Item(new Item.Properties()));
        }
        // The DrinkItem boolean is true for blends, fermented and spirit items and false for
        // sodas, juices, milkshakes and the three plain drinks below; blend items take the bare
        // blend name as their id.
        for (String blend : ExpansionCatalog.BLENDS) {
            add(blend, () -> new DrinkItem(true, new Item.Properties()));
        }
        add("water_pump", () -> new BlockItem(WATER_PUMP.get(), new Item.Properties()));
        add("fluid_pipe", () -> new BlockItem(FLUID_PIPE.get(), new Item.Properties()));
        add("sprinkler", () -> new BlockItem(SPRINKLER.get(), new Item.Properties()));
        add("aging_cask", () -> new BlockItem(AGING_CASK.get(), new Item.Properties()));
        add("blending_vat", () -> new BlockItem(BLENDING_VAT.get(), new Item.Properties()));
        add("tavern_counter", () -> new BlockItem(TAVERN_COUNTER.get(), new Item.Properties()));
        add("mash_tun", () -> new BlockItem(MASH_TUN.get(), new Item.Properties()));
        // All three yeasts are YeastItem, told apart only by id.
        for (String y : new String[]{"brewers_yeast", "lager_yeast", "wine_yeast"}) {
            add(y, () -> new YeastItem(new Item.Properties()));
        }
        add("malting_tray", () -> new BlockItem(MALTING_TRAY.get(), new Item.Properties()));
        add("malted_grain", () -> new Item(new Item.Properties()));
        add("roasted_malt", () -> new Item(new Item.Properties()));
        // The still parts use StillPartItem rather than BlockItem for their placement item.
        add("still_column", () -> new StillPartItem(STILL_COLUMN.get(), new Item.Properties()));
        add("still_condenser", () -> new StillPartItem(STILL_CONDENSER.get(), new Item.Properties()));
        add("still_receiver", () -> new StillPartItem(STILL_RECEIVER.get(), new Item.Properties()));
        add("ingredient_press", () -> new BlockItem(PRESS.get(), new Item.Properties()));
        // Pressed items for four base ingredients. Fruit pressed items were added in the fruit
        // loop, so a name in both lists would repeat an id.
        for (String p : new String[]{"grain", "potato", "sugarcane", "berry"}) {
            add(p + "_pressed", () -> new Item(new Item.Properties()));
        }
        // Two items per flavor, e.g. vanilla gives vanilla_mix and vanilla_milkshake.
        for (String f : FLAVORS) {
            add(f + "_mix", () -> new Item(new Item.Properties()));
            add(f + "_milkshake", () -> new DrinkItem(false, new Item.Properties()));
        }
        // e.g. grain gives grain_mash, grain_fermented and, when lantern(grain) is false,
        // grain_spirit.
        for (String b : BREWS) {
            add(b + "_mash", () -> new BrewIngredientItem(new Item.Properties()));
            add(b + "_fermented", () -> new DrinkItem(true, new Item.Properties()));
            // Brews for which HarvestCatalog.lantern is true get no spirit item, only mash and
            // fermented.
            if (!HarvestCatalog.lantern(b)) {
                add(b + "_spirit", () -> new DrinkItem(true, new Item.Properties()));
            }
        }
        // These three plain drinks are DrinkItems with false; berry_soda is added only here.
        for (String f : new String[]{"lemonade", "hot_chocolate", "berry_soda"}) {
            add(f, () -> new DrinkItem(false, new Item.Properties()));
        }
        // The byproducts and the guide are plain registrations; the guide stacks to one.
        add("brewery_generator", () -> new BlockItem(BREWERY_GENERATOR.get(), new Item.Properties()));
        add("spent_grain", () -> new Item(new Item.Properties()));
        add("fruit_pomace", () -> new Item(new Item.Properties()));
        add("drinkmakers_guide", () -> new GuideItem(new Item.Properties().stacksTo(1)));
        // The station and barrel block items come last, so they sit at the end of the tab.
        add("blender", () -> new BlockItem(BLENDER.get(), new Item.Properties()));
        add("distiller", () -> new BlockItem(DISTILLER.get(), new Item.Properties()));
        add("brewing_barrel", () -> new BlockItem(BARREL.get(), new Item.Properties()));
        add("oak_reserve_barrel", () -> new BlockItem(OAK_RESERVE_BARREL.get(), new Item.Properties()));
        add("honeywood_barrel", () -> new BlockItem(HONEYWOOD_BARREL.get(), new Item.Properties()));
        add("copper_fermenter", () -> new BlockItem(COPPER_FERMENTER.get(), new Item.Properties()));
    }

    /**
     * Declared after the static block, so CONTENT is filled before the tab exists, and
     * displayItems walks it each time the tab's contents are built. Because the DlcContent check
     * runs on every build, changing DlcContent.enabled() changes what shows without re-registering
     * anything. The icon relies on the chocolate_milkshake id staying in CONTENT.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("drinks", () ->
            CreativeModeTab.builder()
                    .title(Component.literal("Hyper Fermentation"))
                    .icon(() -> new ItemStack(item("chocolate_milkshake")))
                    .displayItems((params, output) -> CONTENT.entrySet().stream()
                            .filter(e -> DlcContent.enabled() || !DlcContent.owns(e.getKey()))
                            .forEach(e -> output.accept(e.getValue().get())))
                    .build());

    /**
     * Called with the mod event bus. HarvestContent.bootstrap() runs first, before any register is
     * attached; each register is then attached so its suppliers run when its registry fires.
     */
    public HypersDrinks(IEventBus bus, ModContainer container) {
        HarvestContent.bootstrap();
        HarvestContent.SERIALIZERS.register(bus);
        ITEMS.register(bus);
        BLOCKS.register(bus);
        ENTITIES.register(bus);
        TABS.register(bus);
        MENUS.register(bus);
        // The handbook keeps its own menu register, which must be attached here like the others or
        // its menus never register.
        com.midatix.drinks.handbook.HandbookContent.MENUS.register(bus);
        BrewingMastery.register(bus);
        Intoxication.register(bus);
        BeverageFluids.register(bus);
        // Game-time listeners go on NeoForge.EVENT_BUS, while registration and capability
        // listeners go on the mod bus passed in.
        NeoForge.EVENT_BUS.addListener(Intoxication::tick);
        NeoForge.EVENT_BUS.addListener(Intoxication::cloned);
        // Each listener binds one capability to one block entity type. The entity type holder is
        // read when the event fires, after types exist. The provider ignores side, so every face
        // gets the same handler, and a provider returning null gives no capability for that
        // entity.
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK, BEVERAGE_PORT_ENTITY.get(),
                (be, side) -> be.fluids));
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK, BEVERAGE_PORT_ENTITY.get(),
                (be, side) -> be.items));
        // The kegging machine and the tap expose their automation handler, not a raw inventory.
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK, KEGGING_ENTITY.get(),
                (be, side) -> be.automation));
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK, TAP_ENTITY.get(),
                (be, side) -> be.automation));
        // The generator offers its energy storage and its automation item handler on every side.
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK, GENERATOR_ENTITY.get(),
                (be, side) -> be.energy));
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK, GENERATOR_ENTITY.get(),
                (be, side) -> be.automation));
        // Energy is offered only while powered() is true; a query while it is false finds no
        // energy storage.
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK, CLIMATE_ENTITY.get(),
                (be, side) -> be.powered() ? be.energy : null));
        // Only an entity whose kind() is humidifier gets a fluid handler; the other climate blocks
        // return null.
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK, CLIMATE_ENTITY.get(),
                (be, side) -> be.kind().equals("humidifier") ? be.water : null));
        // Water is exposed when pump() or sprinkler() is true; any workshop entity for which both
        // are false gets no fluid handler.
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK, WORKSHOP_ENTITY.get(),
                (be, side) -> be.pump() || be.sprinkler()
                        ? be.water : null));
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK, SEALED_PORT_ENTITY.get(),
                (be, side) -> be.water));
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK, MALTING_ENTITY.get(),
                (be, side) -> be.waterInput));
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK, CULTURE_ENTITY.get(),
                (be, side) -> be.waterInput));
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK, MASH_ENTITY.get(),
                (be, side) -> be.waterInput));
        // The purifier exposes a fluid input and an item handler on every side.
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK, PURIFIER_ENTITY.get(),
                (be, side) -> be.fluidInput));
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK, PURIFIER_ENTITY.get(),
                (be, side) -> be.items));
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK, SODA_ENTITY.get(),
                (be, side) -> be.items));
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK, BOTTLING_ENTITY.get(),
                (be, side) -> be.items));
        // The soda machines expose both items and a water input, for kettle and tank alike since
        // they share one type.
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK, SODA_ENTITY.get(),
                (be, side) -> be.waterInput));
        // Items are exposed for any climate entity that is neither the controller nor a
        // humidifier; the two tests joined by || choose null if either is true.
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK, CLIMATE_ENTITY.get(),
                (be, side) -> be.controller()
                        || be.kind().equals("humidifier")
                        ? null : be.items));
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK, MASH_ENTITY.get(),
                (be, side) -> be.automation));
        // All four barrel variants expose their inventory, since they share BARREL_ENTITY.
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK, BARREL_ENTITY.get(),
                (be, side) -> be.inventory));
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK, STILL_ENTITY.get(),
                (be, side) -> be.inventory));
        // Command registration happens on the game bus, through the two commands classes.
        NeoForge.EVENT_BUS.addListener(MasteryCommands::register);
        NeoForge.EVENT_BUS.addListener(AlcoholCommands::register);
        // DrinksConfig is a server config, which NeoForge syncs to clients; AlcoholHudConfig is
        // client-only.
        container.registerConfig(ModConfig.Type.SERVER, DrinksConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, AlcoholHudConfig.SPEC);
    }
}
