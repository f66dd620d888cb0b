// Stand-in of net.minecraft.world.level.LightLayer for this project: sky or block light.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
