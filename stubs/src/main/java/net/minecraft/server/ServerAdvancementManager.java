// Stand-in of net.minecraft.server.ServerAdvancementManager for this project: every data/*/advancement/**.json on
// the class path, by id.
package net.minecraft.server;

import com.google.gson.JsonParser;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClassPathResources;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    /** Stand-in constructor: loads the advancement files found on the class path. */
    public ServerAdvancementManager() {
        for (Map.Entry<ResourceLocation, URL> file : ClassPathResources.list("data", "advancement", ".json").entrySet()) {
            Advancement advancement = Advancement.fromJson(JsonParser.parseString(ClassPathResources.read(file.getValue())).getAsJsonObject());
            advancements.put(file.getKey(), new AdvancementHolder(file.getKey(), advancement));
        }
    }

    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
}
