/*
 * Registers the mod's machine recipes with JEI so they can be browsed, and hides DLC items while
 * the DLC is off. JEI calls the registration methods: registerCategories first, so each RecipeType
 * has a category before registerRecipes fills it, then catalysts and GUI click areas.
 * onRuntimeAvailable comes last and stores the runtime that previewPurification needs. Recipes are
 * plain records built from item names through stack(), and each nested category class turns one
 * record into slots and drawn text. Several recipe lists are filtered with DlcContent.enabled()
 * and HarvestCatalog.lantern, so what is listed depends on those flags when registration runs.
 */
package com.midatix.drinks;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * One plugin object serves every category; the static fields below are shared with the nested
 * category classes, which compare the type they were built with against these constants.
 */
@JeiPlugin public class DrinksJeiPlugin implements IModPlugin {
    /**
     * The extra stack is optional: ItemStack.EMPTY means DrinkCategory draws no second slot. The
     * note is a translation key drawn under the arrow, and mastery is shown only for the
     * fermentation, distillation, cask and vat types.
     */
    public record DrinkRecipe(ItemStack input, ItemStack extra, ItemStack output, String note, int mastery) {}
    /**
     * Eight DrinkRecipe types share the single DrinkCategory class and are told apart only by
     * these constant identities, so each must stay one shared instance.
     */
    public static final RecipeType<DrinkRecipe> BLENDING = RecipeType.create("hypersdrinks", "blending", DrinkRecipe.class);
    public static final RecipeType<DrinkRecipe> FERMENTATION = RecipeType.create("hypersdrinks", "fermentation", DrinkRecipe.class);
    public static final RecipeType<DrinkRecipe> DISTILLATION = RecipeType.create("hypersdrinks", "distillation", DrinkRecipe.class);
    public static final RecipeType<DrinkRecipe> PRESSING = RecipeType.create("hypersdrinks", "pressing", DrinkRecipe.class);
    public static final RecipeType<DrinkRecipe> MALTING = RecipeType.create("hypersdrinks", "malting", DrinkRecipe.class);
    /**
     * Mashing reuses MashRecipes.Recipe directly instead of a local record, so its fields come
     * from that class.
     */
    public static final RecipeType<MashRecipes.Recipe> MASHING = RecipeType.create("hypersdrinks", "mashing", MashRecipes.Recipe.class);
    public static final RecipeType<DrinkRecipe> CASK = RecipeType.create("hypersdrinks", "cask_finishing", DrinkRecipe.class);
    public static final RecipeType<DrinkRecipe> VAT = RecipeType.create("hypersdrinks", "bottle_blending", DrinkRecipe.class);
    public static final RecipeType<DrinkRecipe> PACKAGING = RecipeType.create("hypersdrinks", "packaging", DrinkRecipe.class);
    /**
     * The water bucket shown by SodaCategory is not stored here; every SodaRecipe gets one as a
     * fixed third slot.
     */
    public record SodaRecipe(ItemStack ingredient, ItemStack sugar, ItemStack output) {}
    public static final RecipeType<SodaRecipe> SYRUP = RecipeType.create("hypersdrinks", "syrup_cooking", SodaRecipe.class);
    public static final RecipeType<SodaRecipe> CARBONATION = RecipeType.create("hypersdrinks", "soda_carbonation", SodaRecipe.class);
    /**
     * Only the pass index is stored, and registerRecipes uses 0, 1 and 2. PurificationCategory
     * derives the water, filter and output stacks from it.
     */
    public record PurificationRecipe(int stage) {}
    public static final RecipeType<PurificationRecipe> PURIFICATION = RecipeType.create("hypersdrinks", "water_purification", PurificationRecipe.class);
    /**
     * Stays null until JEI delivers its runtime; previewPurification throws while it is null.
     */
    private static IJeiRuntime runtime;

    /**
     * Saves the runtime for previewPurification, then removes items whose registry key
     * DlcContent.owns from the ingredient list, but only while the DLC is disabled.
     */
    @Override public void onRuntimeAvailable(IJeiRuntime value) {
        runtime = value;
        // Hide DLC-owned items while the DLC is disabled
        if (!DlcContent.enabled()) value.getIngredientManager().removeIngredientsAtRuntime(
            VanillaTypes.ITEM_STACK, HypersDrinks.CONTENT.entrySet().stream()
                .filter(entry -> DlcContent.owns(entry.getKey()))
                .map(entry -> new ItemStack(entry.getValue().get())).toList());
    }
    /**
     * Opens the JEI recipe screen on one purification pass. It throws if called before
     * onRuntimeAvailable, or if the stage does not match exactly one registered
     * PurificationRecipe, so any stage other than 0, 1 or 2 fails.
     */
    static void previewPurification(int stage) {
        if (runtime == null) throw new IllegalStateException("JEI runtime missing from client preview");
        // An output focus on this pass's product makes JEI open the view as the answer to how that
        // water grade is made.
        IFocus<ItemStack> focus = runtime.getJeiHelpers().getFocusFactory().createFocus(
            RecipeIngredientRole.OUTPUT,
            VanillaTypes.ITEM_STACK,
            WaterPurification.output(stage)
        );
        // The lookup returns every registered purification pass; the stage filter keeps the
        // matching one.
        var recipes = runtime.getRecipeManager().createRecipeLookup(PURIFICATION).get()
            .filter(recipe -> recipe.stage() == stage).toList();
        // Zero matches or duplicates are both treated as errors, not silently shown.
        if (recipes.size() != 1) throw new IllegalStateException("Missing registered purification pass " + stage);
        // Passes the single matching recipe together with the focus so the screen opens on that
        // pass.
        runtime.getRecipesGui().showRecipes(
            runtime.getRecipeManager().getRecipeCategory(PURIFICATION),
            recipes, List.of(focus));
    }

