// Stand-in of net.minecraft.world.inventory.tooltip.TooltipComponent for this project: extra data drawn in a tooltip.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
