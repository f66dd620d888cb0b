package com.midatix.drinks.handbook;

import com.midatix.drinks.platform.registry.DeferredRegister;
import com.midatix.drinks.platform.registry.RegistryObject;

import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_7924;

public final class HandbookContent {
   public static final DeferredRegister<class_3917<?>> MENUS = DeferredRegister.create(class_7924.field_41207, "hypersdrinks");
   /**
    * This uses the two-argument HandbookMenu constructor, so a menu built through this type starts
    * on page 0.
    */
   public static final RegistryObject<class_3917<HandbookMenu>> MENU = MENUS.register("handbook", () -> new class_3917(HandbookMenu::new, class_7701.field_40183));
}
