/*
 * Tracks a drink batch's quality values in an item stack's custom data tag and derives bottle
 * stats from them. create seeds yeast and recipe-keyword base values, and ensureBatch adds a batch
 * id with seeded random jitter. The observe methods add climate samples, per-phase care, cellaring
 * work and barrel wood work to the same tag while the drink ferments or ages. bottle copies that
 * tag, computes final strength, proof, sweetness, bitterness, body and note for one bottle and
 * writes them to the result. blend averages two bottles, and effectPercent and report read the
 * values back.
 */
package com.midatix.drinks;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class BatchQuality {
    /**
     * Picked with a seeded random index bounded by NOTES.length, so adding or reordering entries
     * changes which note a given seed produces.
     */
    private static final String[] NOTES = {"crisp", "floral", "spiced", "earthy", "bright", "toasty", "fruity", "smooth"};

    /**
     * Returns a copy, so changes to the tag reach the stack only through write; a stack without
     * custom data yields an empty tag.
     */
    public static CompoundTag data(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static void write(ItemStack stack, CompoundTag data) {
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
    }

    public static CompoundTag create(String recipe, ItemStack yeast) {
        CompoundTag value = new CompoundTag();
        String strain = HypersDrinks.name(yeast);
        value.putString("Strain", strain);
        CompoundTag yeastData = data(yeast);
        // Yeast without Vitality starts at 70, and stored values are clamped to 10..100, so 150
        // becomes 100; a missing Generation reads as 0.
        value.putInt("Vitality", yeastData.contains("Vitality") ? Math.clamp(yeastData.getInt("Vitality"), 10, 100) : 70);
        value.putInt("Generation", yeastData.getInt("Generation"));
        value.putInt("Sugar", baseSugar(recipe));
        value.putInt("Bitterness", baseBitterness(recipe));
        value.putInt("Body", baseBody(recipe));
        return value;
    }

    private static int baseSugar(String recipe) {
        // Substring checks run in order and the first match wins, so a name containing both "mead"
        // and "wine" gets 90; a name with no keyword gets 55.
        return recipe.contains("mead") ? 90 : recipe.contains("wine") ? 80 : recipe.contains("cider") ? 65 : 55;
    }

    private static int baseBitterness(String recipe) {
        // "ipa" is checked before "ale" because it decides the result whenever both appear; any
        // name containing "ale" otherwise gets 50, and a name with no keyword gets 5.
        return recipe.contains("ipa") ? 85 : recipe.contains("ale") ? 50 : recipe.contains("stout") || recipe.contains("porter") ? 35 : 5;
    }

    private static int baseBody(String recipe) {
        // Stout or porter gives 85, lager or cider gives 30, and anything else gives 55.
        return recipe.contains("stout") || recipe.contains("porter") ? 85 : recipe.contains("lager") || recipe.contains("cider") ? 30 : 55;
    }

    /**
     * Runs at most once per tag, because an existing BatchId means the jitter has already been
     * applied.
     */
    public static void ensureBatch(CompoundTag data, String recipe) {
        if (data.contains("BatchId")) {
            return;
        }
        UUID uuid = UUID.randomUUID();
        // Seeding from the batch UUID ties all of this batch's jitter and its note to that id.
        Random random = new Random(uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits());
        data.putString("BatchId", uuid.toString());
        // nextInt(17) - 8 gives -8..+8, and the result is clamped to 5..100, so base 90 becomes
        // 82..98; bitterness and body below use ±10 and clamp to 0..100.
        data.putInt("Sugar", Math.clamp((data.contains("Sugar") ? data.getInt("Sugar") : baseSugar(recipe)) + random.nextInt(17) - 8, 5, 100));
        data.putInt("Bitterness", Math.clamp((data.contains("Bitterness") ? data.getInt("Bitterness") : baseBitterness(recipe)) + random.nextInt(21) - 10, 0, 100));
        data.putInt("Body", Math.clamp((data.contains("Body") ? data.getInt("Body") : baseBody(recipe)) + random.nextInt(21) - 10, 0, 100));
        data.putString("Note", NOTES[random.nextInt(NOTES.length)]);
    }

    /**
     * Only counted when rate is positive; summed totals divided by ClimateSamples give the average
     * that strength uses.
     */
    public static void observe(CompoundTag data, ClimateRooms.Condition room) {
        if (room.rate() <= 0) {
            return;
        }
        // After this many samples the tag stops accumulating, so the average stays fixed and the
        // long totals stop growing.
        final int limit = 1200000;
        int samples = Math.clamp(data.getInt("ClimateSamples"), 0, limit);
        if (samples >= limit) {
            return;
        }
        data.putInt("ClimateSamples", samples + 1);
        data.putLong("TemperatureTotal", data.getLong("TemperatureTotal") + room.temperature());
        data.putLong("HumidityTotal", data.getLong("HumidityTotal") + room.humidity());
    }

    /**
     * Only phases 0..2 count, and only while the room status is 5 or 6; care grows by rate and is
     * capped at the phase length, so it can never pass 100%.
     */
    public static void observePhase(CompoundTag data, int phase, ClimateRooms.Condition room) {
        if (phase < 0 || phase > 2 || room.status() != 5 && room.status() != 6) {
            return;
        }
        String key = "PhaseCare" + phase;
        data.putLong(key, Math.min(ClimateProfile.phaseLength(phase), data.getLong(key) + room.rate()));
    }

    public static int phaseCarePercent(CompoundTag data, int phase) {
        if (phase < 0 || phase > 2) {
            return 0;
        }
        // For example, care 450 in a phase of length 600 gives 75%; the Math.max guards against a
        // zero length.
        return Math.clamp(data.getLong("PhaseCare" + phase) * 100 / Math.max(1L, ClimateProfile.phaseLength(phase)), 0, 100);
    }

    public static int craftsmanship(CompoundTag data) {
        int stars = 0;
        for (int phase = 0; phase < 3; phase++) {
            // A phase earns a star at 60% care, compared by multiplying rather than dividing to
            // avoid truncation; a length of 1000 needs care of 600, giving 0..3 stars.
            if (data.getLong("PhaseCare" + phase) * 10 >= ClimateProfile.phaseLength(phase) * 6L) {
                stars++;
            }
        }
        return stars;
    }

    /**
     * Shared cap for total cellar work and for each wood's barrel work.
     */
    private static final int MAX_CELLAR_WORK = 4320000;

    public static void observeCellaring(CompoundTag data, ClimateRooms.Condition room) {
        if (room.rate() <= 0) {
            return;
        }
        long work = Math.clamp(data.getLong("CellarWork"), 0, MAX_CELLAR_WORK);
        // delta is cut to the room left under the cap, so once CellarWork is full further
        // observations add nothing.
        long delta = Math.min((long) room.rate(), MAX_CELLAR_WORK - work);
        data.putLong("CellarWork", work + delta);
        if (room.status() == 5 || room.status() == 6) {
            // Ideal time grows by the same delta but never above total work, which keeps the ratio
            // in cellaringCarePercent at most 1.
            data.putLong("CellarIdeal", Math.min(work + delta, Math.max(0, data.getLong("CellarIdeal")) + delta));
        }
    }

    public static int cellaringCarePercent(CompoundTag data) {
        long work = Math.clamp(data.getLong("CellarWork"), 0, MAX_CELLAR_WORK);
        // Work 1000 with ideal 250 gives 25%; with no work it returns 0 instead of dividing by
        // zero.
        return work == 0 ? 0
                : Math.clamp(Math.max(0, data.getLong("CellarIdeal")) * 100 / work, 0, 100);
    }

    public static void observeBarrel(CompoundTag data, String wood, int rate) {
        // Plain barrels add nothing; the key, such as "OakWork", is what influence and barrelNote
        // read.
        if (rate <= 0 || wood.equals("Plain")) {
            return;
        }
        String key = wood + "Work";
        data.putLong(key, Math.min(MAX_CELLAR_WORK, data.getLong(key) + rate));
    }

    private static int influence(CompoundTag data, String wood) {
        // One point per 2400 work, capped at 18, which is reached at 43200 work.
        return (int) Math.min(18, data.getLong(wood + "Work") / 2400);
    }

    private static String barrelNote(CompoundTag data) {
        long oak = data.getLong("OakWork");
        long honey = data.getLong("HoneyWork");
        long copper = data.getLong("CopperWork");
        // Without barrel work the batch keeps its own note; otherwise the largest wood wins, and
        // ties go to oak, then honey.
        if (oak == 0 && honey == 0 && copper == 0) return data.getString("Note");
        return oak >= honey && oak >= copper ? "woody" : honey >= copper ? "floral" : "crisp";
    }

    public static int strength(CompoundTag data, long age, int rate) {
        // Progress is age as a percentage of the configured ferment time, with a minimum divisor
        // of 1.
        int progress = Math.clamp(age * 100L / Math.max(1, DrinksConfig.FERMENT.get()), 0, 100);
        int sugar = data.contains("Sugar") ? data.getInt("Sugar") : 55;
        int vitality = data.contains("Vitality") ? data.getInt("Vitality") : 70;
        // Mean temperature over all samples, defaulting to 190 when none were taken.
        int warmth = data.getInt("ClimateSamples") > 0
                ? (int) (data.getLong("TemperatureTotal") / data.getInt("ClimateSamples"))
                : 190;
        // Each 20 units away from 190 shifts strength by 1, capped at ±8; integer division
        // truncates, so 205 gives 0.
        int climate = Math.clamp((warmth - 190) / 20, -8, 8);
        // With sugar 80, vitality 70, climate 0 and rate 500, the sum is 640 + 70 - 5 = 705; at
        // 10% progress that gives 70, and at 100% it clamps to 120.
        return Math.clamp((sugar * 8 + vitality + climate - rate / 100) * progress / 100, 10, 120);
    }

    public static int proofTenths(ItemStack stack) {
        // Non-drink items and non-alcoholic drinks have no proof.
        if (!(stack.getItem() instanceof DrinkItem drink) || !drink.alcoholic()) return 0;
        CompoundTag tag = data(stack);
        // A stored ProofTenths wins; otherwise proof is doubled Strength, where the default
        // strength of 50 gives 100.
        if (tag.contains("ProofTenths")) return Math.clamp(tag.getInt("ProofTenths"), 0, 1200);
        int strength = tag.contains("Strength") ? tag.getInt("Strength") : 50;
        int proof = Math.clamp(strength * 2, 20, 240);
        String name = HypersDrinks.name(stack);
        // A drink counts as a spirit by its name suffix, by the named reserve, or by being the
        // output of a blend whose first input is a spirit.
        boolean spirit = name.endsWith("_spirit") || name.equals("sovereign_reserve") || ExpansionCatalog.BLEND_RECIPES.stream()
                .anyMatch(recipe -> recipe.output().equals(name) && recipe.first().endsWith("_spirit"));
        // Spirits are multiplied by 5 within 400..1200, so 100 becomes 500.
        return spirit ? Math.clamp(proof * 5, 400, 1200) : proof;
    }

    public static int sweetness(CompoundTag data, long age) {
        int progress = Math.clamp(age * 100L / Math.max(1, DrinksConfig.FERMENT.get()), 0, 100);
        int sugar = data.contains("Sugar") ? data.getInt("Sugar") : 55;
        // Sugar left falls linearly with progress: sugar 80 at 50% leaves 40, which gives 48 after
        // the +8.
        int remaining = sugar * (100 - progress) / 100;
        return Math.clamp(remaining + 8, 0, 100);
    }

    public static void bottle(ItemStack result, CompoundTag source, String recipe, long age, int rate, int serial) {
        // Works on a copy, so the batch tag passed in stays unchanged for later bottles.
        CompoundTag value = source.copy();
        ensureBatch(value, recipe);
        value.putString("BottleId", UUID.randomUUID().toString());
        value.putInt("BottleNumber", serial);
        value.putInt("Craftsmanship", craftsmanship(value));
        // A variance of -2..+2 seeded by the bottle id's hash makes bottles from one batch differ
        // slightly.
        int variance = new Random(value.getString("BottleId").hashCode()).nextInt(5) - 2;
        int oak = influence(value, "Oak");
        int honey = influence(value, "Honey");
        int copper = influence(value, "Copper");
        // Copper adds half its influence and honey a quarter, so full copper and honey add 9 + 4.
        value.putInt("Strength", Math.clamp(strength(value, age, rate) + variance + copper / 2 + honey / 4, 10, 120));
        value.putInt("ProofTenths", Math.clamp(value.getInt("Strength") * 2, 20, 240));
        value.putInt("Sweetness", Math.clamp(sweetness(value, age) + honey, 0, 100));
        // Bitterness moves with the variance and body against it; copper lowers bitterness and oak
        // raises body.
        value.putInt("Bitterness", Math.clamp(value.getInt("Bitterness") + variance - copper / 2, 0, 100));
        value.putInt("Body", Math.clamp(value.getInt("Body") - variance + oak, 0, 100));
        value.putString("Note", barrelNote(value));
        write(result, value);
    }

    public static void identify(ItemStack stack) {
        // Only single drink items get an identity; stacks of several are skipped.
        if (!(stack.getItem() instanceof DrinkItem) || stack.getCount() != 1) return;
        CompoundTag value = data(stack);
        if (value.contains("BottleId")) return;
        UUID id = UUID.randomUUID();
        value.putString("BottleId", id.toString());
        // An existing batch id is kept, so a bottle stays linked to its batch.
        if (!value.contains("BatchId")) value.putString("BatchId", UUID.randomUUID().toString());
        String name = HypersDrinks.name(stack);
        // Drinks that are not fermented or spirits and have no profile get sweetness and body of
        // ±15 around 55 and 50, plus a note, all seeded from the bottle id.
        if (!name.endsWith("_fermented") && !name.endsWith("_spirit") && !value.contains("Sweetness")) {
            Random random = new Random(id.getMostSignificantBits() ^ id.getLeastSignificantBits());
            value.putInt("Sweetness", Math.clamp(55 + random.nextInt(31) - 15, 0, 100));
            value.putInt("Body", Math.clamp(50 + random.nextInt(31) - 15, 0, 100));
            value.putString("Note", NOTES[random.nextInt(NOTES.length)]);
        }
        write(stack, value);
    }

    public static void blend(ItemStack result, ItemStack firstStack, ItemStack secondStack) {
        CompoundTag first = data(firstStack);
        CompoundTag second = data(secondStack);
        // Starts from the result's own data, so values not set below are kept.
        CompoundTag value = data(result);
        value.putString("BatchId", UUID.randomUUID().toString());
        value.putString("ParentA", first.getString("BatchId"));
        value.putString("ParentB", second.getString("BatchId"));
        value.putString("BottleA", first.getString("BottleId"));
        value.putString("BottleB", second.getString("BottleId"));
        // The blend keeps the lower craftsmanship; the other stats are integer averages, so 7 and
        // 8 give 7.
        value.putInt("Craftsmanship", Math.min(first.getInt("Craftsmanship"), second.getInt("Craftsmanship")));
        value.putInt("Strength", (first.getInt("Strength") + second.getInt("Strength")) / 2);
        // Uses proofTenths rather than stored tags, so either parent's fallback or spirit proof
        // enters the average.
        value.putInt("ProofTenths", (proofTenths(firstStack) + proofTenths(secondStack)) / 2);
        value.putInt("Sweetness", (first.getInt("Sweetness") + second.getInt("Sweetness")) / 2);
        value.putInt("Bitterness", (first.getInt("Bitterness") + second.getInt("Bitterness")) / 2);
        value.putInt("Body", (first.getInt("Body") + second.getInt("Body")) / 2);
        value.putString("Note", first.getString("Note").isEmpty() ? second.getString("Note") : first.getString("Note"));
        write(result, value);
    }

    public static int effectPercent(ItemStack stack) {
        CompoundTag value = data(stack);
        if (!value.contains("Strength")) {
            // A drink with no quality data has a neutral 100% effect.
            if (!value.contains("Sweetness")) return 100;
            int sweetness = value.getInt("Sweetness") - 55;
            int weight = value.getInt("Body") - 50;
            // Sweetness 70 and body 65 give 100 + 5 + 3 = 108, within 80..120.
            return Math.clamp(100 + sweetness / 3 + weight / 5, 80, 120);
        }
        // Strength 90, body 60 and 3 stars give 100 + 20 + 2 + 15 = 137, within 70..145.
        int percent = 100 + (value.getInt("Strength") - 50) / 2
                + (value.getInt("Body") - 50) / 5
                + value.getInt("Craftsmanship") * 5;
        return Math.clamp(percent, 70, 145);
    }

    public static String shortId(String value) {
        // Shows the first 8 characters of an id, or "untracked" when the id is empty.
        return value.isEmpty() ? "untracked" : value.substring(0, Math.min(8, value.length()));
    }

    public static String report(String recipe, CompoundTag data, long age, int rate, boolean contaminated) {
        int progress = Math.clamp(age * 100L / Math.max(1, DrinksConfig.FERMENT.get()), 0, 100);
        int vitality = data.contains("Vitality") ? data.getInt("Vitality") : 70;
        // Uses the same barrel bonuses as bottle but without the per-bottle variance, so a bottled
        // value can differ by up to 2.
        int strength = Math.clamp(strength(data, age, rate) + influence(data, "Copper") / 2 + influence(data, "Honey") / 4, 10, 120);
        // ABV is strength / 10 and proof is strength / 5, so 120 shows 12.0% and 24.0; Locale.ROOT
        // keeps the decimal point fixed.
        return "Batch " + shortId(data.getString("BatchId")) + " \u2014 " + recipe.replace('_', ' ')
                + " | Fermented " + progress + "%"
                + " | Estimated ABV " + String.format(Locale.ROOT, "%.1f", strength / 10.0) + "% / Proof " + String.format(Locale.ROOT, "%.1f", strength / 5.0)
                + " | Sweetness " + Math.clamp(sweetness(data, age) + influence(data, "Honey"), 0, 100) + "/100"
                + " | Bitterness " + Math.clamp(data.getInt("Bitterness") - influence(data, "Copper") / 2, 0, 100) + "/100"
                + " | Body " + Math.clamp((data.contains("Body") ? data.getInt("Body") : 55) + influence(data, "Oak"), 0, 100) + "/100"
                + " | " + barrelNote(data)
                + " | Yeast " + (data.getString("Strain").isEmpty() ? "traditional" : data.getString("Strain").replace('_', ' '))
                + " (vitality " + vitality + ", generation " + data.getInt("Generation") + ")"
                + " | Stress " + rate + "/" + DrinksConfig.TAINT.get()
                + (contaminated ? " | CONTAMINATED" : "");
    }
}
