// Stand-in of net.minecraft.client.DeltaTracker for this project: the partial tick handed to render events.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DefaultValue(0.0F);
    DeltaTracker ONE = new DefaultValue(1.0F);

    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();

    record DefaultValue(float value) implements DeltaTracker {
        public float getGameTimeDeltaTicks() {
            return value;
        }

        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return value;
        }

        public float getRealtimeDeltaTicks() {
            return value;
        }
    }
}
