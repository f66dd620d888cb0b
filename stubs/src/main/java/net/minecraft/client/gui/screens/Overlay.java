// Stand-in of net.minecraft.client.gui.screens.Overlay for this project: a full-window layer (loading) drawn over everything; none is shown here.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

public abstract class Overlay implements Renderable {
}