    /**
     * Carries no data; one instance is registered so the assembly category has exactly one page.
     */
    public record StillAssembly() {}
    public static final RecipeType<StillAssembly> ASSEMBLY = RecipeType.create("hypersdrinks", "still_assembly", StillAssembly.class);

    @Override public ResourceLocation getPluginUid() { return ResourceLocation.fromNamespaceAndPath("hypersdrinks", "drinks"); }

    /**
     * The station string sets both the title key block.hypersdrinks.<station> and the icon item.
     * For example, the MALTING category is titled by block.hypersdrinks.malting_tray and shows the
     * malting_tray item. Every type passed to addRecipes below has its category added here.
     */
    @Override public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(new DrinkCategory(gui, BLENDING, "blender"), new DrinkCategory(gui, FERMENTATION, "brewing_barrel"), new DrinkCategory(gui, DISTILLATION, "distiller"), new DrinkCategory(gui, PRESSING, "ingredient_press"));
        registration.addRecipeCategories(new StillAssemblyCategory(gui), new PurificationCategory(gui));
        registration.addRecipeCategories(new DrinkCategory(gui, MALTING, "malting_tray"));
        registration.addRecipeCategories(new MashingCategory(gui), new DrinkCategory(gui, CASK, "aging_cask"), new DrinkCategory(gui, VAT, "blending_vat"));
        registration.addRecipeCategories(new DrinkCategory(gui, PACKAGING, "bottling_press"), new SodaCategory(gui, SYRUP, "syrup_kettle"), new SodaCategory(gui, CARBONATION, "carbonation_tank"));
    }

    /**
     * Builds each recipe list from the mod's catalogs and registers it, adding info pages for
     * machines and items along the way. Filters use the DLC and lantern checks so registered
     * recipes follow the same content rules as the runtime hiding.
     */
    @Override public void registerRecipes(IRecipeRegistration registration) {
        // Each listed item gets the same literal draft-serving text as its JEI info page.
        for (String n : new String[]{"kegging_machine", "draft_keg", "draft_tap", "tap_line", "empty_mug"})
            registration.addIngredientInfo(stack(n), VanillaTypes.ITEM_STACK,
                Component.literal("Draft serving: Kegging Machine input drink slot 0, empty/partly filled keg slot 1, sealed keg output 2, returned container 3. One drink becomes one serving in 5 seconds; up to 8 matching-batch drinks. Collect returns between fills. Seal early in the GUI, apply redstone to seal a partial keg between fills, or fill all 8 automatically. Comparators show 4 servings as signal 8 and 8 as signal 15. Place the keg in a cooled room, connect exactly one keg with up to 64 Tap Lines, and load empty mugs into a tap (input 0, drink output 1). Drinking returns the mug. Install one reusable mug at a Tavern Counter and connect its own line to serve villagers directly; chilled draft earns +2 emeralds. Cross cold-room walls with Sealed Fluid Ports; ordinary Tap Lines leave leaks. The network limit counts line and port blocks together. Brewery Signal Cable only monitors machines. Guide: Draft Serving."));
        for (String n : new String[]{"culture_jar", "brewers_yeast", "lager_yeast", "wine_yeast", "sampling_pipette", "brewers_notebook"})
            registration.addIngredientInfo(stack(n), VanillaTypes.ITEM_STACK,
                Component.literal("Cultivate yeast with 2 sugar and a water bucket in a sealed climate-controlled room for 5 effective loaded minutes. Harvest 4 yeast portions with glass bottles; a starter stays in the jar. Inspect with an empty hand; sneak-empty to clean. Use the pipette or notebook on a barrel to sample. The guide explains strain ranges and generation vitality."));
        // These three lists are filled together by the loops below and registered in one go after
        // the DLC blend is appended.
        List<DrinkRecipe> blend = new ArrayList<>(); List<DrinkRecipe> brew = new ArrayList<>(); List<DrinkRecipe> distill = new ArrayList<>();
        // For each flavor f, f_mix becomes f_milkshake with no extra slot and mastery 0.
        for (String flavor : HypersDrinks.FLAVORS) blend.add(new DrinkRecipe(stack(flavor + "_mix"), ItemStack.EMPTY, stack(flavor + "_milkshake"), "jei.hypersdrinks.blend", 0));
        // A brew is listed when the DLC is on or it is not lantern. Distillation inside is further
        // limited to non-lantern brews, so with the DLC on a lantern brew gets fermentation and
        // aging info but no distillation; with the DLC off it gets nothing.
        for (String base : HypersDrinks.BREWS) if (DlcContent.enabled() || !HarvestCatalog.lantern(base)) {
            // One mash plus four glass bottles gives four fermented items, and the mastery comes
            // from BrewingMastery.required for that brew.
            brew.add(new DrinkRecipe(stack(base + "_mash"), new ItemStack(Items.GLASS_BOTTLE, 4), new ItemStack(HypersDrinks.item(base + "_fermented"), 4), "jei.hypersdrinks.ferment", BrewingMastery.required(base)));
            if (!HarvestCatalog.lantern(base)) distill.add(new DrinkRecipe(stack(base + "_fermented"), new ItemStack(Items.BLAZE_POWDER), stack(base + "_spirit"), "jei.hypersdrinks.distill", BrewingMastery.distillingRequired(base)));
            // Each listed fermented item also gets the aging info page.
            registration.addIngredientInfo(stack(base + "_fermented"), VanillaTypes.ITEM_STACK, Component.translatable("jei.hypersdrinks.aging_info"));
        }
        // Added after the flavor loop and only with the DLC on, since its mix and drink exist only
        // then.
        if (DlcContent.enabled()) blend.add(new DrinkRecipe(stack("midnight_cocoa_mix"), ItemStack.EMPTY, stack("midnight_cocoa"), "jei.hypersdrinks.blend", 0));
        registration.addRecipes(BLENDING, blend); registration.addRecipes(FERMENTATION, brew); registration.addRecipes(DISTILLATION, distill);
        // Four vanilla pressings, each taking two crops; fruit pressings are added to the same
        // PRESSING type further down.
        registration.addRecipes(PRESSING, List.of(
            new DrinkRecipe(new ItemStack(Items.WHEAT, 2), ItemStack.EMPTY, stack("grain_pressed"), "jei.hypersdrinks.press", 0),
            new DrinkRecipe(new ItemStack(Items.POTATO, 2), ItemStack.EMPTY, stack("potato_pressed"), "jei.hypersdrinks.press", 0),
            new DrinkRecipe(new ItemStack(Items.SUGAR_CANE, 2), ItemStack.EMPTY, stack("sugarcane_pressed"), "jei.hypersdrinks.press", 0),
            new DrinkRecipe(new ItemStack(Items.SWEET_BERRIES, 2), ItemStack.EMPTY, stack("berry_pressed"), "jei.hypersdrinks.press", 0)));
        // All four still parts share one info text; the same four are the ASSEMBLY catalysts.
        for (String part : new String[]{"distiller", "still_column", "still_condenser", "still_receiver"}) registration.addIngredientInfo(stack(part), VanillaTypes.ITEM_STACK, Component.translatable("jei.hypersdrinks.still_info"));
        // A single instance gives the assembly category exactly one page.
        registration.addRecipes(ASSEMBLY, List.of(new StillAssembly()));
        // The keg entry turns a draft keg back into a draft keg with one redstone;
        // SodaCategory.draw spots the draft_keg ingredient and shows keg text instead of the soda
        // keys.
        registration.addRecipes(CARBONATION, List.of(new SodaRecipe(stack("draft_keg"), new ItemStack(Items.REDSTONE), stack("draft_keg"))));
        for (String n : new String[]{"draft_keg", "carbonation_tank"})
            registration.addIngredientInfo(stack(n), VanillaTypes.ITEM_STACK, Component.literal("Optional keg finishing: use one sugar on a placed, loaded unfinished keg for 10 minutes in an ideal stable cold room (2-8 C, humidity 40-75%). Or load an unfinished keg FIRST into the Carbonation Tank, then one redstone pressure charge and 1000 mB water for 60 seconds. Item pipes use slots 0 keg, 1 redstone, 2 water; extract keg at 3 and bucket at 4. Each serving finishes once; original IDs, flavor, quality and proof stay intact. Natural tavern premium +2, forced +1 emerald per serving, within existing payout cap."));
        // Exactly one recipe per stage 0 to 2, which is what previewPurification's exactly-one
        // check relies on.
        registration.addRecipes(PURIFICATION, List.of(new PurificationRecipe(0), new PurificationRecipe(1), new PurificationRecipe(2)));
        for (String n : new String[]{"water_purifier", "filtered_water_bucket", "purified_water_bucket", "sterile_water_bucket"})
            registration.addIngredientInfo(stack(n), VanillaTypes.ITEM_STACK, Component.literal("Purify in three passes: gravel, charcoal, then blaze powder with heat below. Pipe 1000 mB untreated water with an empty bucket for the first pass. Later passes use the previous grade's filled bucket. Item pipes insert supplies and extract output; collect each output before the next pass. Purified water works in the Syrup Kettle, Carbonation Tank and Mash Tun."));
        // Four wheat and a water bucket give four malted grain.
        registration.addRecipes(MALTING, List.of(new DrinkRecipe(new ItemStack(Items.WHEAT, 4), new ItemStack(Items.WATER_BUCKET), new ItemStack(HypersDrinks.item("malted_grain"), 4), "jei.hypersdrinks.malting", 0)));
        registration.addIngredientInfo(stack("malted_grain"), VanillaTypes.ITEM_STACK, Component.translatable("jei.hypersdrinks.malt_info"));
        // brewery_generator is in this list and the next, so it gets both the climate page and the
        // generator text.
        for (String item : new String[]{"brewery_generator", "climate_controller", "room_cooler", "room_heater", "humidifier", "dehumidifier", "cold_cabinet", "insulated_panel", "sealed_fluid_port"})
            registration.addIngredientInfo(stack(item), VanillaTypes.ITEM_STACK, Component.translatable("jei.hypersdrinks.climate_info"));
        for (String item : new String[]{"brewery_generator", "spent_grain", "fruit_pomace"})
            registration.addIngredientInfo(stack(item), VanillaTypes.ITEM_STACK, Component.literal("Brewery Generator: 80 FE/t, 250000 FE buffer; furnace fuels or mash residue. Spent Grain: 128000 FE; Fruit Pomace: 64000 FE. Automatically powers adjacent FE devices. Full buffer pauses fuel/time. Hoppers insert fuel at slot 0; returned containers extract at slot 1. Mash Tun waste extracts at automation slot 4 or its Waste button."));
        // Mash recipes follow the same rule as the fermentation loop: lantern brews are listed
        // only with the DLC on.
        registration.addRecipes(MASHING, MashRecipes.ALL.stream().filter(r -> DlcContent.enabled() || !HarvestCatalog.lantern(r.brew())).toList());
        // Each expansion fruit takes two of itself to make its _pressed item, added to the same
        // PRESSING type as the vanilla pressings.
        var fruitPress = new java.util.ArrayList<DrinkRecipe>();
        for (var f : ExpansionCatalog.FRUITS) fruitPress.add(new DrinkRecipe(
            new ItemStack(ExpansionCatalog.fruit(f), 2), ItemStack.EMPTY,
            stack(f + "_pressed"), "jei.hypersdrinks.press", 0));
        registration.addRecipes(PRESSING, fruitPress);
        // For every brew, both fermented and spirit get three finishes. Non-lantern brews get all
        // six; lantern brews get only the three fermented ones, and only with the DLC on, which
        // matches distillation never being listed for them.
        var finishes = new java.util.ArrayList<DrinkRecipe>();
        for (var b : HypersDrinks.BREWS) for (String kind : new String[]{"fermented", "spirit"}) for (int i = 0; i < 3; i++) if (!HarvestCatalog.lantern(b) || (DlcContent.enabled() && !kind.equals("spirit"))) {
            // The output is a fresh stack per iteration because setQuality and setFinish modify
            // it. Only the output gets quality 1 and a finish, while the input stays a plain
            // stack.
            ItemStack out = stack(b + "_" + kind); DrinkItem.setQuality(out, 1);
            // Index i selects from two parallel arrays: 0 gives oak with oak planks, 1 apple with
            // an apple, 2 smoke with charcoal. Both arrays must stay in the same order.
            DrinkItem.setFinish(out, new String[]{"oak", "apple", "smoke"}[i]);
            finishes.add(new DrinkRecipe(stack(b + "_" + kind), new ItemStack(
                new Item[]{Items.OAK_PLANKS, Items.APPLE, Items.CHARCOAL}[i]), out,
                "jei.hypersdrinks.cask", 3));
        }
        // These three DLC drinks get only the oak finish, and only while the DLC is enabled.
        for (String b : new String[]{"hollow_orchard_cider","moonlit_mead","hallow_reserve"}) if (DlcContent.enabled()) {
            ItemStack out = stack(b); DrinkItem.setQuality(out, 1); DrinkItem.setFinish(out, "oak");
            finishes.add(new DrinkRecipe(stack(b), new ItemStack(Items.OAK_PLANKS), out,
                "jei.hypersdrinks.cask", 3));
        }
        registration.addRecipes(CASK, finishes);
        // Vat blends pair two drinks into two bottles of the output item; the required level comes
        // from the blend entry.
        var pairs = new java.util.ArrayList<DrinkRecipe>();
        for (var b : ExpansionCatalog.BLEND_RECIPES) {
            // A blend whose output the DLC owns is skipped while the DLC is disabled.
            if (!DlcContent.enabled() && DlcContent.owns(b.output())) continue;
            ItemStack first = stack(b.first()), second = stack(b.second());
            // Reserve blends show both inputs at quality 1. The note key is chosen in order:
            // reserve first, then sovereign, otherwise the plain vat key.
            if (HarvestCatalog.reserve(b)) {
                DrinkItem.setQuality(first, 1); DrinkItem.setQuality(second, 1);
            }
            pairs.add(new DrinkRecipe(
                first, second, new ItemStack(HypersDrinks.item(b.output()), 2),
                HarvestCatalog.reserve(b) ? "jei.hypersdrinks.hallow_reserve" :
                    ExpansionCatalog.sovereign(b) ? "jei.hypersdrinks.sovereign" : "jei.hypersdrinks.vat",
                b.level()));
        }
        registration.addRecipes(VAT, pairs);
        registration.addIngredientInfo(stack("blending_vat"), VanillaTypes.ITEM_STACK,
            Component.literal("Each blend yields two unique bottles. Collect them one at a time with an empty hand. Bottle identities and parent batches appear in tooltips."));
        // Each included flavor adds one syrup recipe and two carbonation recipes, a normal one and
        // a concentrated one.
        var syrupRecipes = new java.util.ArrayList<SodaRecipe>();
        var sodaRecipes = new java.util.ArrayList<SodaRecipe>();
        // A flavor is listed when the DLC is on or its _soda item is not DLC-owned.
        for (String flavor : SodaCatalog.FLAVORS) if (DlcContent.enabled() || !DlcContent.owns(flavor + "_soda")) {
            ItemStack raw = SodaCatalog.raw(flavor);
            // Honey syrup needs one raw ingredient and every other flavor two; both then use two
            // sugar and yield two syrup.
            raw.setCount(flavor.equals("honey") ? 1 : 2);
            syrupRecipes.add(new SodaRecipe(raw, new ItemStack(Items.SUGAR, 2),
                new ItemStack(HypersDrinks.item(flavor + "_syrup"), 2)));
            // Normal soda: one syrup plus one sugar gives two sodas.
            sodaRecipes.add(new SodaRecipe(stack(flavor + "_syrup"), new ItemStack(Items.SUGAR),
                new ItemStack(HypersDrinks.item(flavor + "_soda"), 2)));
            // Concentrated soda uses two syrup with one sugar. That count of 2 is how
            // SodaCategory.draw picks the concentrated text, so normal sodas must keep one syrup.
            ItemStack doubleSyrup = stack(flavor + "_syrup");
            doubleSyrup.setCount(2);
            ItemStack concentrated = stack(flavor + "_soda");
            // The Concentrated flag is set on the batch data and written back with
            // BatchQuality.write so the displayed output carries it.
            CompoundTag data = BatchQuality.data(concentrated);
            data.putBoolean("Concentrated", true);
            BatchQuality.write(concentrated, data);
            concentrated.setCount(2);
            sodaRecipes.add(new SodaRecipe(
                doubleSyrup, new ItemStack(Items.SUGAR), concentrated));
        }
        registration.addRecipes(SYRUP, syrupRecipes);
        registration.addRecipes(CARBONATION, sodaRecipes);
        // Four drinks times six containers gives up to 24 packaging recipes; DLC-owned containers
        // drop out while the DLC is off.
        var packages = new java.util.ArrayList<DrinkRecipe>();
        for (String drink : new String[]{"berry_soda", "apple_soda", "grain_fermented",
            "chocolate_milkshake"}) for (String empty : new String[]{"empty_can",
            "stoneware_jug", "corked_bottle", "insulated_flask", "pumpkin_cup", "witch_flask"})
            if (DlcContent.enabled() || !DlcContent.owns(empty)) {
                ItemStack input = stack(drink);
                // The result comes from the same packaging code used for real drinks, with the
                // container kind looked up from the container item.
                ItemStack result = DrinkPackaging.packageDrink(input,
                    DrinkPackaging.kindFor(stack(empty)));
                packages.add(new DrinkRecipe(input, stack(empty), result,
                    "jei.hypersdrinks.packaging", 0));
            }
        registration.addRecipes(PACKAGING, packages);
        // All three soda and packaging machines share one short info text pointing to the guide.
        for (String name : new String[]{"syrup_kettle", "carbonation_tank", "bottling_press"})
            registration.addIngredientInfo(stack(name), VanillaTypes.ITEM_STACK,
                Component.literal("Load ingredients by right-clicking. Check the Drinkmaker's Guide for timing, water, heat, packaging choices, and output collection."));
        registration.addIngredientInfo(stack("sovereign_reserve"), VanillaTypes.ITEM_STACK, Component.literal("Endgame blend: healthy Legacy Nether Spirit + healthy Legacy Glow Mead Spirit from different batches. Mature in a climate-controlled vat for one effective loaded hour. Two Sovereign bottles; each brings a major tavern payout."));
        registration.addIngredientInfo(stack("tavern_counter"), VanillaTypes.ITEM_STACK, Component.literal("Build under a roof near villagers, with two stair seats and a lantern. Stock drinks by right-clicking. Villagers visit and order; sneak-empty to collect emeralds. A nearby powered Cold Cabinet protects stock."));
        // Irrigation blocks and the fruit saplings all share a single translated info page.
        for (String n : new String[]{"water_pump", "fluid_pipe", "sprinkler", "hop_starter", "apple_sapling", "pear_sapling", "cherry_sapling", "peach_sapling", "plum_sapling"}) registration.addIngredientInfo(stack(n), VanillaTypes.ITEM_STACK, Component.translatable("jei.hypersdrinks.irrigation"));
    }

    /**
     * Each type gets its station as catalyst. Fermentation has four barrels, every still part is a
     * catalyst for ASSEMBLY, and the distiller therefore serves both DISTILLATION and ASSEMBLY.
     */
    @Override public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(stack("blender"), BLENDING); registration.addRecipeCatalyst(stack("brewing_barrel"), FERMENTATION); for (var b : new String[]{"oak_reserve_barrel","honeywood_barrel","copper_fermenter"}) registration.addRecipeCatalyst(stack(b), FERMENTATION); registration.addRecipeCatalyst(stack("distiller"), DISTILLATION); registration.addRecipeCatalyst(stack("ingredient_press"), PRESSING); registration.addRecipeCatalyst(stack("malting_tray"), MALTING); registration.addRecipeCatalyst(stack("water_purifier"), PURIFICATION); registration.addRecipeCatalyst(stack("mash_tun"), MASHING); registration.addRecipeCatalyst(stack("aging_cask"), CASK); registration.addRecipeCatalyst(stack("blending_vat"), VAT); registration.addRecipeCatalyst(stack("syrup_kettle"), SYRUP); registration.addRecipeCatalyst(stack("carbonation_tank"), CARBONATION); registration.addRecipeCatalyst(stack("bottling_press"), PACKAGING); for (String part : new String[]{"distiller", "still_column", "still_condenser", "still_receiver"}) registration.addRecipeCatalyst(stack(part), ASSEMBLY);
    }

    /**
     * The same strip (x 11, y 88, 154 wide, 8 high) is used on three screens; on StillScreen one
     * click lists both distillation and still assembly.
     */
    @Override public void registerGuiHandlers(IGuiHandlerRegistration registration) { registration.addRecipeClickArea(BrewingBarrelScreen.class, 11, 88, 154, 8, FERMENTATION); registration.addRecipeClickArea(StillScreen.class, 11, 88, 154, 8, DISTILLATION, ASSEMBLY); registration.addRecipeClickArea(MashTunScreen.class, 11, 88, 154, 8, MASHING); }

    /**
     * Builds a fresh one-item stack on every call, so callers can change count, quality or tags
     * without affecting other recipes.
     */
    private static ItemStack stack(String name) { return new ItemStack(HypersDrinks.item(name)); }

    /**
     * Draws one purification pass: input water, filter material and output, with text on time and
     * heat.
     */
    private static class PurificationCategory implements IRecipeCategory<PurificationRecipe> {
        private final IDrawable icon, slot, arrow;
        PurificationCategory(IGuiHelper gui) { icon = gui.createDrawableItemStack(stack("water_purifier")); slot = gui.getSlotDrawable(); arrow = gui.getRecipeArrow(); }
        @Override public RecipeType<PurificationRecipe> getRecipeType() { return PURIFICATION; }
        @Override public Component getTitle() { return Component.translatable("block.hypersdrinks.water_purifier"); }
        @Override public IDrawable getIcon() { return icon; }
        /**
         * 210 by 108 leaves room for the output slot at x 178 and the five text lines down to y
         * 91.
         */
        @Override public int getWidth() { return 210; }
        @Override public int getHeight() { return 108; }
        /**
         * A detached purifier entity at BlockPos.ZERO, never placed in a level, is built only to
         * read requiredMedia() after its water field is set to this pass's input.
         */
        @Override public void setRecipe(IRecipeLayoutBuilder b, PurificationRecipe r, IFocusGroup f) {
            var machine = new WaterPurifierEntity(BlockPos.ZERO, HypersDrinks.WATER_PURIFIER.get().defaultBlockState());
            // Passes chain: stage 0 starts from a water bucket and stage n from output(n - 1), so
            // stage 2 takes output(1).
            machine.water = r.stage() == 0 ? new ItemStack(Items.WATER_BUCKET) : WaterPurification.output(r.stage() - 1);
            b.addInputSlot(12, 8).addItemStack(machine.water).setBackground(slot, -1, -1);
            b.addInputSlot(48, 8).addItemStack(new ItemStack(machine.requiredMedia())).setBackground(slot, -1, -1);
            b.addOutputSlot(178, 8).addItemStack(WaterPurification.output(r.stage())).setBackground(slot, -1, -1);
        }
        /**
         * Time is (stage + 1) * 10 loaded seconds, so 10, 20 and 30. Only stage 2 asks for heat,
         * and only stage 0 mentions the piped-water option.
         */
        @Override public void draw(PurificationRecipe r, IRecipeSlotsView slots, GuiGraphics g, double x, double y) {
            arrow.draw(g, 112, 8);
            var font = Minecraft.getInstance().font;
            g.drawString(font, "Pass " + (r.stage() + 1) + " | " + ((r.stage() + 1) * 10) + " loaded seconds", 4, 35, 0x404040, false);
            g.drawString(font, r.stage() == 2 ? "Lit campfire or furnace below" : "No heat required", 4, 49, 0x806B37, false);
            g.drawString(font, r.stage() == 0 ? "Or pipe 1000 mB + empty bucket" : "Use the previous water grade", 4, 63, 0x404040, false);
            g.drawString(font, "Consumes one filter material", 4, 77, 0x606060, false);
            g.drawString(font, "Extract output before next pass", 4, 91, 0x606060, false);
        }
    }

    /**
     * Shared by syrup cooking and carbonation; the type and station given at construction decide
     * the title, icon and text keys.
     */
    private static class SodaCategory implements IRecipeCategory<SodaRecipe> {
        private final RecipeType<SodaRecipe> type; private final String station; private final IDrawable icon, slot, arrow;
        SodaCategory(IGuiHelper gui, RecipeType<SodaRecipe> type, String station) {
            this.type = type; this.station = station; icon = gui.createDrawableItemStack(stack(station));
            slot = gui.getSlotDrawable(); arrow = gui.getRecipeArrow();
        }
        @Override public RecipeType<SodaRecipe> getRecipeType() { return type; }
        @Override public Component getTitle() { return Component.translatable("block.hypersdrinks." + station); }
        @Override public IDrawable getIcon() { return icon; }
        @Override public int getWidth() { return 170; }
        @Override public int getHeight() { return 80; }
        /**
         * Four slots: ingredient, sugar, a fixed water bucket and the output.
         */
        @Override public void setRecipe(IRecipeLayoutBuilder b, SodaRecipe r, IFocusGroup f) {
            b.addInputSlot(8, 8).addItemStack(r.ingredient()).setBackground(slot, -1, -1);
            b.addInputSlot(38, 8).addItemStack(r.sugar()).setBackground(slot, -1, -1);
            b.addInputSlot(68, 8).addItemStack(new ItemStack(Items.WATER_BUCKET)).setBackground(slot, -1, -1);
            b.addOutputSlot(140, 8).addItemStack(r.output()).setBackground(slot, -1, -1);
        }
        /**
         * The keg recipe returns early with its own three lines. Otherwise SYRUP uses the syrup
         * key; in carbonation an ingredient count of 2 means concentrated, and any other count
         * uses the carbonation key.
         */
        @Override public void draw(SodaRecipe r, IRecipeSlotsView slots, GuiGraphics g, double x, double y) {
            arrow.draw(g, 105, 8); var font = Minecraft.getInstance().font;
            if (r.ingredient().is(HypersDrinks.item("draft_keg"))) {
                g.drawString(font, "Loaded unfinished keg: 60 seconds", 4, 39, 0x404040, false);
                g.drawString(font, "Same keg and original servings", 4, 56, 0x606060, false);
                g.drawString(font, "Water bucket returned", 4, 69, 0x606060, false);
                return;
            }
            g.drawString(font, Component.translatable(type == SYRUP ? "jei.hypersdrinks.syrup" : r.ingredient().getCount() == 2 ? "jei.hypersdrinks.concentrated" : "jei.hypersdrinks.carbonation"), 4, 39, 0x404040, false);
            g.drawString(font, Component.translatable("jei.hypersdrinks.soda_bucket"), 4, 56, 0x606060, false);
        }
    }

    /**
     * Lays out a mash: three of the ingredient item, the yeast, a water bucket and the brew's
     * _mash item, which is the fermentation input.
     */
    private static class MashingCategory implements IRecipeCategory<MashRecipes.Recipe> {
        private final IDrawable icon, slot, arrow;
        MashingCategory(IGuiHelper gui) {
            icon = gui.createDrawableItemStack(stack("mash_tun"));
            slot = gui.getSlotDrawable(); arrow = gui.getRecipeArrow();
        }
        @Override public RecipeType<MashRecipes.Recipe> getRecipeType() { return MASHING; }
        @Override public Component getTitle() { return Component.translatable("block.hypersdrinks.mash_tun"); }
        @Override public IDrawable getIcon() { return icon; }
        @Override public int getWidth() { return 170; }
        @Override public int getHeight() { return 80; }
        @Override public void setRecipe(IRecipeLayoutBuilder b, MashRecipes.Recipe r, IFocusGroup f) {
            // The ingredient name is resolved through MashRecipes.item rather than stack(), and
            // shown as a stack of three.
            b.addInputSlot(12, 8).addItemStack(new ItemStack(MashRecipes.item(r.ingredient()), 3)).setBackground(slot, -1, -1);
            b.addInputSlot(48, 8).addItemStack(stack(r.yeast())).setBackground(slot, -1, -1);
            b.addInputSlot(82, 8).addItemStack(new ItemStack(Items.WATER_BUCKET)).setBackground(slot, -1, -1);
            b.addOutputSlot(145, 8).addItemStack(stack(r.brew() + "_mash")).setBackground(slot, -1, -1);
        }
        @Override public void draw(MashRecipes.Recipe r, IRecipeSlotsView slots, GuiGraphics g, double x, double y) {
            arrow.draw(g, 112, 8); var font = Minecraft.getInstance().font;
            g.drawString(font, Component.translatable("jei.hypersdrinks.mashing"), 4, 35, 0x404040, false);
            g.drawString(font, Component.translatable("jei.hypersdrinks.mash_hint"), 4, 49, 0x606060, false);
            // Shows the same BrewingMastery.required level that the matching fermentation recipe
            // uses.
            g.drawString(font, Component.translatable("jei.hypersdrinks.ferment_level", BrewingMastery.required(r.brew())), 4, 63, 0x806B37, false);
        }
    }

    /**
     * A single picture page for building the still: part slots in a grid, connectors, a preview
     * image and instruction lines.
     */
    private static class StillAssemblyCategory implements IRecipeCategory<StillAssembly> {
        private final IDrawable icon, slot;
        private static final ResourceLocation PREVIEW =
            ResourceLocation.fromNamespaceAndPath("hypersdrinks", "textures/gui/still_assembly.png");
        StillAssemblyCategory(IGuiHelper gui) { icon = gui.createDrawableItemStack(stack("distiller")); slot = gui.getSlotDrawable(); }
        @Override public RecipeType<StillAssembly> getRecipeType() { return ASSEMBLY; }
        @Override public Component getTitle() { return Component.translatable("jei.hypersdrinks.assembly.title"); }
        @Override public IDrawable getIcon() { return icon; }
        @Override public int getWidth() { return 170; }
        @Override public int getHeight() { return 166; }

        @Override public void setRecipe(IRecipeLayoutBuilder builder, StillAssembly recipe, IFocusGroup focuses) {
            // The guide sits top-right with no slot background.
            builder.addInputSlot(152, 0).addItemStack(stack("drinkmakers_guide"));
            // The parts form a two-column grid at x 12 and 42, rows y 24, 51 and 78, which the
            // connector bars in draw depend on.
            builder.addInputSlot(12, 24).addItemStack(stack("still_column")).setBackground(slot, -1, -1);
            builder.addInputSlot(42, 24).addItemStack(stack("still_condenser")).setBackground(slot, -1, -1);
            builder.addInputSlot(12, 51).addItemStack(stack("distiller")).setBackground(slot, -1, -1);
            builder.addInputSlot(42, 51).addItemStack(stack("still_receiver")).setBackground(slot, -1, -1);
            // The heat slot cycles through four accepted heat sources.
            builder.addInputSlot(12, 78).addItemStacks(List.of(
                new ItemStack(Items.CAMPFIRE), new ItemStack(Items.SOUL_CAMPFIRE),
                new ItemStack(Items.FURNACE), new ItemStack(Items.BLAST_FURNACE))).setBackground(slot, -1, -1);
            builder.addInputSlot(42, 78).addItemStack(new ItemStack(Items.WATER_BUCKET)).setBackground(slot, -1, -1);
        }

        @Override public void draw(StillAssembly recipe, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {
            Font font = Minecraft.getInstance().font;
            g.drawString(font, Component.translatable("jei.hypersdrinks.assembly.front"), 5, 4, 0x404040, false);
            // The bars join slot edges: column to condenser across y 31-33, column down to
            // distiller, condenser down to receiver, then in a different colour distiller down to
            // the heat slot. Moving a slot means moving its bar.
            g.fill(28, 31, 42, 33, 0xFFAD8553); g.fill(19, 40, 21, 51, 0xFFAD8553); g.fill(49, 40, 51, 51, 0xFFAD8553);
            g.fill(19, 67, 21, 78, 0xFFBD683A);
            // Draws a 96 by 98 region from the top-left of the 128 by 128 preview texture at (74,
            // 15), to the right of the slot grid.
            g.blit(PREVIEW, 74, 15, 0.0F, 0.0F, 96, 98, 128, 128);
            g.drawString(font, Component.translatable("jei.hypersdrinks.assembly.heat"), 5, 99, 0x806B37, false);
            g.drawString(font, Component.translatable("jei.hypersdrinks.assembly.water"), 5, 112, 0x404040, false);
            g.drawString(font, Component.translatable("jei.hypersdrinks.assembly.right"), 5, 125, 0x404040, false);
            g.drawString(font, Component.translatable("jei.hypersdrinks.assembly.open"), 5, 138, 0x404040, false);
            g.drawString(font, Component.translatable("jei.hypersdrinks.assembly.click"), 5, 151, 0x606060, false);
        }
    }

    /**
     * One class for all eight DrinkRecipe types; the stored type decides which extra text lines
     * draw adds.
     */
    private static class DrinkCategory implements IRecipeCategory<DrinkRecipe> {
        private final RecipeType<DrinkRecipe> type; private final String station;
        private final IDrawable icon, arrow, slot;
        DrinkCategory(IGuiHelper gui, RecipeType<DrinkRecipe> type, String station) {
            this.type = type; this.station = station; icon = gui.createDrawableItemStack(stack(station));
            arrow = gui.getRecipeArrow(); slot = gui.getSlotDrawable();
        }
        @Override public RecipeType<DrinkRecipe> getRecipeType() { return type; }
        @Override public Component getTitle() { return Component.translatable("block.hypersdrinks." + station); }
        @Override public IDrawable getIcon() { return icon; }
        @Override public int getWidth() { return 150; }
        @Override public int getHeight() { return 80; }

        /**
         * Blending and pressing recipes pass EMPTY as the extra, so they show only the input and
         * output slots.
         */
        @Override public void setRecipe(IRecipeLayoutBuilder builder, DrinkRecipe recipe, IFocusGroup focuses) {
            builder.addInputSlot(12, 8).addItemStack(recipe.input()).setBackground(slot, -1, -1);
            if (!recipe.extra().isEmpty()) builder.addInputSlot(42, 8).addItemStack(recipe.extra()).setBackground(slot, -1, -1);
            builder.addOutputSlot(116, 8).addItemStack(recipe.output()).setBackground(slot, -1, -1);
        }

        /**
         * The note is always drawn. Fermentation, distillation and malting each add a hint on the
         * second line, and the mastery line appears only for fermentation, distillation, cask and
         * vat, so a blending page shows just the note.
         */
        @Override public void draw(DrinkRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
            arrow.draw(graphics, 78, 8);
            graphics.drawString(Minecraft.getInstance().font, Component.translatable(recipe.note()), 4, 35, 0x404040, false);
            if (type == FERMENTATION) graphics.drawString(Minecraft.getInstance().font, Component.translatable("jei.hypersdrinks.age"), 4, 49, 0x606060, false);
            if (type == DISTILLATION) graphics.drawString(Minecraft.getInstance().font, Component.translatable("jei.hypersdrinks.still_hint"), 4, 49, 0x606060, false);
            if (type == MALTING) graphics.drawString(Minecraft.getInstance().font, Component.translatable("jei.hypersdrinks.malt_time"), 4, 49, 0x606060, false);
            if (type == FERMENTATION || type == DISTILLATION || type == CASK || type == VAT)
                graphics.drawString(Minecraft.getInstance().font, Component.translatable("mastery.hypersdrinks.requires", recipe.mastery()), 4, 63, 0x806B37, false);
        }
    }
}
