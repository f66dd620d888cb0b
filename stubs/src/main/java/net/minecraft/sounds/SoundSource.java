// Stand-in of net.minecraft.sounds.SoundSource for this project: the sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS
}
