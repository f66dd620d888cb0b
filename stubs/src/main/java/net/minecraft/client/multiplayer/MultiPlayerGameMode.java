// Stand-in of net.minecraft.client.multiplayer.MultiPlayerGameMode for this project: client actions sent to the server. Client and
// server share one process here, so a click is handled at once the way the server handles its packet.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A menu button click: only the player's open menu with that id handles it, and only while still valid; then it sends what changed. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        Player player = minecraft.player;
        if (player == null) return;
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId && menu.stillValid(player) && menu.clickMenuButton(player, buttonId))
            menu.broadcastChanges();
    }

    /** A slot click: the player's open menu with that id handles it as the server does, then sends what changed. */
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || menu.containerId != containerId || !menu.stillValid(player)) return;
        menu.clicked(slotId, mouseButton, clickType, player);
        menu.broadcastChanges();
    }
}
