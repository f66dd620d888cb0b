// Stand-in of net.neoforged.neoforge.fluids.FluidType for this project: the shared properties of a fluid (its name).
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class FluidType {
    private String descriptionId;

    /**
     * The properties are dropped in this stub, and its Properties setters store nothing, unlike
     * the library, where density, viscosity and the other values become part of the type.
     */
    public FluidType(Properties properties) {
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = NeoForgeRegistries.FLUID_TYPES.getKey(this);
            if (id == null) return "fluid_type.unregistered";
            descriptionId = "fluid_type." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getDescription(FluidStack stack) {
        return getDescription();
    }

    @Override
    public String toString() {
        ResourceLocation id = NeoForgeRegistries.FLUID_TYPES.getKey(this);
        return id == null ? "FluidType[unregistered]" : id.toString();
    }

    public static final class Properties {
        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties density(int density) {
            return this;
        }

        public Properties viscosity(int viscosity) {
            return this;
        }

        public Properties canConvertToSource(boolean canConvertToSource) {
            return this;
        }
    }
}
