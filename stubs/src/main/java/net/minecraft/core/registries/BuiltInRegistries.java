// Stand-in of net.minecraft.core.registries.BuiltInRegistries for this project: the game's registries.
// Vanilla classes (Items, Blocks, ...) register themselves when first loaded; a registry loads its vanilla class on its
// first read (see Registry#bootstrap), never while this class initializes.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

/**
 * Holds only fourteen of Minecraft's built-in registries, each created empty and filled from its
 * bootstrap classes.
 */
public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY =
            new Registry<>(ResourceKey.createRegistryKey(Registry.ROOT_REGISTRY_NAME));

    public static final Registry<Item> ITEM = create(Registries.ITEM, "air", "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items");
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, "air", "net.minecraft.world.level.block.Blocks");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE, null, "net.minecraft.world.level.block.entity.BlockEntityType");
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU, null, "net.minecraft.world.inventory.MenuType");
    public static final Registry<Fluid> FLUID = create(Registries.FLUID, "empty", "net.minecraft.world.level.material.Fluids");
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT, null, "net.minecraft.world.effect.MobEffects");
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT, null, "net.minecraft.sounds.SoundEvents");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null, "net.minecraft.world.item.CreativeModeTabs");
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER, null, "net.minecraft.world.item.crafting.RecipeSerializer");
    public static final Registry<RecipeType<?>> RECIPE_TYPE = create(Registries.RECIPE_TYPE, null, "net.minecraft.world.item.crafting.RecipeType");
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE, null, "net.minecraft.world.entity.ai.attributes.Attributes");
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, "pig", "net.minecraft.world.entity.EntityType");
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE, null, "net.minecraft.core.particles.ParticleTypes");
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE, null, "net.minecraft.core.component.DataComponents");

    private BuiltInRegistries() {}

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key, String defaultId, String... bootstrap) {
        Registry<T> registry = new Registry<>(key, defaultId == null ? null : ResourceLocation.withDefaultNamespace(defaultId), bootstrap);
        REGISTRY.register(key.location(), registry);
        return registry;
    }
}
