/*
 * Models a plant that ages from 0 to 3 and can be harvested once ripe. It ages on a random tick or
 * when bone meal is used, but only with enough light and a successful Irrigation.irrigate call.
 * crop() turns the block's registry id into the crop name, and hop() uses it to pick the hop or
 * fruit variant for placement, shape and yield. The block below is checked when placing and
 * whenever it changes, and the plant turns to air if that block no longer supports it. Harvesting
 * gives the crop and sets the age back to 1.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Fruit trees and the hop trellis. They stand on farmland or dirt and ripen through four ages. */
public class FarmBlock extends Block {
  /**
   * Values run 0 to 3, and 3 means ripe; grow stops there and harvest requires it.
   */
  public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

  public FarmBlock(BlockBehaviour.Properties properties) {
    // randomTicks is required for randomTick to be called at all, and noOcclusion keeps
    // neighbouring faces drawn around the partial shape.
    super(properties.noOcclusion().randomTicks());
    // New plants start at age 0, which gives fruit trees the short 9-pixel shape.
    this.registerDefaultState(this.stateDefinition.any().setValue(AGE, 0));
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    builder.add(AGE);
  }

  /** The crop name, derived from the block's id with the _tree or _trellis suffix removed. */
  public String crop() {
    // Reads the registry key, so the block must already be registered; replace removes every
    // occurrence of the text, not only a trailing one, so an id path such as apple_tree gives
    // apple.
    String path = BuiltInRegistries.BLOCK.getKey(this).getPath();
    return path.replace("_tree", "").replace("_trellis", "");
  }

  public boolean hop() { return crop().equals("hop"); }

  @Override
  public BlockState getStateForPlacement(BlockPlaceContext context) {
    // hops need farmland directly beneath them; fruit trees go wherever canSurvive allows
    BlockState below = context.getLevel().getBlockState(context.getClickedPos().below());
    // A null result cancels the placement; hops check only for farmland here, while fruit trees
    // use canSurvive, which also accepts blocks in the dirt tag.
    return hop() ? (below.is(Blocks.FARMLAND) ? this.defaultBlockState() : null)
        : (canSurvive(this.defaultBlockState(), context.getLevel(), context.getClickedPos())
            ? this.defaultBlockState() : null);
  }

  @Override
  protected boolean canSurvive(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) {
    BlockState below = level.getBlockState(pos.below());
    // Both placement for fruit trees and later survival depend on this farmland-or-dirt test.
    return below.is(Blocks.FARMLAND) || below.is(net.minecraft.tags.BlockTags.DIRT);
  }

  @Override
  protected BlockState updateShape(BlockState state, Direction dir, BlockState other, LevelAccessor level, BlockPos pos, BlockPos neighbor) {
    // Only a change below is checked; if the support is gone the plant is replaced by air, and
    // changes on any other side keep the state as it is.
    return dir == Direction.DOWN && !canSurvive(state, level, pos) ? Blocks.AIR.defaultBlockState() : state;
  }

  @Override
  protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
    // Hops get a 10 by 10 pixel column at full height for every age; trees are 14 wide and 9 high
    // at age 0, then 16 high from age 1.
    return hop() ? Block.box(3, 0, 3, 13, 16, 13)
        : Block.box(1, 0, 1, 15, state.getValue(AGE) == 0 ? 9 : 16, 15);
  }

  /** Advances one age step when there is enough light (9 or more) and irrigation succeeds. */
  public boolean grow(ServerLevel level, BlockPos pos, BlockState state) {
    // Light is the raw brightness of the block above with no sky darkening; for example, a ripe
    // plant or a light level of 8 returns false before irrigation is tried.
    if (state.getValue(AGE) >= 3 || level.getRawBrightness(pos.above(), 0) < 9) return false;
    // Irrigation is only attempted once age and light allow growth, and a failure leaves the state
    // unchanged.
    if (!Irrigation.irrigate(level, pos)) return false;
    // UPDATE_ALL notifies neighbours and sends the new age to clients.
    level.setBlock(pos, state.setValue(AGE, state.getValue(AGE) + 1), Block.UPDATE_ALL);
    return true;
  }

  @Override
  protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) {
    // Growth is tried on one random tick in four; a failure is silent.
    if (random.nextInt(4) == 0) grow(level, pos, state);
  }

  private void harvest(BlockState state, Level level, BlockPos pos, Player player) {
    // Items and state change only on the server; the client just reports success.
    if (level.isClientSide) return;
    if (state.getValue(AGE) < 3) {
      // With true, the hint appears above the hotbar rather than in chat.
      player.displayClientMessage(Component.translatable("farm.hypersdrinks.hint"), true);
      return;
    }
    // Hops yield three, fruit four; the plant then drops back to age 1.
    ItemStack fruit = new ItemStack(hop() ? HypersDrinks.item("hops") : ExpansionCatalog.fruit(crop()),
        hop() ? 3 : 4);
    // When add returns false, whatever is left in the stack is dropped at the player.
    if (!player.getInventory().add(fruit)) player.drop(fruit, false);
    // Setting the age back to 1 rather than 0 means a harvested plant needs two successful grow
    // steps to ripen again.
    level.setBlock(pos, state.setValue(AGE, 1), Block.UPDATE_ALL);
  }

  @Override
  protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
    harvest(state, level, pos, player);
    return InteractionResult.sidedSuccess(level.isClientSide);
  }

  /** The guide book opens the orchards page, bone meal tries to grow the plant, anything else harvests. */
  @Override
  protected net.minecraft.world.ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
    // The book is checked first, so holding it never harvests or grows the plant.
    if (stack.is(HypersDrinks.item("drinkmakers_guide"))) {
      if (!level.isClientSide)
        com.midatix.drinks.handbook.GuidesCommon.openGuide(player, GuideItem.GUIDE,
            new com.midatix.drinks.handbook.PageAnchor(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("hypersdrinks", "orchards.md"), null));
      return net.minecraft.world.ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
    if (stack.is(net.minecraft.world.item.Items.BONE_MEAL)) {
      // The cast depends on the client check before it, and the bone meal is used up only when
      // grow reports an age step.
      if (!level.isClientSide && grow((ServerLevel) level, pos, state)) stack.shrink(1);
    } else harvest(state, level, pos, player);
    return net.minecraft.world.ItemInteractionResult.sidedSuccess(level.isClientSide);
  }
}
