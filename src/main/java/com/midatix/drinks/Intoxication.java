/*
 * Keeps a per-player alcohol meter in a saved CompoundTag attachment. "Exposure" runs from 0 to
 * 400, and "Remainder" counts ticks toward the next point of decay. drink adds a dose derived from
 * proof. The server-side player tick lowers exposure by one point every DRUNK_DECAY ticks through
 * decay, with a floor of 20 ticks per point. stage maps exposure to levels 0 to 4. apply turns the
 * stage into a movement-speed modifier and an intoxication effect whose amplifier is stage minus 1
 * and whose duration is the time left to sober up. Death or turning the custom system off clears
 * the meter.
 */
package com.midatix.drinks;

import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class Intoxication {
    public static final DeferredRegister<AttachmentType<?>> DATA = DeferredRegister.create(
            NeoForgeRegistries.ATTACHMENT_TYPES, "hypersdrinks");
    /**
     * The default is an empty tag, so getInt reads 0 for both keys on a player who has never
     * drunk. The codec makes the tag persist.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CompoundTag>> STATE = DATA.register("intoxication",
            () -> AttachmentType.builder(() -> new CompoundTag()).serialize(CompoundTag.CODEC).build());
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT,
            "hypersdrinks");
    public static final DeferredHolder<MobEffect, MobEffect> EFFECT = EFFECTS.register("intoxication",
            () -> new MobEffect(MobEffectCategory.NEUTRAL, 0xC78C43) {});
    /**
     * A fixed modifier id lets apply remove the previous penalty before adding a new one.
     */
    private static final ResourceLocation BALANCE = ResourceLocation.fromNamespaceAndPath("hypersdrinks",
            "alcohol_balance");

    /**
     * Both registers must be attached to the mod event bus before registration runs.
     */
    public static void register(IEventBus bus) {
        DATA.register(bus);
        EFFECTS.register(bus);
    }

    public static int exposure(Player player) {
        return Math.clamp(player.getData(STATE).getInt("Exposure"), 0, 400);
    }

    public static int stage(int load) {
        // Example thresholds: 28 is stage 1, 40 is stage 2, 120 is stage 3 and 240 is stage 4.
        return load <= 0 ? 0 : load < 40 ? 1 : load < 120 ? 2 : load < 240 ? 3 : 4;
    }

    public static String label(int stage) {
        return switch (stage) {
            case 1 -> "Warm glow";
            case 2 -> "Tipsy";
            case 3 -> "Drunk";
            case 4 -> "Unsteady";
            default -> "Sober";
        };
    }

    /**
     * Stage 1 has no penalty. With a maximum of 12, stage 2 gives 12 * 1 / 3 = 4, stage 3 gives 8
     * and stage 4 gives 12.
     */
    public static int balancePercent(int stage) {
        return DrinksConfig.DRUNK_MOVEMENT.getAsBoolean() && stage >= 2
                ? DrinksConfig.DRUNK_MAX_SLOWDOWN.getAsInt() * (stage - 1) / 3 : 0;
    }

    public static int soberTicks(Player player) {
        // Each remaining point lasts DRUNK_DECAY ticks, less the ticks already counted toward the
        // next point.
        return Math.max(0, exposure(player) * DrinksConfig.DRUNK_DECAY.getAsInt()
                - player.getData(STATE).getInt("Remainder"));
    }

    public static String time(int ticks) {
        // Ticks round up to whole seconds: 21 ticks become 2 seconds, and 130 seconds print as
        // "2:10".
        int seconds = (Math.max(0, ticks) + 19) / 20;
        return seconds / 60 + ":" + String.format(Locale.ROOT, "%02d", seconds % 60);
    }

    public static String status(Player player) {
        if (!DrinksConfig.CUSTOM_DRUNKENNESS.getAsBoolean())
            return "Custom alcohol is disabled in this world's settings; legacy effects are active.";
        int stage = stage(exposure(player));
        // The meter is an integer percentage of 400, so an exposure of 28 shows as 7%.
        return "Alcohol: " + label(stage) + " | Meter " + exposure(player) * 100 / 400 + "% | Sober in "
                + time(soberTicks(player)) + " | "
                + (DrinksConfig.DRUNK_MOVEMENT.getAsBoolean()
                    ? "Balance -" + balancePercent(stage) + "%"
                    : "Balance penalties disabled by world setting");
    }

    public static int dose(int proofTenths) {
        // Proof tenths are divided by 5 and clamped to 10..180. For example, 140 gives 28, 30 is
        // raised to 10, and 1000 is capped at 180.
        return proofTenths <= 0 ? 0 : Math.clamp(proofTenths / 5, 10, 180);
    }

    public static void drink(Player player, int proofTenths) {
        if (player.level().isClientSide
                || !DrinksConfig.CUSTOM_DRUNKENNESS.getAsBoolean() || proofTenths <= 0)
            return;

        int before = exposure(player);
        // A modified copy is written back with setData rather than editing the stored tag
        // directly.
        CompoundTag state = player.getData(STATE).copy();
        state.putInt("Exposure", Math.min(400, before + dose(proofTenths)));
        player.setData(STATE, state);
        apply(player);
        player.displayClientMessage(Component.literal(status(player)), true);
        // The chat line reports the amount actually added after the 400 cap. With 390 already
        // present, a dose of 28 adds only 10, which shows as 2%.
        player.displayClientMessage(Component.literal("Drink: +" + (exposure(player) - before)
                * 100 / 400 + "% alcohol meter. " + status(player)), false);
    }

    /**
     * Works on a copy, so the caller decides whether to store the result. Example: load 10,
     * remainder 15, 1 tick, interval 20 gives elapsed 16, so the meter stays at 10 with remainder
     * 16. At elapsed 20 it becomes 9 with remainder 0. Intervals below 20 are raised to 20, and
     * the remainder resets once the load is 0.
     */
    public static CompoundTag decay(CompoundTag state, int ticks, int interval) {
        CompoundTag result = state.copy();
        int load = Math.clamp(result.getInt("Exposure"), 0, 400);
        int elapsed = Math.max(0, result.getInt("Remainder")) + Math.max(0, ticks);
        int period = Math.max(20, interval);
        result.putInt("Exposure", Math.max(0, load - elapsed / period));
        result.putInt("Remainder", load == 0 ? 0 : elapsed % period);
        return result;
    }

    public static void tick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide)
            return;
        if (!DrinksConfig.CUSTOM_DRUNKENNESS.getAsBoolean()) {
            // With the system off, any leftover meter is wiped, and apply runs every tick to strip
            // the modifier and the effect.
            if (exposure(player) > 0) player.setData(STATE, new CompoundTag());
            apply(player);
            return;
        }
        if (exposure(player) <= 0) {
            // A sober player is refreshed only once a second.
            if (player.tickCount % 20 == 0)
                apply(player);
            return;
        }

        int before = stage(exposure(player));
        player.setData(STATE, decay(player.getData(STATE), 1, DrinksConfig.DRUNK_DECAY.getAsInt()));
        int after = stage(exposure(player));
        if (before != after)
            player.displayClientMessage(Component.literal(status(player)), true);
        // Effects are reapplied once a second, or at once when the stage changes.
        if (player.tickCount % 20 == 0 || before != after)
            apply(player);
    }

    public static void cloned(PlayerEvent.Clone event) {
        // Only respawn after death resets the meter; other clones are not touched here.
        if (event.isWasDeath()) {
            event.getEntity().setData(STATE, new CompoundTag());
            apply(event.getEntity());
        }
    }

    public static void apply(Player player) {
        int stage = DrinksConfig.CUSTOM_DRUNKENNESS.getAsBoolean()
            ? stage(exposure(player)) : 0;
        AttributeInstance attribute = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attribute != null) {
            // Removing first means repeated calls never stack the penalty.
            attribute.removeModifier(BALANCE);
            int percent = balancePercent(stage);
            if (percent > 0)
                attribute.addTransientModifier(new AttributeModifier(BALANCE,
                        -percent / 100D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        if (stage == 0) {
            player.removeEffect(EFFECT);
            return;
        }

        MobEffectInstance current = player.getEffect(EFFECT);
        // This is the same sober-time formula as soberTicks, with a floor of 40 ticks.
        int duration = Math.max(40, exposure(player) * DrinksConfig.DRUNK_DECAY.getAsInt()
                - player.getData(STATE).getInt("Remainder"));
        // The effect is replaced only when the amplifier changes or the duration drifts by more
        // than 20 ticks. This keeps the once-a-second refresh from restarting the effect every
        // time.
        if (current == null || current.getAmplifier() != stage - 1
                || Math.abs(current.getDuration() - duration) > 20) {
            player.removeEffect(EFFECT);
            player.addEffect(new MobEffectInstance(EFFECT, duration, stage - 1, false, true, true));
        }
    }
}
