// Stand-in of net.minecraft.network.codec.StreamDecoder for this project: reads a value from a buffer.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
