// Stand-in of net.minecraft.world.entity.ai.attributes.AttributeMap for this project: an entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        // Every attribute in the supplier gets its instance up front, with a dirty callback that
        // does nothing; the game's map creates an instance on first lookup and records modified
        // ones for syncing and updating, which nothing here does.
        for (Holder<Attribute> holder : supplier.baseValues().keySet())
            attributes.put(holder.value(), supplier.createInstance(instance -> { }, holder));
    }

    /** The instance, or null when the entity has no such attribute. */
    public AttributeInstance getInstance(Holder<Attribute> attribute) { return attributes.get(attribute.value()); }

    public double getValue(Holder<Attribute> attribute) { return require(attribute).getValue(); }

    private AttributeInstance require(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        return instance;
    }

    /** Base values and permanent modifiers of every attribute. */
    public ListTag save() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : attributes.values()) {
            CompoundTag tag = instance.save();
            tag.putString("id", String.valueOf(BuiltInRegistries.ATTRIBUTE.getKey(instance.getAttribute().value())));
            list.add(tag);
        }
        return list;
    }

    public void load(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
            Attribute attribute = id == null ? null : BuiltInRegistries.ATTRIBUTE.get(id);
            AttributeInstance instance = attribute == null ? null : attributes.get(attribute);
            if (instance != null) instance.load(tag);
        }
    }
}
