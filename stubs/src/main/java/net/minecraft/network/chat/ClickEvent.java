// Stand-in of net.minecraft.network.chat.ClickEvent for this project: what clicking a piece of text does.
package net.minecraft.network.chat;

import java.util.Objects;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public String getValue() { return value; }

    @Override public boolean equals(Object o) { return o instanceof ClickEvent e && e.action == action && Objects.equals(e.value, value); }
    @Override public int hashCode() { return Objects.hash(action, value); }
    @Override public String toString() { return "ClickEvent{action=" + action + ", value='" + value + "'}"; }

    public enum Action {
        /**
         * Only this one action exists here, while the real enum also opens links, runs commands
         * and more.
         */
        CHANGE_PAGE
    }
}
