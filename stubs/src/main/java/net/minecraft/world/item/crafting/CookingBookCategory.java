// Stand-in of net.minecraft.world.item.crafting.CookingBookCategory for this project: recipe book tab of a cooking recipe.
package net.minecraft.world.item.crafting;

import java.util.Locale;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public enum CookingBookCategory {
    FOOD,
    BLOCKS,
    MISC;

    public static final Codec<CookingBookCategory> CODEC = Codec.STRING.flatXmap(
            name -> {
                for (CookingBookCategory category : values())
                    if (category.getSerializedName().equals(name)) return DataResult.success(category);
                return DataResult.error(() -> "Unknown cooking category " + name);
            },
            category -> DataResult.success(category.getSerializedName()));

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
