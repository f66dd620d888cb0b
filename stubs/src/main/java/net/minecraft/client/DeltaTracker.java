// Stand-in of net.minecraft.client.DeltaTracker for this project: the partial tick handed to render events.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DefaultValue(1.0F);

    record DefaultValue(float value) implements DeltaTracker {
    }
}
