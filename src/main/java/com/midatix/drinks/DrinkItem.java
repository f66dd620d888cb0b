/*
 * A drink item that holds one per stack and keeps its per-bottle state (quality, finish, package,
 * storage and batch data) in the custom data component. On the server, drinking first refreshes
 * the cold-room storage state. It then copies every value it needs from the stack and lets the
 * base food logic consume it, and only afterwards applies effects. Spoiled drinks give weakness
 * and hunger instead of benefits. Alcoholic drinks layer base, brew, suffix, finish and expansion
 * effects, while non-alcoholic ones get at most one effect chosen by name. Inventory ticks split
 * stacks and age each bottle, and the tooltip reads the same data back.
 */
package com.midatix.drinks;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class DrinkItem extends Item {
    /**
     * Set at construction; decides food values, which effect branch runs on drinking, and whether
     * the alcohol tooltip lines appear.
     */
    private final boolean alcoholic;

    public DrinkItem(boolean alcoholic, Properties props) {
        // Forcing a stack size of one lets each bottle keep its own custom data. Alcoholic drinks
        // give 2 nutrition and a 0.2 saturation modifier, others 6 and 0.7, and alwaysEdible
        // allows drinking at full hunger.
        super(props.stacksTo(1).food(new FoodProperties.Builder()
                .nutrition(alcoholic ? 2 : 6)
                .saturationModifier(alcoholic ? 0.2f : 0.7f)
                .alwaysEdible()
                .build()));
        this.alcoholic = alcoholic;
    }

    public boolean alcoholic() {
        return alcoholic;
    }

    /**
     * Reads from a copy of the custom data. A missing Quality key reads as 0, and stored values
     * outside 0..6 are clamped, so 9 reads as 6.
     */
    public static int quality(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        return Math.clamp(data.copyTag().getInt("Quality"), 0, 6);
    }

    /**
     * CustomData is only readable through copies, so the whole component is rebuilt from a
     * modified copy; other keys survive, and the value is clamped to 0..6 before storing.
     */
    public static void setQuality(ItemStack stack, int quality) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        var tag = data.copyTag();
        tag.putInt("Quality", Math.clamp(quality, 0, 6));
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * A missing Finish key reads as the empty string, which effects and tooltips treat as no
     * finish.
     */
    public static String finish(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        return data.copyTag().getString("Finish");
    }

    /**
     * Same copy, modify and set pattern as setQuality; the finish string is stored without any
     * check.
     */
    public static void setFinish(ItemStack stack, String finish) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        var tag = data.copyTag();
        tag.putString("Finish", finish);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Ticks of the drinking animation before finishUsingItem runs.
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Refuses to start drinking when serving is blocked and tells the player why; otherwise
        // the base food item starts the use.
        if (DlcContent.servingBlocked(player.getItemInHand(hand))) {
            DlcContent.explain(player);
            return InteractionResultHolder.fail(player.getItemInHand(hand));
        }
        return super.use(level, player, hand);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Checked again when use ends; returning the stack untouched means nothing is consumed and
        // no effect is applied.
        if (DlcContent.servingBlocked(stack)) return stack;
        // Storage is refreshed on the server before the spoilage check, so a drink that went bad
        // since its last tick counts as bad now. A cold-room status of 4 or 5 is passed to the
        // update as true.
        if (!level.isClientSide && entity instanceof Player chillPlayer) {
            var chilledAt = ClimateRooms.condition(level, chillPlayer.blockPosition(), ClimateProfile.COLD);
            DrinkStorage.update(stack, level, chilledAt.status() == 5
                    || chilledAt.status() == 4);
        }
        // Every value taken from the stack is captured before super.finishUsingItem shrinks it,
        // since reads afterwards could see an emptied stack.
        boolean bad = DrinkStorage.tainted(stack) || DrinkStorage.stale(stack);
        int q = quality(stack);
        String bottleFinish = finish(stack);
        int character = BatchQuality.effectPercent(stack);
        int proof = BatchQuality.proofTenths(stack);
        boolean spirit = HypersDrinks.name(stack).endsWith("_spirit");
        String brew = BrewingMastery.base(stack);
        String name = HypersDrinks.name(stack);
        String packageKind = DrinkPackaging.kind(stack);
        // The base food logic applies nutrition and returns what is left of the stack, which is
        // empty after the last sip for a survival player.
        ItemStack result = super.finishUsingItem(stack, level, entity);
        if (!level.isClientSide) {
            if (bad) {
                // Spoiled drinks give 600 ticks of weakness and 400 of hunger in place of every
                // benefit, whether alcoholic or not.
                entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 600, 0));
                entity.addEffect(new MobEffectInstance(MobEffects.HUNGER, 400, 0));
            } else if (alcoholic) {
                // Duration scales with quality and character percent, multiplying before dividing
                // to keep integer precision. For a quality 2 spirit at 80% character: 1200 * 3 *
                // 80 / 100 = 2880 ticks, with amplifier 1 because it is a spirit of quality 2 or
                // more.
                entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE,
                        (spirit ? 1200 : 600) * (q + 1) * character / 100, spirit && q >= 2 ? 1 : 0));
                // With custom drunkenness on, players feed the proof into the intoxication meter;
                // non-players, and everyone when it is off, get nausea instead.
                if (DrinksConfig.CUSTOM_DRUNKENNESS.get() && entity instanceof Player drinking) {
                    Intoxication.drink(drinking, proof);
                } else {
                    // Drinking again while already nauseous adds 400 ticks of slowness.
                    if (entity.hasEffect(MobEffects.CONFUSION)) {
                        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 400, 0));
                    }
                    // Nausea lasts 180 ticks plus a fifth of the proof tenths, capped at 420. For
                    // example, proof tenths of 800 gives 180 + 160 = 340.
                    entity.addEffect(new MobEffectInstance(MobEffects.CONFUSION, Math.clamp(180 + proof / 5, 180, 420), 0));
                }
                // Only the first matching base in this chain applies; spirits double the base
                // duration, and quality multiplies it by q + 1.
                if (brew.equals("honey")) {
                    entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, (spirit ? 200 : 120) * (q + 1), 0));
                } else if (brew.equals("glow")) {
                    entity.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, (spirit ? 2400 : 1200) * (q + 1), 0));
                } else if (brew.equals("malt") || brew.equals("pale_ale")) {
                    entity.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED,
                            (spirit ? 1200 : 600) * (q + 1) * character / 100, 0));
                } else if (brew.equals("roasted") || brew.equals("stout")) {
                    entity.addEffect(new MobEffectInstance(MobEffects.ABSORPTION,
                            (spirit ? 2400 : 1200) * (q + 1), q >= 2 ? 1 : 0));
                } else if (brew.equals("lager")) {
                    entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED,
                            (spirit ? 1200 : 600) * (q + 1) * character / 100, 0));
                } else if (brew.equals("wheat_beer")) {
                    entity.addEffect(new MobEffectInstance(MobEffects.JUMP,
                            (spirit ? 1200 : 600) * (q + 1) * character / 100, 0));
                } else if (brew.equals("fruit_wine")) {
                    entity.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, (spirit ? 2400 : 1200) * (q + 1), 0));
                } else if (brew.equals("nether")) {
                    entity.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, (spirit ? 3600 : 1800) * (q + 1), 0));
                }
                // These suffix checks run independently of the chain above, so a base can earn
                // both; fruit_wine, for instance, gets night vision from the chain and again from
                // the _wine check.
                if (brew.endsWith("_cider") || brew.equals("summer_cider")) {
                    entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600 * (q + 1), 0));
                }
                if (brew.endsWith("_wine") || brew.endsWith("cuvee")) {
                    entity.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 1200 * (q + 1), 0));
                }
                if (brew.endsWith("_mead") || brew.equals("golden_mead")) {
                    entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 120 * (q + 1), 0));
                }
                // A quality 6 sovereign_reserve adds long boosts on top of everything else, all at
                // amplifier 1.
                if (name.equals("sovereign_reserve") && q == 6) {
                    entity.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 24000, 1));
                    entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 12000, 1));
                    entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 6000, 1));
                }
                // An expansion effect for the base uses 120 ticks for regeneration, 1200 for night
                // vision and 600 otherwise, doubled for spirits and multiplied by q + 1. Night
                // vision on a quality 1 spirit: 1200 * 2 * 2 = 4800 ticks.
                Holder<MobEffect> extra = ExpansionCatalog.extraEffect(brew);
                if (extra != null) {
                    entity.addEffect(new MobEffectInstance(extra,
                            (extra == MobEffects.REGENERATION ? 120 : extra == MobEffects.NIGHT_VISION ? 1200 : 600)
                                    * (spirit ? 2 : 1) * (q + 1), 0));
                }
                // Finish effects stack on top of the brew effects and ignore both spirit and
                // character.
                if (bottleFinish.equals("oak")) {
                    entity.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 1200 * (q + 1), 0));
                } else if (bottleFinish.equals("apple")) {
                    entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 120 * (q + 1), 0));
                } else if (bottleFinish.equals("smoke")) {
                    entity.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 1200 * (q + 1), 0));
                }
            } else if (name.contains("glow_berry")) {
                // Non-alcoholic drinks get at most one effect, chosen by name with glow_berry
                // checked first and scaled only by character percent. Honey at 150% character
                // gives 100 * 150 / 100 = 150 ticks.
                entity.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 1200 * character / 100, 0));
            } else if (name.contains("honey")) {
                entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100 * character / 100, 0));
            } else if (name.equals("berry_soda")) {
                entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600 * character / 100, 0));
            }
        }
        // Survival players get the empty container for the stored package kind. If the last sip
        // emptied the stack, the container replaces it in hand; otherwise it goes into the
        // inventory, or is dropped when the inventory is full. Creative players get nothing back.
        if (entity instanceof Player player && !player.getAbilities().instabuild) {
            if (result.isEmpty()) return DrinkPackaging.emptyFor(packageKind);
            ItemStack returnedItem = DrinkPackaging.emptyFor(packageKind);
            if (!player.getInventory().add(returnedItem)) {
                player.drop(returnedItem, false);
            }
        }
        return result;
    }

    @Override
    public void onCraftedBy(ItemStack stack, Level level, Player player) {
        super.onCraftedBy(stack, level, player);
        // Storage tracking starts at crafting, on the server only.
        if (!level.isClientSide) DrinkStorage.initialize(stack, level);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs on the server once every 20 game ticks, for non-creative players carrying the drink
        // in any inventory slot.
        if (!level.isClientSide && level.getGameTime() % 20 == 0 && entity instanceof Player p
                && !p.getAbilities().instabuild) {
            // Split stacked drinks into single bottles, each getting a fresh bottle id
            if (stack.getCount() > 1) {
                // The original is shrunk to one and initialized before any copies are made.
                int extras = stack.getCount() - 1; stack.setCount(1);
                DrinkStorage.initialize(stack, level);
                for (int k = 0; k < extras; k++) {
                    ItemStack each = stack.copyWithCount(1);
                    // Removing the copied BottleId before initialize is what makes each copy a
                    // separate bottle; a copy that does not fit in the inventory is dropped.
                    CompoundTag eachTag = BatchQuality.data(each); eachTag.remove("BottleId");
                    BatchQuality.write(each, eachTag); DrinkStorage.initialize(each, level);
                    if (!p.getInventory().add(each)) p.drop(each, false);
                }
            }
            // Ages the bottle using the room at the holder's position, with status 4 or 5 passed
            // as true, just as when drinking.
            var inventoryRoom = ClimateRooms.condition(level, entity.blockPosition(), ClimateProfile.COLD);
            DrinkStorage.update(stack, level, inventoryRoom.status() == 5
                    || inventoryRoom.status() == 4);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        // One copy of the data serves most lines; missing keys read as 0, false or empty, so each
        // line appears only when its data exists.
        var data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (data.contains("Package")) {
            String packageKind = data.getString("Package");
            // Unknown package kinds fall back to the glass bottle label.
            String packageName = switch (packageKind) {
                case "can" -> "sealed can (slows soda warming)";
                case "jug" -> "stoneware jug (slows warming)";
                case "corked" -> "corked bottle (protects brews)";
                case "flask" -> "insulated flask (slows all warming)";
                case "pumpkin_cup" -> "pumpkin cup (reusable)";
                case "witch_flask" -> "witch flask (insulated)";
                case "draft" -> "draft mug (reusable)";
                default -> "glass bottle";
            };
            lines.add(Component.literal("Package: " + packageName).withStyle(ChatFormatting.YELLOW));
        }
        if (data.contains("KegFinish")) lines.add(Component.literal(KegConditioning.label(stack)).withStyle(ChatFormatting.AQUA));
        if (data.getInt("WaterPurity") > 0) lines.add(Component.literal("Water: "
                + WaterPurification.name(data.getInt("WaterPurity"))).withStyle(ChatFormatting.AQUA));
        if (data.getBoolean("Concentrated")) lines.add(Component.literal(
                "Concentrated soda: richer body and a tavern premium").withStyle(ChatFormatting.GOLD));
        if (data.contains("BottleId")) {
            lines.add(Component.literal("Bottle " + BatchQuality.shortId(data.getString("BottleId"))
                    + " | Batch " + BatchQuality.shortId(data.getString("BatchId"))).withStyle(ChatFormatting.DARK_GRAY));
        }
        if (alcoholic) {
            int abvTenths = BatchQuality.proofTenths(stack);
            // ABV and proof both come from one stored proof-tenths value: 800 shows ABV 40.0% and
            // Proof 80.0. Locale.ROOT keeps the decimal point the same in every locale.
            lines.add(Component.literal("ABV " + String.format(Locale.ROOT, "%.1f", abvTenths / 20.0)
                    + "% | Proof " + String.format(Locale.ROOT, "%.1f", abvTenths / 10.0)).withStyle(ChatFormatting.AQUA));
        }
        if (alcoholic) {
            // Shows the intoxication dose for this proof as a percentage of 400 using integer
            // division, so a dose of 100 shows +25%.
            lines.add(Component.literal("Alcohol meter: up to +"
                    + (Intoxication.dose(BatchQuality.proofTenths(stack)) * 100 / 400)
                    + "% per serving").withStyle(ChatFormatting.GOLD));
        }
        // Data that has a Strength key shows sweetness without body; data with only Sweetness also
        // shows Body.
        if (data.contains("Strength")) {
            lines.add(Component.literal("Sweetness " + data.getInt("Sweetness")
                    + " | " + data.getString("Note")).withStyle(ChatFormatting.AQUA));
        } else if (data.contains("Sweetness")) {
            lines.add(Component.literal("Sweetness " + data.getInt("Sweetness") + " | Body "
                    + data.getInt("Body") + " | " + data.getString("Note")).withStyle(ChatFormatting.AQUA));
        }
        // Warm exposure is converted from ticks to seconds and shown only while the drink is still
        // good.
        if (data.contains("StorageTime") && !DrinkStorage.tainted(stack) && !DrinkStorage.stale(stack)) {
            lines.add(Component.translatable("climate.hypersdrinks.warm",
                    data.getInt("WarmExposure") / 20).withStyle(ChatFormatting.GRAY));
        }
        if (DrinkStorage.tainted(stack) || DrinkStorage.stale(stack)) {
            lines.add(Component.translatable("climate.hypersdrinks.bad_drink")
                    .withStyle(ChatFormatting.RED));
        } else {
            var custom = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
            if (custom.copyTag().getBoolean("Chilled")) {
                lines.add(Component.translatable("climate.hypersdrinks.chilled").withStyle(ChatFormatting.AQUA));
            }
        }
        if (alcoholic) {
            if (data.contains("Craftsmanship")) {
                lines.add(Component.translatable("tooltip.hypersdrinks.craftsmanship",
                        data.getInt("Craftsmanship")).withStyle(ChatFormatting.GREEN));
            }
            if (data.contains("CellarWork")) {
                lines.add(Component.translatable("tooltip.hypersdrinks.cellaring_care",
                        BatchQuality.cellaringCarePercent(data)).withStyle(ChatFormatting.GREEN));
            }
            if (data.contains("Strain")) {
                lines.add(Component.literal("Yeast vitality " + data.getInt("Vitality")
                        + "; generation " + data.getInt("Generation")
                        + "; bitterness " + data.getInt("Bitterness")
                        + "; body " + data.getInt("Body")).withStyle(ChatFormatting.GRAY));
            }
            lines.add(Component.translatable("tooltip.hypersdrinks.quality." + quality(stack)).withStyle(ChatFormatting.GOLD));
            lines.add(Component.translatable("tooltip.hypersdrinks.alcohol").withStyle(ChatFormatting.GRAY));
            // Spirits show the distilling requirement for their base, and other drinks show the
            // brewing requirement.
            int required = HypersDrinks.name(stack).endsWith("_spirit")
                    ? BrewingMastery.distillingRequired(BrewingMastery.base(stack))
                    : BrewingMastery.required(BrewingMastery.base(stack));
            lines.add(Component.translatable("mastery.hypersdrinks.requires", required)
                    .withStyle(ChatFormatting.GRAY));
            if (!finish(stack).isEmpty()) lines.add(Component.translatable("tooltip.hypersdrinks.finish." + finish(stack)).withStyle(ChatFormatting.GREEN));
            String base = BrewingMastery.base(stack);
            Holder<MobEffect> extra = ExpansionCatalog.extraEffect(base);
            if (extra != null) lines.add(Component.translatable("tooltip.hypersdrinks.extra",
                    Component.translatable(extra.value().getDescriptionId())).withStyle(ChatFormatting.BLUE));
            // These are the same ten bases that have dedicated effects in finishUsingItem; only
            // they get a brew description line.
            if (base.equals("honey") || base.equals("glow") || base.equals("nether")
                    || base.equals("malt") || base.equals("roasted") || base.equals("pale_ale")
                    || base.equals("lager") || base.equals("stout") || base.equals("wheat_beer")
                    || base.equals("fruit_wine")) {
                lines.add(Component.translatable("tooltip.hypersdrinks.brew." + base).withStyle(ChatFormatting.BLUE));
            }
        }
    }
}
