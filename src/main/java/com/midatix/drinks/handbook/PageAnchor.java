package com.midatix.drinks.handbook;

import net.minecraft.class_2960;

public record PageAnchor(class_2960 page,String anchor) {
    /**
     * A null anchor means the page as a whole.
     */
    public static PageAnchor page(class_2960 id){return new PageAnchor(id,null);}
}
