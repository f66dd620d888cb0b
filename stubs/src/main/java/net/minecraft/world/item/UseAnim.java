// Stand-in of net.minecraft.world.item.UseAnim for this project: the animation while using an item.
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    EAT,
    DRINK
}
