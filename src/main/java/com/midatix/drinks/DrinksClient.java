package com.midatix.drinks;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * A client-only subscriber, so the screen classes are registered only on the client.
 */
@EventBusSubscriber(modid = "hypersdrinks", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class DrinksClient { @SubscribeEvent public static void registerFluids(RegisterClientExtensionsEvent event) { event.registerFluidType(new IClientFluidTypeExtensions() {
            public ResourceLocation getStillTexture() { return ResourceLocation.fromNamespaceAndPath("hypersdrinks", "block/beverage"); }
            // The flowing fluid reuses the still texture, so one sprite covers both states.
            public ResourceLocation getFlowingTexture() { return getStillTexture(); }
        }, BeverageFluids.TYPE); }
    /**
     * Each menu type the server opens needs a screen factory here to be shown on the client.
     */
    @SubscribeEvent public static void registerScreens(RegisterMenuScreensEvent event) {
        // The tasting table menu comes from HarvestContent, while the other menus come from
        // HypersDrinks.
        event.register(HarvestContent.TABLE_MENU.get(), (menu, inventory, title) -> new TastingScreen(menu, inventory, title)); event.register(HypersDrinks.DRAFT_MENU.get(), (menu, inventory, title) -> new DraftScreen(menu, inventory, title));
        event.register(HypersDrinks.GENERATOR_MENU.get(), (menu, inventory, title) -> new BreweryGeneratorScreen(menu, inventory, title));
        event.register(HypersDrinks.BARREL_MENU.get(), (menu, inventory, title) -> new BrewingBarrelScreen(menu, inventory, title));
        event.register(HypersDrinks.MACHINE_STATUS_MENU.get(), (menu, inventory, title) -> new MachineStatusScreen(menu, inventory, title));
        event.register(HypersDrinks.HUB_MENU.get(), (menu, inventory, title) -> new BreweryHubScreen(menu, inventory, title));
        event.register(HypersDrinks.STILL_MENU.get(), (menu, inventory, title) -> new StillScreen(menu, inventory, title));
        event.register(HypersDrinks.MASH_MENU.get(), (menu, inventory, title) -> new MashTunScreen(menu, inventory, title));
        event.register(HypersDrinks.CLIMATE_MENU.get(), (menu, inventory, title) -> new ClimateScreen(menu, inventory, title));
        event.register(HypersDrinks.COLD_MENU.get(), (menu, inventory, title) -> new ColdCabinetScreen(menu, inventory, title));
        event.register(com.midatix.drinks.handbook.HandbookContent.MENU.get(), (menu, inventory, title) -> new com.midatix.drinks.handbook.HandbookScreen(menu, inventory, title));
    }
}
