// Stand-in of net.minecraft.world.item.crafting.RecipeManager for this project: the recipes read from every
// data/<namespace>/recipe/<path>.json on the class path (at first use), looked up by type, input and id.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClassPathResources;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);

    private Map<RecipeType<?>, List<RecipeHolder<?>>> byType;
    private Map<ResourceLocation, RecipeHolder<?>> byName;

    /**
     * The registries argument is ignored in this stub; the game's manager keeps it and decodes
     * recipes with a registry-aware context instead of plain JsonOps.
     */
    public RecipeManager(HolderLookup.Provider registries) {
    }

    // ---- lookups

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level, (RecipeHolder<T>) null);
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level,
            RecipeHolder<T> lastRecipe) {
        if (input.isEmpty()) return Optional.empty();
        if (lastRecipe != null && lastRecipe.value().matches(input, level)) return Optional.of(lastRecipe);
        return getAllRecipesFor(type).stream().filter(holder -> holder.value().matches(input, level)).findFirst();
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> list = new ArrayList<>();
        for (RecipeHolder<?> holder : byType().getOrDefault(type, List.of())) list.add((RecipeHolder<T>) holder);
        return list;
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName().get(id));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(byName().values());
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<RecipeType<?>, List<RecipeHolder<?>>> types = new LinkedHashMap<>();
        Map<ResourceLocation, RecipeHolder<?>> names = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : recipes) {
            if (names.putIfAbsent(holder.id(), holder) != null) throw new IllegalStateException("Duplicate recipe ignored with ID " + holder.id());
            types.computeIfAbsent(holder.value().getType(), t -> new ArrayList<>()).add(holder);
        }
        this.byType = types;
        this.byName = names;
    }

    // ---- loading

    private Map<RecipeType<?>, List<RecipeHolder<?>>> byType() {
        load();
        return byType;
    }

    private Map<ResourceLocation, RecipeHolder<?>> byName() {
        load();
        return byName;
    }

    /**
     * This stub reads recipes from the class path at the first lookup. The game loads them when
     * data packs are reloaded. If replaceRecipes runs before any lookup, byName is already set, so
     * the files are never read.
     */
    private synchronized void load() {
        if (byName != null) return;
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        findRecipeFiles().forEach((id, json) -> {
            Recipe<?> recipe = decode(id, json);
            if (recipe != null) recipes.add(new RecipeHolder<>(id, recipe));
        });
        replaceRecipes(recipes);
        LOGGER.info("Loaded {} recipes", recipes.size());
    }

    private static Recipe<?> decode(ResourceLocation id, JsonElement json) {
        if (!(json instanceof JsonObject object) || !object.has("type")) {
            LOGGER.error("Parsing error loading recipe {}: missing type", id);
            return null;
        }
        ResourceLocation typeId = ResourceLocation.tryParse(object.get("type").getAsString());
        RecipeSerializer<?> serializer = typeId == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.get(typeId);
        if (serializer == null) {
            LOGGER.error("Parsing error loading recipe {}: unknown type {}", id, object.get("type"));
            return null;
        }
        DataResult<? extends Recipe<?>> result = serializer.codec().codec().parse(JsonOps.INSTANCE, json);
        if (result.result().isEmpty()) {
            LOGGER.error("Parsing error loading recipe {}: {}", id, result.error().map(e -> e.message()).orElse("?"));
            return null;
        }
        return result.result().get();
    }

    /** Every data/<namespace>/recipe/<path>.json on the class path, by id namespace:path, sorted. */
    private static Map<ResourceLocation, JsonElement> findRecipeFiles() {
        Map<ResourceLocation, JsonElement> recipes = new LinkedHashMap<>();
        new TreeMap<>(ClassPathResources.list("data", "recipe", ".json")).forEach((id, url) -> {
            try {
                recipes.put(id, JsonParser.parseString(ClassPathResources.read(url)));
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, url, e);
            }
        });
        return recipes;
    }
}
