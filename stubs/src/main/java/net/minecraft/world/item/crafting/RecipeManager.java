// Stand-in of net.minecraft.world.item.crafting.RecipeManager for this project: the recipes read from every
// data/<namespace>/recipe/<path>.json on the class path (at first use), looked up by type, input and id.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);

    private final HolderLookup.Provider registries;
    private Map<RecipeType<?>, List<RecipeHolder<?>>> byType;
    private Map<ResourceLocation, RecipeHolder<?>> byName;

    public RecipeManager(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    // ---- lookups

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level, (RecipeHolder<T>) null);
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level,
            ResourceLocation lastRecipe) {
        RecipeHolder<T> last = lastRecipe == null ? null : byKeyTyped(type, lastRecipe);
        return getRecipeFor(type, input, level, last);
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

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        return getAllRecipesFor(type).stream()
                .filter(holder -> holder.value().matches(input, level))
                .sorted(Comparator.comparing(holder -> holder.value().getResultItem(level.registryAccess()).getDescriptionId()))
                .toList();
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<ItemStack> getRemainingItemsFor(RecipeType<T> type, I input, Level level) {
        Optional<RecipeHolder<T>> recipe = getRecipeFor(type, input, level);
        if (recipe.isPresent()) return recipe.get().value().getRemainingItems(input);
        List<ItemStack> copy = new ArrayList<>(input.size());
        for (int i = 0; i < input.size(); i++) copy.add(input.getItem(i));
        return copy;
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName().get(id));
    }

    @SuppressWarnings("unchecked")
    private <T extends Recipe<?>> RecipeHolder<T> byKeyTyped(RecipeType<T> type, ResourceLocation id) {
        RecipeHolder<?> holder = byName().get(id);
        return holder != null && holder.value().getType().equals(type) ? (RecipeHolder<T>) holder : null;
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(byName().values());
    }

    public Collection<RecipeHolder<?>> byType(RecipeType<?> type) {
        return Collections.unmodifiableList(byType().getOrDefault(type, List.of()));
    }

    public Stream<ResourceLocation> getRecipeIds() {
        return byName().keySet().stream();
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

    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        return new CachedCheck<>() {
            private ResourceLocation lastRecipe;

            @Override
            public Optional<RecipeHolder<T>> getRecipeFor(I input, Level level) {
                Optional<RecipeHolder<T>> found = level.getRecipeManager().getRecipeFor(type, input, level, lastRecipe);
                found.ifPresent(holder -> lastRecipe = holder.id());
                return found;
            }
        };
    }

    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, Level level);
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
        Map<String, String> files = new TreeMap<>();
        for (Path root : classPathRoots()) {
            try {
                if (Files.isDirectory(root)) readDirectory(root, files);
                else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) readJar(root, files);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read recipes from " + root, e);
            }
        }
        Map<ResourceLocation, JsonElement> recipes = new LinkedHashMap<>();
        files.forEach((name, text) -> {
            // name is data/<namespace>/recipe/<path>.json
            String[] parts = name.split("/", 4);
            ResourceLocation id = ResourceLocation.tryParse(parts[1] + ":" + parts[3].substring(0, parts[3].length() - ".json".length()));
            if (id == null) return;
            try {
                recipes.putIfAbsent(id, JsonParser.parseString(text));
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, name, e);
            }
        });
        return recipes;
    }

    private static boolean isRecipeFile(String name) {
        String[] parts = name.split("/", 4);
        return parts.length == 4 && parts[0].equals("data") && parts[2].equals("recipe") && parts[3].endsWith(".json");
    }

    private static void readDirectory(Path root, Map<String, String> files) throws IOException {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> walk = Files.walk(data)) {
            for (Path file : walk.filter(Files::isRegularFile).toList()) {
                String name = root.relativize(file).toString().replace('\\', '/');
                if (isRecipeFile(name)) files.putIfAbsent(name, Files.readString(file, StandardCharsets.UTF_8));
            }
        }
    }

    private static void readJar(Path jar, Map<String, String> files) throws IOException {
        try (JarFile file = new JarFile(jar.toFile())) {
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || !isRecipeFile(entry.getName())) continue;
                try (InputStream in = file.getInputStream(entry); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    StringBuilder text = new StringBuilder();
                    char[] buffer = new char[4096];
                    for (int n; (n = reader.read(buffer)) > 0; ) text.append(buffer, 0, n);
                    files.putIfAbsent(entry.getName(), text.toString());
                }
            }
        }
    }

    /** The class path entries, plus the roots the class loader reports holding a data folder. */
    private static Set<Path> classPathRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        try {
            Enumeration<URL> urls = RecipeManager.class.getClassLoader().getResources("data");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (url.getProtocol().equals("file")) {
                    roots.add(Paths.get(url.toURI()).getParent());
                } else if (url.getProtocol().equals("jar")) {
                    String spec = url.getPath();
                    int bang = spec.indexOf("!/");
                    if (bang > 0) roots.add(Paths.get(new URL(spec.substring(0, bang)).toURI()));
                }
            }
        } catch (IOException | URISyntaxException e) {
            LOGGER.warn("Cannot list class path data folders", e);
        }
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Paths.get(entry).toAbsolutePath());
        }
        return roots;
    }
}
