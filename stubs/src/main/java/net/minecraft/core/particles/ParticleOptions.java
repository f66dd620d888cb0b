// Stand-in of net.minecraft.core.particles.ParticleOptions for this project: a particle kind with its options.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
