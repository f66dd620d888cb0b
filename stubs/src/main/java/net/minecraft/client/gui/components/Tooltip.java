// Stand-in of net.minecraft.client.gui.components.Tooltip for this project: a widget's hover text, wrapped to the game's 170-pixel width.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Tooltip {
    private static final int MAX_WIDTH = 170;
    private final Component message;

    private Tooltip(Component message, Component narration) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message, message);
    }

    public List<FormattedCharSequence> toCharSequence(Minecraft minecraft) {
        return minecraft.font.split(message, MAX_WIDTH);
    }
}
