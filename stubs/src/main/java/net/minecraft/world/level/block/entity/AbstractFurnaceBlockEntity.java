// Stand-in of net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity for this project: input, fuel and result slots; burns fuel and cooks recipes of its type.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_FUEL = 1;
    public static final int SLOT_RESULT = 2;
    public static final int BURN_TIME_STANDARD = 200;
    private static final int[] SLOTS_FOR_UP = {SLOT_INPUT};
    private static final int[] SLOTS_FOR_DOWN = {SLOT_RESULT, SLOT_FUEL};
    private static final int[] SLOTS_FOR_SIDES = {SLOT_FUEL};

    protected NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    int litTime;
    int litDuration;
    int cookingProgress;
    int cookingTotalTime;
    private final RecipeType<? extends AbstractCookingRecipe> recipeType;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                         RecipeType<? extends AbstractCookingRecipe> recipeType) {
        super(type, pos, state);
        this.recipeType = recipeType;
    }

    public boolean isLit() { return litTime > 0; }

    @Override
    public int getContainerSize() { return items.size(); }

    @Override
    protected NonNullList<ItemStack> getItems() { return items; }

    /** Burn time of a fuel for this furnace's recipe type (NeoForge's item burn time). */
    protected int getBurnDuration(ItemStack fuel) {
        return fuel.isEmpty() ? 0 : fuel.getBurnTime(recipeType);
    }

    public static boolean isFuel(ItemStack stack) { return stack.getBurnTime(RecipeType.SMELTING) > 0; }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        litTime = tag.getShort("BurnTime");
        cookingProgress = tag.getShort("CookTime");
        cookingTotalTime = tag.getShort("CookTimeTotal");
        litDuration = getBurnDuration(items.get(SLOT_FUEL));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Minecraft also saves and loads the used-recipe counts that feed experience; this stub
        // keeps none.
        tag.putShort("BurnTime", (short) litTime);
        tag.putShort("CookTime", (short) cookingProgress);
        tag.putShort("CookTimeTotal", (short) cookingTotalTime);
    }

    private RecipeHolder<? extends AbstractCookingRecipe> recipeFor(Level level, ItemStack input) {
        if (input.isEmpty() || level == null) return null;
        return level.getRecipeManager().getRecipeFor(recipeType, new SingleRecipeInput(input), level).orElse(null);
    }

    private static int getTotalCookTime(Level level, AbstractFurnaceBlockEntity furnace) {
        RecipeHolder<? extends AbstractCookingRecipe> recipe = furnace.recipeFor(level, furnace.items.get(SLOT_INPUT));
        return recipe == null ? BURN_TIME_STANDARD : recipe.value().getCookingTime();
    }

    /** The ticker: burns fuel while there is something to cook and advances cooking; keeps the block's LIT in step. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        boolean wasLit = furnace.isLit();
        boolean changed = false;
        if (furnace.isLit()) furnace.litTime--;
        ItemStack fuel = furnace.items.get(SLOT_FUEL);
        ItemStack input = furnace.items.get(SLOT_INPUT);
        boolean hasInput = !input.isEmpty();
        boolean hasFuel = !fuel.isEmpty();
        if (furnace.isLit() || hasFuel && hasInput) {
            // Minecraft finds the recipe through a cached quick check; here the recipe manager is
            // searched on every tick.
            RecipeHolder<? extends AbstractCookingRecipe> recipe = furnace.recipeFor(level, input);
            int maxStack = furnace.getMaxStackSize();
            if (!furnace.isLit() && canBurn(level.registryAccess(), recipe, furnace.items, maxStack)) {
                furnace.litTime = furnace.getBurnDuration(fuel);
                furnace.litDuration = furnace.litTime;
                if (furnace.isLit()) {
                    changed = true;
                    if (fuel.hasCraftingRemainingItem()) {
                        furnace.items.set(SLOT_FUEL, fuel.getCraftingRemainingItem());
                    } else if (hasFuel) {
                        fuel.shrink(1);
                        if (fuel.isEmpty()) furnace.items.set(SLOT_FUEL, fuel.getCraftingRemainingItem());
                    }
                }
            }
            if (furnace.isLit() && canBurn(level.registryAccess(), recipe, furnace.items, maxStack)) {
                furnace.cookingProgress++;
                // Minecraft finishes only when progress equals the total; >= here also finishes
                // when the total is below the progress already reached.
                if (furnace.cookingProgress >= furnace.cookingTotalTime) {
                    furnace.cookingProgress = 0;
                    // Unlike Minecraft, the finished recipe is not recorded as used, so no
                    // experience builds up.
                    burn(level.registryAccess(), recipe, furnace.items, maxStack);
                    // Minecraft sets the next total before burn shrinks the input; here it is read
                    // afterwards, so using up the last input item falls back to
                    // BURN_TIME_STANDARD.
                    furnace.cookingTotalTime = getTotalCookTime(level, furnace);
                    changed = true;
                }
            } else {
                furnace.cookingProgress = 0;
            }
        } else if (furnace.cookingProgress > 0) {
            furnace.cookingProgress = Math.clamp(furnace.cookingProgress - 2, 0, furnace.cookingTotalTime);
        }
        if (wasLit != furnace.isLit()) {
            changed = true;
            state = state.setValue(AbstractFurnaceBlock.LIT, furnace.isLit());
            level.setBlock(pos, state, Block.UPDATE_ALL);
        }
        if (changed) setChanged(level, pos, state);
    }

    private static boolean canBurn(HolderLookup.Provider registries, RecipeHolder<? extends AbstractCookingRecipe> recipe,
                                   NonNullList<ItemStack> items, int maxStack) {
        if (items.get(SLOT_INPUT).isEmpty() || recipe == null) return false;
        ItemStack result = recipe.value().assemble(new SingleRecipeInput(items.get(SLOT_INPUT)), registries);
        if (result.isEmpty()) return false;
        ItemStack output = items.get(SLOT_RESULT);
        if (output.isEmpty()) return true;
        if (!ItemStack.isSameItemSameComponents(output, result)) return false;
        int total = output.getCount() + result.getCount();
        return total <= maxStack && total <= output.getMaxStackSize();
    }

    private static boolean burn(HolderLookup.Provider registries, RecipeHolder<? extends AbstractCookingRecipe> recipe,
                                NonNullList<ItemStack> items, int maxStack) {
        if (!canBurn(registries, recipe, items, maxStack)) return false;
        ItemStack input = items.get(SLOT_INPUT);
        ItemStack result = recipe.value().assemble(new SingleRecipeInput(input), registries);
        ItemStack output = items.get(SLOT_RESULT);
        // Minecraft's burn also turns an empty bucket in the fuel slot into a water bucket when
        // the input is a wet sponge; this stub does not.
        if (output.isEmpty()) items.set(SLOT_RESULT, result.copy());
        else output.grow(result.getCount());
        input.shrink(1);
        return true;
    }

    /** A new input item restarts cooking, timed by its recipe. */
    @Override
    public void setItem(int slot, ItemStack stack) {
        ItemStack old = items.get(slot);
        boolean same = !stack.isEmpty() && ItemStack.isSameItemSameComponents(old, stack);
        items.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        if (slot == SLOT_INPUT && !same) {
            cookingTotalTime = getTotalCookTime(level, this);
            cookingProgress = 0;
            setChanged();
        }
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == SLOT_RESULT) return false;
        if (slot != SLOT_FUEL) return true;
        ItemStack current = items.get(SLOT_FUEL);
        return isFuel(stack) || stack.is(Items.BUCKET) && !current.is(Items.BUCKET);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return side == Direction.DOWN ? SLOTS_FOR_DOWN : side == Direction.UP ? SLOTS_FOR_UP : SLOTS_FOR_SIDES;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) { return canPlaceItem(slot, stack); }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return side != Direction.DOWN || slot != SLOT_FUEL || stack.is(Items.WATER_BUCKET) || stack.is(Items.BUCKET);
    }
}
