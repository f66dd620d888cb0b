/*
 * Pairs a page id with an optional anchor; `page` leaves anchor null.
 */
package com.midatix.drinks.handbook;

import net.minecraft.resources.ResourceLocation;

public record PageAnchor(ResourceLocation page,String anchor) {
    public static PageAnchor page(ResourceLocation id){return new PageAnchor(id,null);}
}
