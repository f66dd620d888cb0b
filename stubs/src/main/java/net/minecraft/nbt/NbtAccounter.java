// Stand-in of net.minecraft.nbt.NbtAccounter for this project: the limit a read of NBT keeps to; here only the unlimited
// one, which reads any size and depth.
package net.minecraft.nbt;

public class NbtAccounter {
    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
