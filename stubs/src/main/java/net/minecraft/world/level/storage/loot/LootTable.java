// Stand-in of net.minecraft.world.level.storage.loot.LootTable for this project: a loot table read from data/<ns>/loot_table/<path>.json (pools of item entries).
package net.minecraft.world.level.storage.loot;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private static final Map<ResourceLocation, LootTable> CACHE = new ConcurrentHashMap<>();

    /** One pool: its roll count and its item entries, each with a weight and a count. */
    private record Entry(ResourceLocation item, int weight, int count) {}

    private record Pool(int rolls, List<Entry> entries) {}

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    /** The table of a block: loot_table/blocks/<path> in the block's namespace. */
    public static LootTable forBlock(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (id == null) return EMPTY;
        return get(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()));
    }

    /** Loads data/<ns>/loot_table/<path>.json from the class path once; a missing file is the empty table. */
    public static LootTable get(ResourceLocation id) {
        return CACHE.computeIfAbsent(id, LootTable::load);
    }

    private static LootTable load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return EMPTY;
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<Pool> pools = new ArrayList<>();
            if (root.has("pools")) for (JsonElement p : root.getAsJsonArray("pools")) {
                JsonObject pool = p.getAsJsonObject();
                // A non-constant rolls value, such as a uniform range object, gives one roll here;
                // the game draws the count from it.
                int rolls = pool.has("rolls") && pool.get("rolls").isJsonPrimitive() ? pool.get("rolls").getAsInt() : 1;
                List<Entry> entries = new ArrayList<>();
                if (pool.has("entries")) for (JsonElement e : pool.getAsJsonArray("entries")) {
                    JsonObject entry = e.getAsJsonObject();
                    String type = entry.has("type") ? entry.get("type").getAsString() : "minecraft:item";
                    // Entries other than item, such as tag or alternatives, are skipped, and no
                    // conditions are checked, so a silk-touch-only drop can still come; the game
                    // handles both.
                    if (!type.equals("minecraft:item") && !type.equals("item")) continue;
                    int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                    entries.add(new Entry(ResourceLocation.parse(entry.get("name").getAsString()), weight, count(entry)));
                }
                pools.add(new Pool(rolls, entries));
            }
            return new LootTable(pools);
        } catch (Exception e) {
            throw new IllegalStateException("Bad loot table " + path, e);
        }
    }

    /** A constant set_count function on the entry sets the stack size; otherwise one item. */
    private static int count(JsonObject entry) {
        if (!entry.has("functions")) return 1;
        for (JsonElement f : entry.getAsJsonArray("functions")) {
            JsonObject function = f.getAsJsonObject();
            String name = function.has("function") ? function.get("function").getAsString() : "";
            // Other functions, and a set_count with a range count, are ignored here, leaving one
            // item.
            if ((name.equals("minecraft:set_count") || name.equals("set_count")) && function.get("count").isJsonPrimitive())
                return function.get("count").getAsInt();
        }
        return 1;
    }

    /** Rolls every pool: each roll picks one entry by weight with the level's random. */
    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> drops = new ArrayList<>();
        for (Pool pool : pools) {
            int total = pool.entries().stream().mapToInt(Entry::weight).sum();
            if (total <= 0) continue;
            for (int roll = 0; roll < pool.rolls(); roll++) {
                int pick = params.getLevel() == null ? 0 : params.getLevel().random.nextInt(total);
                for (Entry entry : pool.entries()) {
                    pick -= entry.weight();
                    if (pick < 0) {
                        Item item = BuiltInRegistries.ITEM.get(entry.item());
                        if (item != null) {
                            ItemStack stack = new ItemStack(item, entry.count());
                            if (!stack.isEmpty()) drops.add(stack);
                        }
                        break;
                    }
                }
            }
        }
        return drops;
    }
}
