// Stand-in of net.minecraft.world.Clearable for this project: something whose contents can be cleared.
package net.minecraft.world;

public interface Clearable {
    void clearContent();
}
