// Stand-in of net.minecraft.world.item.crafting.CraftingBookCategory for this project: recipe book tab of a crafting recipe.
package net.minecraft.world.item.crafting;

import java.util.Locale;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC;

    public static final Codec<CraftingBookCategory> CODEC = Codec.STRING.flatXmap(
            name -> {
                for (CraftingBookCategory category : values())
                    if (category.getSerializedName().equals(name)) return DataResult.success(category);
                return DataResult.error(() -> "Unknown crafting category " + name);
            },
            category -> DataResult.success(category.getSerializedName()));

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
