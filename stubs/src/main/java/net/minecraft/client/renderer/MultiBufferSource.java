// Stand-in of net.minecraft.client.renderer.MultiBufferSource for this project: renderers hand it what they would draw, and it keeps a record.
// The real interface hands out vertex buffers per RenderType; the stand-in has no geometry, so record(...) takes its place.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface MultiBufferSource {
    /** Stand-in: one drawn thing at model-space point (x, y, z) after the caller's pose. */
    void record(String kind, float x, float y, float z, String text);

    /** One drawn thing. */
    record Drawn(String kind, float x, float y, float z, String text) {
        @Override
        public String toString() {
            return String.format(java.util.Locale.ROOT, "%s %.2f,%.2f,%.2f %s", kind, x, y, z, text);
        }
    }

    /** Keeps what is drawn until endBatch, then passes it on (to the sink, or to its own list). */
    class BufferSource implements MultiBufferSource {
        private final List<Drawn> pending = new ArrayList<>();
        private final List<Drawn> drawn = new ArrayList<>();
        private final Consumer<Drawn> sink;

        public BufferSource(Consumer<Drawn> sink) {
            this.sink = sink;
        }

        @Override
        public void record(String kind, float x, float y, float z, String text) {
            pending.add(new Drawn(kind, x, y, z, text));
        }

        public void endBatch() {
            for (Drawn entry : pending) {
                if (sink != null) sink.accept(entry);
                else drawn.add(entry);
            }
            pending.clear();
        }
    }
}
