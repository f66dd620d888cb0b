// Stand-in of net.minecraft.world.inventory.ContainerData for this project: indexed int values shown by a menu.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
