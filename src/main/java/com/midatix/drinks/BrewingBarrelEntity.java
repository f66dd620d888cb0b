/*
 * A brewing barrel block entity that holds one batch of a named brew, ages it, and hands out
 * bottles until remaining reaches zero. A batch starts from a mash item, whose custom data can
 * carry quality traits, age, stress, taint and a bottle count; packBatch writes the same keys back
 * into a mash. The static tick runs once every 20 game ticks while a batch is active: it reads the
 * per-tick cached climate condition, advances the ClimateBatch and records observations into the
 * traits tag. Once age reaches DrinksConfig.FERMENT, one glass bottle becomes a fermented drink
 * whose quality is capped by the climate. menuData feeds seven derived progress values to the
 * menu, and saveAdditional/loadAdditional persist the batch and the three-slot inventory.
 */
package com.midatix.drinks;

import java.util.Arrays;

import com.midatix.drinks.ClimateRooms.Condition;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Implementing MenuProvider lets the block open a BrewingBarrelMenu bound to this entity.
 */
public class BrewingBarrelEntity extends BlockEntity implements MenuProvider {
    /**
     * The brew name is matched against HypersDrinks.BREWS. menuData index 4 reports the result of
     * indexOf, which is -1 for a name not in that array.
     */
    private String brew = "";
    /**
     * Long.MIN_VALUE never equals a real game time, so the first condition() call always computes.
     */
    private long conditionTick = Long.MIN_VALUE;
    private Condition lastCondition;
    private ClimateProfile lastProfile;

    /**
     * The result is cached for one game tick and one profile. It is recomputed when nothing is
     * cached, when game time has moved on, or when the phase-based profile differs from the cached
     * one. level must be non-null.
     */
    public Condition condition() {
        ClimateProfile current = profile();
        if (lastCondition == null || conditionTick != level.getGameTime() || !current.equals(lastProfile)) {
            conditionTick = level.getGameTime(); lastProfile = current;
            lastCondition = AmbientBrewing.condition(level, worldPosition, current);
        }
        return lastCondition;
    }

    public String nextStep() {
        // remaining == 0 is how the entity marks that no batch is active.
        if (remaining == 0) return "Add one mash and press Start batch. Grain or honey mead starts at mastery 0.";
        if (!inventory.getStackInSlot(2).isEmpty()) return "Collect the finished bottle from the output slot first.";
        if (age() >= DrinksConfig.FERMENT.get())
            return inventory.getStackInSlot(1).isEmpty() ? "Fresh brew is ready. Add glass bottles, then press Bottle one."
                    : "Fresh brew is ready. Press Bottle one, then collect the output.";
        // Adding 19 before dividing by 20 rounds the remaining ticks up to whole seconds. For
        // example, 25 ticks left gives (25+19)/20 = 2. Math.max keeps the hint from showing 0.
        return AmbientBrewing.advice(condition(), profile()) + " " + Math.max(1, (DrinksConfig.FERMENT.get()-age()+19)/20)
                + " work seconds to Fresh; stay nearby.";
    }

    /**
     * traits is copied from the mash's custom data and receives quality keys during ticks, such as
     * LongAging and Vitality.
     */
    private CompoundTag traits = new CompoundTag();
    /**
     * This is a game time back-dated by the stored brew age. age() reads it only to derive
     * climate.age for saves that lack a stored climate age.
     */
    private long started;

