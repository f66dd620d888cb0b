// Stand-in of net.minecraft.nbt.FloatTag for this project: a float value.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) { this.value = value; }

    /**
     * A new tag on each call, even for 0.0F, for which the game returns its shared ZERO tag.
     */
    public static FloatTag valueOf(float value) { return new FloatTag(value); }

    @Override public byte getId() { return TAG_FLOAT; }
    @Override public Number getAsNumber() { return value; }
    @Override public String toString() { return value + "f"; }
}
