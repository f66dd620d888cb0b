/*
 * Builds up a batch's age and stress from climate conditions at most once per game tick. Once
 * stress reaches the configured taint level, a tainted flag is set and stays set, and a quality
 * cap is derived from this state. The state persists through save and load.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** Aging, stress, and spoilage state of a climate-controlled batch. */
public class ClimateBatch {
  public long age;
  public int stress;
  public boolean tainted;
  private long last = Long.MIN_VALUE;

  public void tick(Level level, BlockPos pos, ClimateProfile profile) {
    tick(level, ClimateRooms.condition(level, pos, profile));
  }

  public void tick(Level level, ClimateRooms.Condition condition) {
    // A second call within the same game tick is ignored, so a batch ticked from two places does
    // not age twice.
    if (last == level.getGameTime()) return;
    last = level.getGameTime();
    apply(condition);
  }

  public void apply(ClimateRooms.Condition condition) {
    age += condition.rate();
    // A positive stress value adds to stress. Otherwise stress relaxes by 5 per update, always
    // kept within 0 to 12000.
    stress = Math.clamp(stress + (condition.stress() > 0 ? condition.stress() : -5), 0, 12000);
    if (stress >= DrinksConfig.TAINT.get()) tainted = true;
  }

  public int qualityCap() {
    // Reaching half the taint level, using integer division, already caps quality at 1.
    return tainted ? 0 : stress >= DrinksConfig.TAINT.get() / 2 ? 1 : 6;
  }

  public void save(CompoundTag tag) {
    tag.putLong("ClimateAge", age);
    tag.putInt("ClimateStress", stress);
    tag.putBoolean("Tainted", tainted);
  }

  public void load(CompoundTag tag) {
    age = Math.max(0, tag.getLong("ClimateAge"));
    stress = Math.clamp(tag.getInt("ClimateStress"), 0, 12000);
    tainted = tag.getBoolean("Tainted");
    last = Long.MIN_VALUE;
  }
}
