// Stand-in of net.minecraft.client.Options for this project: the client options the mod reads (no options file).
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public boolean advancedItemTooltips;

    public void setCameraType(CameraType cameraType) {
    }
}
