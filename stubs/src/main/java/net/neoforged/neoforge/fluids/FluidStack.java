// Stand-in of net.neoforged.neoforge.fluids.FluidStack for this project: a fluid, an amount in mB and data components.
package net.neoforged.neoforge.fluids;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack((Fluid) null, 0);

    private final Fluid fluid;
    private int amount;
    private final Map<DataComponentType<?>, Object> components;

    public FluidStack(Fluid fluid, int amount) {
        this(fluid, amount, new LinkedHashMap<>());
    }

    private FluidStack(Fluid fluid, int amount, Map<DataComponentType<?>, Object> components) {
        this.fluid = fluid;
        this.amount = amount;
        this.components = components;
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == null || fluid == Fluids.EMPTY || amount <= 0;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY) throw new IllegalStateException("Can't modify the empty stack.");
        this.amount = amount;
    }

    public void grow(int added) {
        setAmount(amount + added);
    }

    public void shrink(int removed) {
        setAmount(amount - removed);
    }

    public FluidStack copy() {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount, new LinkedHashMap<>(components));
    }

    public FluidStack copyWithAmount(int amount) {
        if (isEmpty() || amount <= 0) return EMPTY;
        return new FluidStack(fluid, amount, new LinkedHashMap<>(components));
    }

    // ---- data components (fluids have no default components, so every one is set on the stack)

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return isEmpty() ? null : (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) throw new IllegalStateException("Can't modify the empty stack.");
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    // ---- comparison

    public static boolean isSameFluid(FluidStack first, FluidStack second) {
        return first.getFluid() == second.getFluid();
    }

    public static boolean isSameFluidSameComponents(FluidStack first, FluidStack second) {
        if (!isSameFluid(first, second)) return false;
        if (first.isEmpty() && second.isEmpty()) return true;
        return first.components.equals(second.components);
    }

    // ---- saving: {id, amount, components}

    public Tag save(HolderLookup.Provider lookup) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty FluidStack");
        return save(lookup, new CompoundTag());
    }

    /**
     * The lookup is ignored here: the fluid id, amount and each component are written with plain
     * NbtOps, unlike the library, which encodes the stack with a serialization context built from
     * the lookup.
     */
    public Tag save(HolderLookup.Provider lookup, Tag prefix) {
        CompoundTag tag = prefix instanceof CompoundTag compound ? compound : new CompoundTag();
        tag.putString("id", BuiltInRegistries.FLUID.getKey(fluid).toString());
        tag.putInt("amount", amount);
        CompoundTag saved = new CompoundTag();
        components.forEach((type, value) -> {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (id != null && type.codec() != null) encode(type, value).ifPresent(encoded -> saved.put(id.toString(), encoded));
        });
        if (!saved.isEmpty()) tag.put("components", saved);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Optional<Tag> encode(DataComponentType<T> type, Object value) {
        return type.codec().encodeStart(NbtOps.INSTANCE, (T) value).result();
    }

    /**
     * The lookup is ignored here as well: components are decoded with plain NbtOps and a key that
     * fails to parse is skipped, unlike the library, which parses the whole stack with the
     * lookup's serialization context.
     */
    public static Optional<FluidStack> parse(HolderLookup.Provider lookup, Tag tag) {
        if (!(tag instanceof CompoundTag compound)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(compound.getString("id"));
        if (id == null || !BuiltInRegistries.FLUID.containsKey(id)) return Optional.empty();
        Fluid fluid = BuiltInRegistries.FLUID.get(id);
        int amount = compound.getInt("amount");
        if (fluid == Fluids.EMPTY || amount <= 0) return Optional.empty();
        Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        CompoundTag saved = compound.getCompound("components");
        for (String key : saved.getAllKeys()) {
            ResourceLocation typeId = ResourceLocation.tryParse(key);
            DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
            if (type == null || type.codec() == null) continue;
            type.codec().parse(NbtOps.INSTANCE, saved.get(key)).result().ifPresent(value -> components.put(type, value));
        }
        return Optional.of(new FluidStack(fluid, amount, components));
    }

    public static FluidStack parseOptional(HolderLookup.Provider lookup, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(lookup, tag).orElse(EMPTY);
    }

    @Override
    public String toString() {
        return getAmount() + " " + BuiltInRegistries.FLUID.getKey(getFluid());
    }
}
