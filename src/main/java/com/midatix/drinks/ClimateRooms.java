/*
 * Tracks climate controllers per level by block position and finds the one whose room contains a
 * given position. When there is none, it works out ambient temperature and humidity. condition
 * combines these readings with a ClimateProfile into a status and rates. Levels are weak keys and
 * controllers weak references, so unloaded levels and dropped entities do not stay reachable;
 * stale entries are pruned while at() scans.
 */
package com.midatix.drinks;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public final class ClimateRooms {
    private static final Map<Level, Map<BlockPos, WeakReference<ClimateEntity>>> ROOMS = new WeakHashMap<>();

    public static void register(ClimateEntity c) {
        ROOMS.computeIfAbsent(c.getLevel(), l -> new HashMap<>()).put(c.getBlockPos(), new WeakReference<>(c));
    }

    /**
     * Removes only when the stored reference is this very instance, so a newer controller already
     * registered at the same position survives.
     */
    public static void remove(ClimateEntity c) {
        var rooms = ROOMS.get(c.getLevel());
        if (rooms == null) return;
        var ref = rooms.get(c.getBlockPos());
        if (ref != null && ref.get() == c) rooms.remove(c.getBlockPos());
    }

    public static ClimateEntity at(Level l, BlockPos p) {
        var rooms = ROOMS.get(l);
        if (rooms == null) return null;
        ClimateEntity best = null;
        // An explicit iterator lets stale entries be removed during the scan. These are entities
        // that were collected, removed, in unloaded chunks, or replaced in the world.
        for (var it = rooms.values().iterator(); it.hasNext();) {
            ClimateEntity c = it.next().get();
            if (c == null || c.isRemoved() || !l.hasChunkAt(c.getBlockPos())
                || l.getBlockEntity(c.getBlockPos()) != c) {
                it.remove();
                continue;
            }
            // Controllers not observed within the last 40 game ticks are skipped, as are rooms not
            // containing p. Among overlapping rooms, the lowest packed position wins, so the
            // result does not depend on HashMap order.
            if (l.getGameTime() - c.observed > 40 || !c.cells.contains(p)) continue;
            if (best == null || c.getBlockPos().asLong() < best.getBlockPos().asLong()) best = c;
        }
        return best;
    }

    /**
     * In ultra-warm dimensions the result is 420. Otherwise: base temperature 0.8 by day at y=120
     * gives 60+160+20−12 = 228, shown as 22.8. The result is clamped to −150..450.
     */
    public static int temperature(Level l, BlockPos p) {
        if (l.dimensionType().ultraWarm()) return 420;
        double base = l.getBiome(p).value().getBaseTemperature();
        int day = l.isDay() ? 20 : -20;
        int alt = Math.max(0, p.getY() - 96) / 2;
        return Math.clamp((int) (60.0 + base * 200.0) + day - alt, -150, 450);
    }

    /**
     * The base is 60 in biomes with precipitation and 30 in those without, plus 15 while raining.
     * For example, a rainy forest gives 75.
     */
    public static int humidity(Level l, BlockPos p) {
        if (l.dimensionType().ultraWarm()) return 15;
        Biome b = l.getBiome(p).value();
        int h = b.hasPrecipitation() ? 60 : 30;
        if (l.isRaining()) h += 15;
        return Math.clamp(h, 10, 90);
    }

    public record Condition(int status, int rate, int stress, int temperature, int humidity, int stability) {}

    /**
     * The first failing check decides the result: 6 when climate is off, 0 with no room, 1 when
     * unsealed, 2 outside the marginal window, 3 when only marginal, 4 when ideal but stability is
     * under 100, and 5 when ideal and fully stable.
     */
    public static Condition condition(Level l, BlockPos p, ClimateProfile profile) {
        if (!DrinksConfig.CLIMATE.get())
            return new Condition(6, 20, 0, profile.low(), 70, 100);
        ClimateEntity c = at(l, p);
        if (c == null) return new Condition(0, 0, 20, temperature(l, p), humidity(l, p), 0);
        if (!c.sealed) return new Condition(1, 0, 40, c.temperature, c.humidity, c.stability);
        if (!profile.marginal(c.temperature, c.humidity))
            return new Condition(2, 0, 20, c.temperature, c.humidity, c.stability);
        if (!profile.ideal(c.temperature, c.humidity))
            return new Condition(3, 10, 5, c.temperature, c.humidity, c.stability);
        if (c.stability < 100)
            return new Condition(4, 10, 0, c.temperature, c.humidity, c.stability);
        return new Condition(5, 20, 0, c.temperature, c.humidity, c.stability);
    }
}
