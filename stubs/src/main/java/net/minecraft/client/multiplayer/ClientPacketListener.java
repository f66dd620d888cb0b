// Stand-in of net.minecraft.client.multiplayer.ClientPacketListener for this project: the client's connection. With client and
// server in one process, the recipes it knows are the level's own recipe manager.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.crafting.RecipeManager;

public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public RecipeManager getRecipeManager() {
        return minecraft.level.getRecipeManager();
    }
}
