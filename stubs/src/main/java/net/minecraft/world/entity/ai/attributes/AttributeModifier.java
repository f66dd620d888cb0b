// Stand-in of net.minecraft.world.entity.ai.attributes.AttributeModifier for this project: a modifier keyed by id.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id.toString());
        tag.putDouble("amount", amount);
        tag.putString("operation", operation.getSerializedName());
        return tag;
    }

    /**
     * A bad tag gives null here without the warning the game logs, and a missing amount reads as 0
     * instead of failing.
     */
    public static AttributeModifier load(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null) return null;
        for (Operation operation : Operation.values())
            if (operation.getSerializedName().equals(tag.getString("operation")))
                return new AttributeModifier(id, tag.getDouble("amount"), operation);
        return null;
    }

    public enum Operation {
        ADD_VALUE("add_value"),
        ADD_MULTIPLIED_BASE("add_multiplied_base"),
        ADD_MULTIPLIED_TOTAL("add_multiplied_total");

        private final String name;

        Operation(String name) {
            this.name = name;
        }

        public String getSerializedName() { return name; }
    }
}
