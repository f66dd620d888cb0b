// Stand-in of net.minecraft.network.chat.HoverEvent for this project: text shown when hovering a piece of text.
package net.minecraft.network.chat;

import java.util.Objects;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    @Override public boolean equals(Object o) { return o instanceof HoverEvent e && e.action == action && Objects.equals(e.value, value); }
    @Override public int hashCode() { return Objects.hash(action, value); }

    public static final class Action<T> {
        private final String name;

        /**
         * With a private constructor and no constants, no action can be made, so no HoverEvent can
         * be built; the real class offers actions to show text, an item or an entity.
         */
        private Action(String name) { this.name = name; }

        @Override public String toString() { return "<action " + name + ">"; }
    }
}
