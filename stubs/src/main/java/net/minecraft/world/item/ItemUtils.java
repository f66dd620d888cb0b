// Stand-in of net.minecraft.world.item.ItemUtils for this project: helpers for items used up into another item.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ItemUtils {
    private ItemUtils() {
    }

    public static InteractionResultHolder<ItemStack> startUsingInstantly(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    /** Uses up one of {@code stack} and hands {@code result} to the player (in its place when the stack runs out). */
    public static ItemStack createFilledResult(ItemStack stack, Player player, ItemStack result, boolean preventDuplicates) {
        boolean creative = player.hasInfiniteMaterials();
        if (preventDuplicates && creative) {
            if (!player.getInventory().contains(result)) player.getInventory().add(result);
            return stack;
        }
        stack.consume(1, player);
        if (stack.isEmpty()) return result;
        if (!player.getInventory().add(result)) player.drop(result, false);
        return stack;
    }
}
