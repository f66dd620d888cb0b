// Stand-in of net.minecraft.util.RandomSource for this project: a seeded random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Only an unseeded create and three draws exist here.
     */
    static RandomSource create() { return new JavaRandom(new Random()); }

    int nextInt(int bound);
    float nextFloat();
    double nextDouble();

    record JavaRandom(Random random) implements RandomSource {
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
    }
}