    public String sample() {
        if (remaining == 0) return "No active batch.";
        int phase = fermentationPhase();
        ClimateProfile target = profile();
        // The phase indexes a four-entry array, so any value outside 0–3 from ClimateProfile.phase
        // would throw.
        String label = new String[] {"Pitch", "Vigorous", "Settling", "Cellaring"}[phase];
        String care = phase < 3 ? " | Ideal care " + BatchQuality.phaseCarePercent(traits, phase) + "% (60% earns mark)"
                : " | Cellaring care " + BatchQuality.cellaringCarePercent(traits) + "% (70% earns a tavern premium)";
        // Temperatures are stored in tenths of a degree, so a low of 185 prints as 18.5. Humidity
        // bounds print as whole percents.
        return nextStep() + " | Phase " + label + " | Target " + target.low()/10.0 + "–"
                + target.high()/10.0 + " C / " + target.humidityLow() + "–" + target.humidityHigh() + "% humidity"
                + care + " | Craftsmanship " + BatchQuality.craftsmanship(traits) + "/3 | "
                + BatchQuality.report(brew, traits, age(), climate.stress, climate.tainted);
    }

    public int phaseCarePercent() { return BatchQuality.phaseCarePercent(traits, fermentationPhase()); }
    public int cellaringCarePercent() { return BatchQuality.cellaringCarePercent(traits); }

    public int craftsmanship() { return BatchQuality.craftsmanship(traits); }
    public String brewName() { return brew; }

