// Stand-in of net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket for this project: made from
// a block entity and its update tag (nothing of it is kept).
package net.minecraft.network.protocol.game;

import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    /**
     * Ignores its arguments, unlike the game's packet, which keeps them for its getters.
     */
    private ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag) {
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity entity, BiFunction<BlockEntity, RegistryAccess, CompoundTag> getter) {
        // A block entity without a level gets empty registries here, where the game reads
        // getLevel() without checking.
        RegistryAccess access = entity.getLevel() != null ? entity.getLevel().registryAccess() : RegistryAccess.EMPTY;
        return new ClientboundBlockEntityDataPacket(entity.getBlockPos(), entity.getType(), getter.apply(entity, access));
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity entity) {
        return create(entity, (e, access) -> e.getUpdateTag(access));
    }
}
