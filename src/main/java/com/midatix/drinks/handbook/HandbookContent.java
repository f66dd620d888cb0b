/*
 * Registers the handbook menu type under the hypersdrinks namespace through a deferred register;
 * the MENU holder resolves only after that registration runs, and HandbookMenu's constructor reads
 * it.
 */
package com.midatix.drinks.handbook;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HandbookContent {
   public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "hypersdrinks");
   /**
    * The two-argument constructor is the factory, so a menu built from this type starts at page 0.
    */
   public static final DeferredHolder<MenuType<?>, MenuType<HandbookMenu>> MENU = MENUS.register("handbook", () -> new MenuType(HandbookMenu::new, FeatureFlags.DEFAULT_FLAGS));
}
