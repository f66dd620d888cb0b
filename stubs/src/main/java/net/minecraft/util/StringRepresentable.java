// Stand-in of net.minecraft.util.StringRepresentable for this project: values with a serialized name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
