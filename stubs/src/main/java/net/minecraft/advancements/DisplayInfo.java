// Stand-in of net.minecraft.advancements.DisplayInfo for this project: how an advancement shows (title, frame, chat announcement),
// as read from the "display" part of its JSON file.
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

public class DisplayInfo {
    private final Component title;
    private final AdvancementType type;
    private final boolean announceChat;

    public DisplayInfo(Component title, AdvancementType type, boolean announceChat) {
        this.title = title;
        this.type = type;
        this.announceChat = announceChat;
    }

    /** Reads {"title": text, "frame": "task"|"goal"|"challenge", "announce_to_chat": bool}. */
    public static DisplayInfo fromJson(JsonObject json) {
        AdvancementType type = json.has("frame") ? AdvancementType.valueOf(json.get("frame").getAsString().toUpperCase(java.util.Locale.ROOT)) : AdvancementType.TASK;
        boolean announce = !json.has("announce_to_chat") || json.get("announce_to_chat").getAsBoolean();
        return new DisplayInfo(ComponentSerialization.CODEC.parse(JsonOps.INSTANCE, json.get("title")).getOrThrow(), type, announce);
    }

    public Component getTitle() { return title; }

    public AdvancementType getType() { return type; }

    public boolean shouldAnnounceChat() { return announceChat; }
}
