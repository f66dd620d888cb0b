/*
 * Client-only setup on the mod event bus: gives the beverage fluid type its texture and binds each
 * menu type to the screen class that draws it on the client.
 */
package com.midatix.drinks;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "hypersdrinks", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class DrinksClient { @SubscribeEvent public static void registerFluids(RegisterClientExtensionsEvent event) { event.registerFluidType(new IClientFluidTypeExtensions() {
            public ResourceLocation getStillTexture() { return ResourceLocation.fromNamespaceAndPath("hypersdrinks", "block/beverage"); }
            // Flowing fluid reuses the still texture, so one beverage texture serves both states.
            public ResourceLocation getFlowingTexture() { return getStillTexture(); }
        }, BeverageFluids.TYPE); }
    @SubscribeEvent public static void registerScreens(RegisterMenuScreensEvent event) {
        // Each line pairs a registered menu type with its screen constructor; a menu type with no
        // entry here has no screen to show on the client.
        event.register(HarvestContent.TABLE_MENU.get(), TastingScreen::new); event.register(HypersDrinks.DRAFT_MENU.get(), DraftScreen::new);
        event.register(HypersDrinks.GENERATOR_MENU.get(), BreweryGeneratorScreen::new);
        event.register(HypersDrinks.BARREL_MENU.get(), BrewingBarrelScreen::new);
        event.register(HypersDrinks.MACHINE_STATUS_MENU.get(), MachineStatusScreen::new);
        event.register(HypersDrinks.HUB_MENU.get(), BreweryHubScreen::new);
        event.register(HypersDrinks.STILL_MENU.get(), StillScreen::new);
        event.register(HypersDrinks.MASH_MENU.get(), MashTunScreen::new);
        event.register(HypersDrinks.CLIMATE_MENU.get(), ClimateScreen::new);
        event.register(HypersDrinks.COLD_MENU.get(), ColdCabinetScreen::new);
        event.register(com.midatix.drinks.handbook.HandbookContent.MENU.get(), com.midatix.drinks.handbook.HandbookScreen::new);
    }
}
