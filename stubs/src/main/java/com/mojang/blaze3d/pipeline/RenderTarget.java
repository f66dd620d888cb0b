// Stand-in of com.mojang.blaze3d.pipeline.RenderTarget for this project: a frame buffer's size only (nothing is drawn into it).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
