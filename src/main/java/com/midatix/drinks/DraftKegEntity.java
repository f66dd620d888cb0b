/*
 * Block entity for a draft keg that holds an ordered list of drink servings and hands them out
 * front-first. Sugar can prime the keg for conditioning, which finishes the servings after enough
 * work in a stable room. Every 20 game ticks while it holds servings, tick classifies the room
 * with ClimateRooms and resumes cold storage left over from a save. It then advances conditioning
 * and updates each serving's storage state. portable/place and saveAdditional/loadAdditional move
 * the same state through a keg ItemStack built with DraftKegs and KegConditioning.
 */
package com.midatix.drinks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class DraftKegEntity extends BlockEntity implements MenuProvider {
    /**
     * Index 0 is the front serving: peek and take use it, and conditioningStatus checks it for
     * KegFinish.
     */
    public final List<ItemStack> servings = new ArrayList<>();
    public boolean cold, primed, conditioningStable;
    public int conditioningWork;
    /**
     * Long.MIN_VALUE means unset. coldSavedAt holds the game time written at save while the keg
     * was cold; decision is the game time when a non-cold room stops waiting.
     */
    private long coldSavedAt = Long.MIN_VALUE, decision = Long.MIN_VALUE;
    public DraftKegEntity(BlockPos p, BlockState s) { super((BlockEntityType) com.midatix.drinks.HypersDrinks.DRAFT_KEG_ENTITY.get(), p, s); }
    @Override public Component getDisplayName() { return Component.translatable("block.hypersdrinks.draft_keg"); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return new DraftMenu(id, inv, this); }
    /**
     * Returns a copy so callers cannot change the stored serving.
     */
    public ItemStack peek() { return servings.isEmpty() ? ItemStack.EMPTY : servings.getFirst().copy(); }
    public ItemStack take() {
        if (servings.isEmpty()) return ItemStack.EMPTY;
        ItemStack s = DrinkPackaging.packageDrink(servings.removeFirst(), "draft");
        // Emptying the keg also clears priming and work, so a refilled keg starts unprimed.
        if (servings.isEmpty()) { primed = false; conditioningWork = 0; }
        setChanged(); return s;
    }
    public ItemStack portable() {
        // Bring every serving's storage state up to date before sealing them into the keg item.
        for (ItemStack drink : servings) DrinkStorage.update(drink, level, false);
        ItemStack keg = DraftKegs.pack(servings, level.registryAccess());
        KegConditioning.write(keg, primed, conditioningWork); return keg;
    }
    /**
     * place replaces all contents from the item, and clears stability and cold timers until the
     * first tick checks the new room.
     */
    public void place(ItemStack stack) { servings.clear(); servings.addAll(DraftKegs.read(stack, level.registryAccess()));
        primed = KegConditioning.primed(stack); conditioningWork = KegConditioning.work(stack); conditioningStable = false;
        coldSavedAt = Long.MIN_VALUE; decision = Long.MIN_VALUE; setChanged(); }
    public boolean prime() {
        // Priming fails if the keg is already primed or KegConditioning.eligible rejects the
        // servings; success restarts work at 0.
        if (primed || !KegConditioning.eligible(servings)) return false;
        primed = true; conditioningWork = 0; setChanged(); return true;
    }
    public void interact(Player player, ItemStack held) {
        if (held.is(Items.SUGAR)) {
            // Sugar is used only when priming succeeds, and never for a player with instabuild.
            if (prime()) { if (!player.getAbilities().instabuild) held.shrink(1);
                player.displayClientMessage(Component.literal("Keg primed: 10 minutes in a stable cold room."), true);
            } else player.displayClientMessage(Component.literal("Use one sugar on a loaded, unfinished keg; each serving can finish once."), true);
        }
    }
    /**
     * 1 = primed in a stable room, 2 = primed but not stable, 3 = front serving already finished, 0 = otherwise.
     */
    public int conditioningStatus() {
        // For example, an unprimed keg whose front serving has KegFinish gives 3; a primed keg
        // last seen in an unstable room gives 2.
        return primed ? (conditioningStable ? 1 : 2) : !servings.isEmpty() && BatchQuality.data(peek()).contains("KegFinish") ? 3 : 0;
    }
    public void conditioningStep(boolean stable) {
        conditioningStable = stable;
        // Stability is stored before the early return, so conditioningStatus shows the latest room
        // state even for an unprimed or empty keg.
        if (!primed || !stable || servings.isEmpty()) return;
        // tick calls this once per 20 game ticks and each call adds 20, so reaching 12000 takes
        // 600 calls, or 12000 game ticks: 10 minutes at 20 ticks per second, as the prime message
        // says.
        conditioningWork = Math.min(12000, conditioningWork + 20);
        // Once work reaches the cap, the servings are finished as "natural" and priming ends, so
        // the same servings are not finished twice.
        if (conditioningWork == 12000) { KegConditioning.finish(servings, "natural"); primed = false; }
        setChanged();
    }
    public static void tick(Level level, BlockPos pos, BlockState state, DraftKegEntity keg) {
        // Runs only every 20th game tick, and not at all for an empty keg.
        if (level.getGameTime() % 20 != 0 || keg.servings.isEmpty()) return;
        var r = ClimateRooms.condition(level, pos, ClimateProfile.COLD); keg.cold = r.status() == 5 || r.status() == 4;
        if (keg.coldSavedAt != Long.MIN_VALUE) {
            // After a load with a saved cold time, a room that is not cold gets a 100-game-tick
            // grace period: with checks every 20 ticks, that is five checks. Each of these returns
            // early, skipping conditioning and storage updates. If the room is still not cold at
            // the deadline, the saved time is dropped.
            if (!keg.cold) { if (keg.decision == Long.MIN_VALUE) keg.decision = level.getGameTime() + 100; if (level.getGameTime() < keg.decision) return; keg.coldSavedAt = Long.MIN_VALUE; keg.decision = Long.MIN_VALUE; }
            else { for (ItemStack s : keg.servings) DrinkStorage.resumeCold(s, keg.coldSavedAt, level); keg.coldSavedAt = Long.MIN_VALUE; keg.decision = Long.MIN_VALUE; }
        }
        // A cold room found after a reload resumes each serving's cold storage from the saved
        // time, then clears both markers.
        keg.conditioningStep(r.status() == 5 || r.status() == 6);
        // Storage is updated with the current cold reading after any resumption above.
        for (ItemStack s : keg.servings) DrinkStorage.update(s, level, keg.cold);
        keg.setChanged();
    }
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider p) {
        super.saveAdditional(tag,p); ItemStack keg = DraftKegs.pack(servings,p); KegConditioning.write(keg,primed,conditioningWork);
        tag.put("Keg", keg.save(p));
        // ColdSavedAt is written when the keg is cold or a saved time is still pending. A pending
        // time is kept as is; otherwise the current game time is used, or 0 when there is no
        // level.
        if (cold || coldSavedAt != Long.MIN_VALUE) tag.putLong("ColdSavedAt", coldSavedAt != Long.MIN_VALUE ? coldSavedAt : (level == null ? 0 : level.getGameTime()));
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider p) {
        // cold starts false after loading until the next tick reads the room again.
        super.loadAdditional(tag,p); ItemStack keg = ItemStack.parseOptional(p, tag.getCompound("Keg")); servings.clear(); servings.addAll(DraftKegs.read(keg,p)); primed = KegConditioning.primed(keg); conditioningWork = KegConditioning.work(keg); conditioningStable = false; coldSavedAt = tag.contains("ColdSavedAt") ? tag.getLong("ColdSavedAt") : Long.MIN_VALUE; decision = Long.MIN_VALUE; cold = false;
    }
}
