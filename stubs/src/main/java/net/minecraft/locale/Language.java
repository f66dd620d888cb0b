// Stand-in of net.minecraft.locale.Language for this project: en_us strings from every assets/*/lang/en_us.json on
// the class path (a missing key gives the key itself).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClassPathResources;

public abstract class Language {
    public static final String DEFAULT = "en_us";
    private static volatile Language instance;

    public static Language getInstance() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
                current = instance;
            }
        }
        return current;
    }

    /** Reads every en_us.json found on the class path; a later file does not override an earlier key. */
    public static Language loadDefault() {
        Map<String, String> strings = new HashMap<>();
        for (Map.Entry<ResourceLocation, URL> file : ClassPathResources.list("assets", "lang", ".json").entrySet()) {
            // Every namespace's en_us.json is kept here, where the game's loadDefault reads only
            // the minecraft namespace's file; because of putIfAbsent, the first file listed wins a
            // shared key.
            if (!file.getKey().getPath().equals(DEFAULT)) continue;
            JsonObject json = JsonParser.parseString(ClassPathResources.read(file.getValue())).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) strings.putIfAbsent(e.getKey(), e.getValue().getAsString());
        }
        return new Language() {
            @Override public String getOrDefault(String key, String fallback) { return strings.getOrDefault(key, fallback); }
            @Override public boolean has(String key) { return strings.containsKey(key); }
            @Override public boolean isDefaultRightToLeft() { return false; }
        };
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public abstract boolean isDefaultRightToLeft();
}
