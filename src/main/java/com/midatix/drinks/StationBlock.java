/*
 * Implements a stateless station that turns a held item into a finished drink on use, in one of
 * two modes fixed at construction. In distiller mode a fermented item becomes its spirit, keeps
 * its quality, needs a mastery check and costs one blaze powder unless the player is in creative;
 * in the other mode a mix becomes a milkshake. Every check and message happens before anything is
 * consumed, and the output is initialised through DrinkStorage before it reaches the inventory.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StationBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Picks both the outline box and the input rule used by useItemOn.
     */
    private final boolean distiller;
    public StationBlock(boolean distiller, BlockBehaviour.Properties props) {
        super(props.noOcclusion());
        this.distiller = distiller;
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }
    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }
    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The distiller box is 14 pixels wide and the full block tall; the other is 12 wide and
        // 15.5 tall.
        return distiller ? box(1, 0, 1, 15, 16, 15) : box(2, 0, 2, 14, 15.5, 14);
    }
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (GuideItem.useOnMachine(stack, level, player, state)) return ItemInteractionResult.sidedSuccess(level.isClientSide);
        String id = HypersDrinks.name(stack);
        // Items blocked by DlcContent fail at once, with the explanation sent only from the server
        // so it is shown a single time.
        if (DlcContent.blocked(stack)) {
            if (!level.isClientSide) DlcContent.explain(player);
            return ItemInteractionResult.FAIL;
        }
        // A distiller takes any id ending in _fermented except lantern_ale_fermented; the other
        // mode takes ids ending in _mix, so midnight_cocoa_mix passes only the second test.
        boolean valid = distiller ? id.endsWith("_fermented") && !id.equals("lantern_ale_fermented") : id.endsWith("_mix");
        // The suffix test alone would match items from other namespaces with the same path
        // endings, so the registry namespace must also be hypersdrinks.
        if (!valid || !BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().equals("hypersdrinks")) {
            if (!level.isClientSide) player.displayClientMessage(Component.translatable(distiller ? "message.hypersdrinks.distiller" : "message.hypersdrinks.blender"), true);
            // A rejected item still returns success, so the click is used up and no other
            // interaction runs.
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (!level.isClientSide) {
            // Mastery is checked before fuel is looked for, so a player below the level required
            // for this drink's base keeps both the drink and the fuel; CONSUME ends the click with
            // nothing made.
            if (distiller && !BrewingMastery.check(player, BrewingMastery.distillingRequired(BrewingMastery.base(stack)))) return ItemInteractionResult.CONSUME;
            if (distiller && !player.getAbilities().instabuild) {
                // Distilling consumes one fuel item from the inventory
                int fuel = -1;
                // Every inventory slot is scanned in index order and the first one holding blaze
                // powder is used; fuel stays -1 if none is found.
                for (int i = 0; i < player.getInventory().getContainerSize(); i++) if (player.getInventory().getItem(i).is(Items.BLAZE_POWDER)) {
                    fuel = i;
                    break;
                }
                if (fuel < 0) {
                    player.displayClientMessage(Component.translatable("message.hypersdrinks.fuel"), true);
                    return ItemInteractionResult.CONSUME;
                }
                // Fuel is taken only once it is known to exist, so a missing fuel ends the click
                // with nothing spent.
                player.getInventory().getItem(fuel).shrink(1);
            }
            // The output id comes from swapping the suffix: x_fermented becomes x_spirit for a
            // distiller and x_mix becomes x_milkshake otherwise, except that midnight_cocoa_mix
            // maps to midnight_cocoa instead of midnight_cocoa_milkshake.
            ItemStack output = new ItemStack(HypersDrinks.item(distiller ? id.replace("_fermented", "_spirit") : id.equals("midnight_cocoa_mix") ? "midnight_cocoa" : id.replace("_mix", "_milkshake")));
            // Only distilled output copies the input's quality; milkshakes keep what the new stack
            // starts with.
            if (distiller) DrinkItem.setQuality(output, DrinkItem.quality(stack));
            DrinkStorage.initialize(output, level);
            // The input is shrunk only after the output is fully built, and creative players keep
            // it.
            if (!player.getAbilities().instabuild) stack.shrink(1);
            // If the inventory cannot take the output, it is dropped at the player instead of
            // being lost.
            if (!player.getInventory().add(output)) player.drop(output, false);
            // A null player sends the sound to everyone nearby, including the user.
            level.playSound(null, pos, distiller ? SoundEvents.BREWING_STAND_BREW : SoundEvents.HONEY_BLOCK_SLIDE, SoundSource.BLOCKS, 0.7F, 1F);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
