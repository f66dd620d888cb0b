// Stand-in of net.minecraft.world.inventory.ClickType for this project: the kinds of click on a menu slot the console sends.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