    /**
     * The batch's age, stress and taint live here rather than in fields of the barrel.
     */
    public final ClimateBatch climate = new ClimateBatch();
    /**
     * loadAdditional sets this when the tag has no ClimateAge, and age() clears it after deriving
     * the age once.
     */
    private boolean legacyAge;
    /**
     * This counts bottles left in the batch, from 0 to 4. Zero means idle, and most actions check
     * it first.
     */
    public int remaining;
    /**
     * The slots are 0 for mash input, 1 for glass bottles and 2 for output. isItemValid admits
     * nothing into slot 2, so bottleToSlot fills it with setStackInSlot, which skips the validity
     * check.
     */
    public final ItemStackHandler inventory = new ItemStackHandler(3) {
        // Marking the entity dirty on every slot change makes inventory edits save.
        @Override protected void onContentsChanged(int slot) { setChanged(); }
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0 ? isMash(stack) : slot == 1 && stack.is(Items.GLASS_BOTTLE);
        }
    };

    public BrewingBarrelEntity(BlockPos pos, BlockState state) {
        super(HypersDrinks.BARREL_ENTITY.get(), pos, state);
    }

    private long age() {
        // Saves without a stored climate age derive it once from the start tick.
        if (legacyAge && level != null) {
            // The derived age is clamped to zero and the flag cleared, so it is computed once. The
            // derivation waits until level is set, so it cannot run during loading.
            climate.age = Math.max(0, level.getGameTime() - started); legacyAge = false;
        }
        return climate.age;
    }

    public int fermentationPhase() { return ClimateProfile.phase(age()); }
    public ClimateProfile profile() {
        int phase = fermentationPhase();
        // Phase 3 uses the shared CELLAR profile whatever the brew is. Phases 0–2 use the
        // brew-specific fermentation profile.
        return phase == 3 ? ClimateProfile.CELLAR : ClimateProfile.fermentation(brew, phase);
    }
    /**
     * A barrel counts as upgraded when it is any of the three special barrel blocks. Those switch
     * quality to longQuality and enable LongAging tracking.
     */
    public boolean upgraded() { return getBlockState().is(HypersDrinks.OAK_RESERVE_BARREL.get())
            || getBlockState().is(HypersDrinks.HONEYWOOD_BARREL.get())
            || getBlockState().is(HypersDrinks.COPPER_FERMENTER.get()); }
    public String barrelStyle() { return getBlockState().is(HypersDrinks.OAK_RESERVE_BARREL.get()) ? "Oak"
            : getBlockState().is(HypersDrinks.HONEYWOOD_BARREL.get()) ? "Honey"
            : getBlockState().is(HypersDrinks.COPPER_FERMENTER.get()) ? "Copper" : "Plain"; }
    public int outputQuality() {
        // Upgraded barrels take longQuality of the current age. Plain barrels take the larger of
        // normal quality and the LongAging value stored in traits, clamped to 0–5, so quality
        // earned in an upgraded barrel survives packBatch into a plain one. The climate cap then
        // bounds either result.
        int candidate = upgraded() ? DrinksConfig.longQuality(age()) : Math.max(DrinksConfig.quality(age()),
                Math.clamp(traits.getInt("LongAging"), 0, 5));
        return Math.min(candidate, climate.qualityCap());
    }

    public int bottlingRequired() {
        // Bottling needs whichever mastery is higher: the brew's own requirement or the one for
        // the achieved long-aging quality.
        return Math.max(BrewingMastery.required(brew),
                BrewingMastery.longAgingRequired(outputQuality()));
    }

    public static void tick(Level level, BlockPos pos, BlockState state, BrewingBarrelEntity barrel) {
        // Lantern brews stay frozen while the DLC content is disabled.
        if (!DlcContent.enabled() && HarvestCatalog.lantern(barrel.brew)) return;
        // Work happens only once per 20 game ticks and only while a batch is active.
        if (level.getGameTime() % 20 != 0 || barrel.remaining <= 0) return;
        // Calling age() first migrates an underived age before climate.age is read below.
        barrel.age();
        // The age and phase are captured before climate.tick changes them, so the observations
        // below use the state the step started in.
        long before = barrel.climate.age; int phase = ClimateProfile.phase(before); barrel.profile();
        Condition condition = barrel.condition();
        barrel.climate.tick(level, condition);
        // Before reaching FERMENT the step feeds fermentation and per-phase care. After that it
        // feeds cellaring care instead.
        if (before < DrinksConfig.FERMENT.get()) {
            BatchQuality.observe(barrel.traits, condition); BatchQuality.observePhase(barrel.traits, phase, condition);
        } else BatchQuality.observeCellaring(barrel.traits, condition);
        BatchQuality.observeBarrel(barrel.traits, barrel.barrelStyle(), condition.rate());
        // Past threshold(3), upgraded barrels store LongAging as a running maximum, so the stored
        // value never drops.
        if (barrel.upgraded() && barrel.climate.age >= DrinksConfig.threshold(3))
            barrel.traits.putInt("LongAging", Math.max(barrel.traits.getInt("LongAging"), DrinksConfig.longQuality(barrel.climate.age)));
        // During fermentation, a batch with Vitality of at least 85 gains 2 extra ticks of age
        // whenever the climate step advanced it at all.
        if (before < DrinksConfig.FERMENT.get() && barrel.climate.age > before && barrel.traits.getInt("Vitality") >= 85)
            barrel.climate.age += 2;
        // Age and traits change on every work step, so the entity is marked dirty each time.
        barrel.setChanged();
    }

    public static boolean isMash(ItemStack stack) {
        // A stack is mash if it matches the item named after any brew plus "_mash".
        for (String brew : HypersDrinks.BREWS) {
            if (stack.is(HypersDrinks.item(brew + "_mash"))) return true;
        }
        return false;
    }

    public boolean startBatch(Player player, ItemStack mash) {
        // The batch is refused for blocked content, while a batch is already running, or for
        // non-mash items.
        if (DlcContent.blocked(mash) || remaining > 0 || !isMash(mash)) return false;
        if (!BrewingMastery.check(player, BrewingMastery.required(BrewingMastery.base(mash)))) return false;
        // copyTag gives a separate tag, so editing traits leaves the stack's data untouched.
        CompoundTag packed = mash.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        traits = packed.copy();
        // These keys are moved into fields below rather than kept as traits. Stripping them keeps
        // the traits tag free of them until packBatch adds them back.
        for (String k : new String[] {"ClimateAge", "ClimateStress", "BrewAge", "Bottles", "Tainted"}) traits.remove(k);
        brew = HypersDrinks.name(mash).replace("_mash", ""); BatchQuality.ensureBatch(traits, brew);
        // Back-dating started by BrewAge keeps the derived age consistent with the stored age.
        started = level.getGameTime() - Math.max(0, packed.getLong("BrewAge")); legacyAge = false;
        // ClimateAge is preferred and BrewAge is the fallback. Negative stored values become 0.
        climate.age = Math.max(0, packed.contains("ClimateAge") ? packed.getLong("ClimateAge") : packed.getLong("BrewAge"));
        climate.stress = Math.clamp(packed.getInt("ClimateStress"), 0, 12_000);
        climate.tainted = packed.getBoolean("Tainted");
        // A stored Bottles count is clamped to 1–4, so even a packed 0 restarts with one bottle. A
        // mash without the key gives a full batch of 4.
        remaining = packed.contains("Bottles") ? Math.clamp(packed.getInt("Bottles"), 1, 4) : 4;
        // Shrinking the stack directly skips the handler's onContentsChanged, which is why
        // setChanged is called here.
        mash.shrink(1); setChanged(); return true;
    }

    public boolean startFromSlot(Player player) { return startBatch(player, inventory.getStackInSlot(0)); }

    public boolean bottleToSlot(Player player) {
        if (!DlcContent.enabled() && HarvestCatalog.lantern(brew)) return false;
        // Bottling needs an active batch, an age of at least FERMENT, and a glass bottle in slot
        // 1.
        if (remaining == 0 || age() < DrinksConfig.FERMENT.get()
                || !inventory.getStackInSlot(1).is(Items.GLASS_BOTTLE)) return false;
        if (!BrewingMastery.check(player, bottlingRequired())) return false;
        int quality = outputQuality();
        var drink = new ItemStack(HypersDrinks.item(brew + "_fermented"));
        // 5 - remaining is the bottle's ordinal, so the first of four bottles is 1 and the last is
        // 4.
        BatchQuality.bottle(drink, traits, brew, age(), climate.stress, 5 - remaining);
        DrinkItem.setQuality(drink, quality);
        if (climate.tainted) DrinkStorage.taint(drink);
        DrinkStorage.initialize(drink, level);
        // The output slot is checked only after the drink is built. A full slot returns false
        // before any bottle is consumed or remaining changes.
        if (!inventory.getStackInSlot(2).isEmpty()) return false;
        inventory.extractItem(1, 1, false); inventory.setStackInSlot(2, drink);
        if (brew.equals("lantern_ale")) HarvestCatalog.award(player, "lantern_ale");
        if (quality >= 1 && HarvestCatalog.seasonal(drink)) HarvestCatalog.award(player, "aged");
        // The experience is 2 + 3 per quality level, so quality 2 gives 8.
        remaining--; player.giveExperiencePoints(2 + quality * 3);
        BrewingMastery.award(player, brew, quality);
        setChanged(); return true;
    }

    /**
     * Every value is recomputed from live state on each get, and set ignores writes, so the menu
     * can only read.
     */
    public final ContainerData menuData = new ContainerData() {
        @Override public int get(int index) {
            long elapsed = age();
            int earned = Math.clamp(traits.getInt("LongAging"), 0, 5);
            int current = upgraded() ? DrinksConfig.longQuality(elapsed)
                    : Math.max(DrinksConfig.quality(elapsed), earned);
            // The stage is -1 when idle, 0 while fermenting, and otherwise quality + 1. For
            // example, quality 2 gives stage 3.
            int stage = remaining == 0 ? -1 : elapsed < DrinksConfig.FERMENT.get() ? 0 : current + 1;
            // The final stage is 6 for upgraded barrels. Plain barrels stop at 3 unless earned
            // LongAging pushes the limit to earned + 1.
            int last = upgraded() ? 6 : Math.max(3, earned + 1);
            // A stage spans from threshold(stage - 1) to threshold(stage). Stage 0 starts at 0,
            // and the final stage is a zero-width span.
            long begin = stage <= 0 ? 0 : DrinksConfig.threshold(stage - 1);
            long end = stage >= last ? begin : DrinksConfig.threshold(stage);
            // This is the number of ticks of age still needed to reach the next stage. It is 0
            // when idle or at the final stage.
            long left = stage >= 0 && stage < last ? Math.max(0, end - elapsed) : 0;
            // An idle barrel uses a rate of 20, so condition() is never called without a batch.
            int rate = remaining == 0 ? 20 : condition().rate();
            // This is ceiling division by the rate. For example, 45 ticks left at rate 20 gives
            // (45+19)/20 = 3. A rate of zero or less reports 0 instead of dividing.
            long seconds = rate <= 0 ? 0 : (left + rate - 1) / rate;
            // Progress is in tenths of a percent, 0–1000. For example, begin 0, end 2000 and
            // elapsed 500 give 250. Math.max(1, …) guards a zero-width span.
            int percent = stage < 0 ? 0 : stage >= last ? 1000
                    : Math.clamp((elapsed - begin) * 1000 / Math.max(1, end - begin), 0, 1000);
            return switch (index) {
                case 0 -> remaining;
                case 1 -> stage;
                case 2 -> percent;
                // Minutes are capped at Short.MAX_VALUE because container data values are synced
                // to the client as 16-bit numbers.
                case 3 -> (int) Math.min(Short.MAX_VALUE, seconds / 60);
                case 4 -> Arrays.asList(HypersDrinks.BREWS).indexOf(brew);
                case 5 -> (int) (seconds % 60);
                case 6 -> last;
                default -> 0;
            };
        }
        @Override public void set(int index, int value) {}
        @Override public int getCount() { return 7; }
    };

    /**
     * Using the block's description id gives each barrel variant its own title.
     */
    @Override public Component getDisplayName() { return Component.translatable(getBlockState().getBlock().getDescriptionId()); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory playerInventory, Player player) {
        return new BrewingBarrelMenu(id, playerInventory, this);
    }

    public ItemStack packBatch() {
        ItemStack batch = new ItemStack(HypersDrinks.item(brew + "_mash")); CompoundTag data = traits.copy();
        // Upgraded barrels write their long-aging quality into the packed data. A later plain
        // barrel then still credits it through outputQuality.
        age(); if (upgraded()) data.putInt("LongAging", Math.max(data.getInt("LongAging"), DrinksConfig.longQuality(age())));
        // These written keys are the ones startBatch and interact read back: BrewAge, Bottles, and
        // whatever climate.save adds.
        climate.save(data); data.putLong("BrewAge", age()); data.putInt("Bottles", remaining);
        batch.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return batch;
    }

    public void interact(Player player, ItemStack held) {
        // The branches are checked in order: blocked or frozen content, then a sneak with an empty
        // hand for the next-step hint, then starting an idle barrel, then waiting or bottling on
        // an active one.
        if (DlcContent.blocked(held) || (!DlcContent.enabled() && HarvestCatalog.lantern(brew))) DlcContent.explain(player);
        else if (player.isShiftKeyDown() && held.isEmpty()) player.displayClientMessage(Component.literal(nextStep()), false);
        else if (remaining == 0) {
        HypersDrinks.name(held);
        // This repeats startBatch's restore logic but takes the brew from the matched candidate.
        // It also reports progress messages and leaves the mash in creative mode.
        for (String candidate : HypersDrinks.BREWS) {
            if (held.is(HypersDrinks.item(candidate + "_mash"))) {
                if (!BrewingMastery.check(player, BrewingMastery.required(candidate))) return;
                CompoundTag packed = held.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                traits = packed.copy();
                for (String k : new String[] {"ClimateAge", "ClimateStress", "BrewAge", "Bottles", "Tainted"}) traits.remove(k);
                brew = candidate; BatchQuality.ensureBatch(traits, brew);
                started = level.getGameTime() - Math.max(0, packed.getLong("BrewAge"));
                legacyAge = false;
                climate.age = Math.max(0, packed.contains("ClimateAge") ? packed.getLong("ClimateAge") : packed.getLong("BrewAge"));
                climate.stress = Math.clamp(packed.getInt("ClimateStress"), 0, 12_000);
                climate.tainted = packed.getBoolean("Tainted");
                remaining = packed.contains("Bottles") ? Math.clamp(packed.getInt("Bottles"), 1, 4) : 4;
                if (!player.getAbilities().instabuild) held.shrink(1);
                setChanged(); say(player, "message.hypersdrinks.started");
                return;
            }
        }
        // This is reached only when the idle barrel was clicked with something that matches no
        // mash.
        say(player, "message.hypersdrinks.empty");
        } else {
            HypersDrinks.name(held);
            long age = age();
            // The wait message gets the remaining fermentation time rounded up to seconds, as in
            // nextStep, plus the bottle count.
            if (age < DrinksConfig.FERMENT.get())
                player.displayClientMessage(Component.translatable("message.hypersdrinks.wait",
                        (DrinksConfig.FERMENT.get() - age + 19) / 20, remaining), true);
            else {
                int quality = outputQuality();
                // Hand bottling needs no output slot. The drink goes to the player's inventory, or
                // is dropped at their feet when the inventory is full.
                if (held.is(Items.GLASS_BOTTLE)) {
                    if (!BrewingMastery.check(player, bottlingRequired())) return;
                    var drink = new ItemStack(HypersDrinks.item(brew + "_fermented"));
                    BatchQuality.bottle(drink, traits, brew, age(), climate.stress, 5 - remaining);
                    DrinkItem.setQuality(drink, quality);
                    if (climate.tainted) DrinkStorage.taint(drink);
                    DrinkStorage.initialize(drink, level);
                    if (brew.equals("lantern_ale")) HarvestCatalog.award(player, "lantern_ale");
                    if (quality >= 1 && HarvestCatalog.seasonal(drink)) HarvestCatalog.award(player, "aged");
                    // Creative players keep their glass bottle, as with the mash above.
                    if (!player.getAbilities().instabuild) held.shrink(1);
                    if (!player.getInventory().add(drink)) player.drop(drink, false);
                    player.giveExperiencePoints(2 + quality * 3);
                    BrewingMastery.award(player, brew, quality);
                    remaining--; setChanged(); say(player, "message.hypersdrinks.bottled");
                } else player.displayClientMessage(Component.translatable("message.hypersdrinks.ready",
                            Component.translatable("tooltip.hypersdrinks.quality." + quality), remaining), true);
            }
        }
    }

    /**
     * Passing true shows the message on the action bar instead of in chat.
     */
    private void say(Player player, String key) { player.displayClientMessage(Component.translatable(key), true); }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        // Calling age() first migrates an underived age into climate.age before climate.save
        // writes the batch.
        super.saveAdditional(tag, lookup); age(); climate.save(tag); tag.put("Traits", traits);
        tag.putString("Brew", brew); tag.putLong("Started", started); tag.putInt("Remaining", remaining);
        tag.put("Inventory", inventory.serializeNBT(lookup));
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup); climate.load(tag); traits = tag.getCompound("Traits").copy();
        // A tag without ClimateAge marks the age to be derived from Started on the first age()
        // call.
        legacyAge = !tag.contains("ClimateAge");
        // ensureBatch runs only when a brew name and a positive remaining count are both stored.
        brew = tag.getString("Brew"); if (!brew.isEmpty() && tag.getInt("Remaining") > 0) BatchQuality.ensureBatch(traits, brew);
        // remaining is clamped to 0–4.
        started = tag.getLong("Started"); remaining = Math.clamp(tag.getInt("Remaining"), 0, 4);
        // A brew name missing from BREWS stops the batch by zeroing remaining.
        if (!Arrays.asList(HypersDrinks.BREWS).contains(brew)) remaining = 0;
        // When the key is absent, the handler keeps whatever it already holds.
        if (tag.contains("Inventory")) inventory.deserializeNBT(lookup, tag.getCompound("Inventory"));
    }
}
