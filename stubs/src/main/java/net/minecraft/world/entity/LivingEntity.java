// Stand-in of net.minecraft.world.entity.LivingEntity for this project: health, effects that tick down, attributes, held items, item use.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    // Keyed by the effect itself, so vanilla and deferred holders of one effect find the same entry.
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    protected boolean dead;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.MAX_ABSORPTION)
                .add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.JUMP_STRENGTH);
    }

    // Attributes.
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public float getSpeed() { return (float) getAttributeValue(Attributes.MOVEMENT_SPEED); }

    // Health.
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.clamp(health, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    @Override
    public void kill() {
        // Unlike vanilla Minecraft, where killing a living entity deals generic-kill damage
        // through hurt, this sets health straight to zero and calls die. No damage is dealt and
        // nothing that reacts to damage runs.
        setHealth(0.0F);
        die();
    }

    /** Death: the entity is marked dead; non-players leave the level (players wait for the host to respawn them). */
    protected void die() {
        if (dead) return;
        dead = true;
        dropAllDeathLoot();
        // Non-players are removed at once. In vanilla Minecraft a dying mob stays in the level
        // through its death animation and is only removed after it.
        if (!(this instanceof net.minecraft.world.entity.player.Player)) remove(RemovalReason.KILLED);
    }

    /**
     * This is empty here, so no loot is ever dropped on death. Vanilla Minecraft drops the loot
     * table, equipment and experience.
     */
    protected void dropAllDeathLoot() { }

    // Effects.
    public boolean canBeAffected(MobEffectInstance effect) { return true; }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }
    public final boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        // canBeAffected is true for every effect in this stub, so no effect is ever turned away.
        // Vanilla Minecraft makes some entity types immune to some effects.
        if (!canBeAffected(effect)) return false;
        MobEffect key = effect.getEffect().value();
        MobEffectInstance existing = activeEffects.get(key);
        if (existing == null) {
            activeEffects.put(key, effect);
            onEffectAdded(effect, source);
            return true;
        }
        if (existing.update(effect)) {
            onEffectUpdated(existing, true, source);
            return true;
        }
        return false;
    }

    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) { return activeEffects.remove(effect.value()); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = removeEffectNoUpdate(effect);
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        List<MobEffectInstance> removed = new ArrayList<>(activeEffects.values());
        activeEffects.clear();
        for (MobEffectInstance effect : removed) onEffectRemoved(effect);
        return true;
    }

    protected void onEffectAdded(MobEffectInstance effect, Entity source) {
        if (level().isClientSide) return;
        effect.getEffect().value().addAttributeModifiers(getAttributes(), effect.getAmplifier());
        effect.onEffectStarted(this);
    }

    protected void onEffectUpdated(MobEffectInstance effect, boolean reapply, Entity source) {
        if (!reapply || level().isClientSide) return;
        MobEffect mobEffect = effect.getEffect().value();
        mobEffect.removeAttributeModifiers(getAttributes());
        mobEffect.addAttributeModifiers(getAttributes(), effect.getAmplifier());
    }

    protected void onEffectRemoved(MobEffectInstance effect) {
        if (level().isClientSide) return;
        effect.getEffect().value().removeAttributeModifiers(getAttributes());
    }

    /** Each effect applies its tick and counts down; expired effects are removed with their modifiers. */
    protected void tickEffects() {
        for (MobEffect key : List.copyOf(activeEffects.keySet())) {
            MobEffectInstance effect = activeEffects.get(key);
            if (effect == null) continue;
            if (!effect.tick(this, () -> onEffectUpdated(effect, true, null))) {
                if (activeEffects.remove(key, effect)) onEffectRemoved(effect);
            }
        }
    }

    // Equipment and hands.
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public boolean hasInfiniteMaterials() { return false; }

    // Using an item (drinking, eating): counts down the item's use duration, then finishes using it.
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        usedHand = hand;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        ItemStack held = getItemInHand(usedHand);
        if (held.isEmpty() || held.getItem() != useItem.getItem()) { stopUsingItem(); return; }
        useItem = held;
        // Unlike vanilla Minecraft, the held item gets no per-tick use callback while it counts
        // down. Items that finish on release are also not special-cased, so every use completes
        // when the count reaches zero on the server.
        if (--useItemRemaining <= 0 && !level().isClientSide) completeUsingItem();
    }

    protected void completeUsingItem() {
        if (!isUsingItem()) return;
        InteractionHand hand = usedHand;
        ItemStack used = useItem;
        ItemStack result = used.finishUsingItem(level(), this);
        if (result != used) setItemInHand(hand, result);
        stopUsingItem();
    }

    /** Eating or drinking food: its effects by chance, then one item is used up (not with infinite materials). */
    public ItemStack eat(Level level, ItemStack food, FoodProperties properties) {
        for (FoodProperties.PossibleEffect possible : properties.effects())
            if (level.random.nextFloat() < possible.probability()) addEffect(possible.effect());
        food.consume(1, this);
        return food;
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        if (!level().isClientSide) tickEffects();
        updatingUsingItem();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putFloat("AbsorptionAmount", absorptionAmount);
        tag.put("attributes", attributes.save());
        if (!activeEffects.isEmpty()) {
            ListTag effects = new ListTag();
            for (MobEffectInstance effect : activeEffects.values()) effects.add(effect.save());
            tag.put("active_effects", effects);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("attributes", Tag.TAG_LIST)) attributes.load(tag.getList("attributes", Tag.TAG_COMPOUND));
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        absorptionAmount = Math.max(0.0F, tag.getFloat("AbsorptionAmount"));
        activeEffects.clear();
        ListTag effects = tag.getList("active_effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance effect = MobEffectInstance.load(effects.getCompound(i));
            if (effect != null) activeEffects.put(effect.getEffect().value(), effect);
        }
    }
}
