/*
 * Wraps a vanilla shapeless recipe so it matches only while DlcContent.enabled() is true. The
 * Serializer reuses the vanilla shapeless codec and stream codec, converting each decoded recipe
 * into this class and encoding it back unchanged as a ShapelessRecipe, so data files and network
 * packets use the plain shapeless format.
 */
package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

/** Shapeless recipe that only matches while the DLC content is enabled. */
public final class HarvestCraftingRecipe extends ShapelessRecipe {
    public HarvestCraftingRecipe(ShapelessRecipe source) {
        // The result stack is copied so this recipe does not share its stack with the decoded
        // source.
        super(source.getGroup(), source.category(), source.getResultItem(null).copy(), source.getIngredients());
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // The DLC check comes first, so while disabled the ingredient matching is never run.
        return DlcContent.enabled() && super.matches(input, level);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HarvestContent.CRAFTING.get();
    }

    public static class Serializer implements RecipeSerializer<HarvestCraftingRecipe> {
        @Override
        public MapCodec<HarvestCraftingRecipe> codec() {
            return RecipeSerializer.SHAPELESS_RECIPE.codec().xmap(HarvestCraftingRecipe::new, r -> r);
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, HarvestCraftingRecipe> streamCodec() {
            return RecipeSerializer.SHAPELESS_RECIPE.streamCodec().map(HarvestCraftingRecipe::new, r -> r);
        }
    }
}
