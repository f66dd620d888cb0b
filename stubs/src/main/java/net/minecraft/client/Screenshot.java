// Stand-in of net.minecraft.client.Screenshot for this project: nothing is rendered, so a shot is a blank opaque image of the frame's size.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

public class Screenshot {
    public static NativeImage takeScreenshot(RenderTarget target) {
        NativeImage image = new NativeImage(target.width, target.height, false);
        // The real shot reads the frame buffer with alpha forced opaque; the stand-in frame is black.
        for (int y = 0; y < target.height; y++)
            for (int x = 0; x < target.width; x++) image.setPixelRGBA(x, y, 0xFF000000);
        return image;
    }
}
