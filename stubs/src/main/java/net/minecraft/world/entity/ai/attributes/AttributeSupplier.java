// Stand-in of net.minecraft.world.entity.ai.attributes.AttributeSupplier for this project: the attributes an entity type has, with base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> baseValues;

    AttributeSupplier(Map<Holder<Attribute>, Double> baseValues) {
        this.baseValues = Map.copyOf(baseValues);
    }

    public static Builder builder() { return new Builder(); }

    public Map<Holder<Attribute>, Double> baseValues() { return baseValues; }

    /**
     * Matches on the attribute the holder wraps, where the game uses the holder itself as the map
     * key.
     */
    public AttributeInstance createInstance(Consumer<AttributeInstance> onDirty, Holder<Attribute> attribute) {
        for (Map.Entry<Holder<Attribute>, Double> entry : baseValues.entrySet())
            if (entry.getKey().value() == attribute.value()) {
                AttributeInstance instance = new AttributeInstance(entry.getKey(), onDirty);
                instance.setBaseValue(entry.getValue());
                return instance;
            }
        return null;
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public Builder add(Holder<Attribute> attribute, double baseValue) {
            values.put(attribute, baseValue);
            return this;
        }

        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
