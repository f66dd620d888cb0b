// Stand-in of net.minecraft.advancements.Advancement for this project: an advancement's parent, display, criteria (name ->
// trigger id) and requirements, as read from its JSON file.
package net.minecraft.advancements;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display, Map<String, String> criteria,
                          AdvancementRequirements requirements) {
    /** Reads {"parent": id, "display": {...}, "criteria": {name: {"trigger": id}}, "requirements": [[name, ...], ...]}. */
    public static Advancement fromJson(JsonObject json) {
        Optional<ResourceLocation> parent = json.has("parent") ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
        Optional<DisplayInfo> display = json.has("display") ? Optional.of(DisplayInfo.fromJson(json.getAsJsonObject("display"))) : Optional.empty();
        Map<String, String> criteria = new LinkedHashMap<>();
        if (json.has("criteria")) for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("criteria").entrySet()) {
            JsonElement trigger = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject().get("trigger") : null;
            // A criterion without a trigger is kept with an empty id here, unlike Minecraft, whose
            // parse fails on it.
            criteria.put(e.getKey(), trigger == null ? "" : trigger.getAsString());
        }
        AdvancementRequirements requirements;
        if (json.has("requirements")) {
            List<List<String>> groups = new ArrayList<>();
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement name : (JsonArray) group) names.add(name.getAsString());
                groups.add(List.copyOf(names));
            }
            // Requirement names are not checked against the criteria here, unlike Minecraft, which
            // rejects an advancement whose requirements and criteria disagree.
            requirements = new AdvancementRequirements(List.copyOf(groups));
        } else {
            requirements = AdvancementRequirements.allOf(criteria.keySet());
        }
        return new Advancement(parent, display, Map.copyOf(criteria), requirements);
    }

    /** The title in square brackets, as chat shows it; the id for an advancement without a display. */
    public static Component name(AdvancementHolder advancement) {
        // Only the bracketed title here; Minecraft also colours it by frame and adds a hover
        // showing title and description.
        return advancement.value().display().<Component>map(display -> Component.literal("[").append(display.getTitle()).append(Component.literal("]")))
                .orElseGet(() -> Component.literal(advancement.id().toString()));
    }
}
