// Stand-in of net.minecraft.world.level.storage.loot.LootParams for this project: what a loot roll knows (level, position, breaker, tool).
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LootParams {
    private final ServerLevel level;
    private final BlockPos origin;
    private final BlockEntity blockEntity;
    private final Entity entity;
    private final ItemStack tool;

    private LootParams(Builder builder) {
        this.level = builder.level;
        this.origin = builder.origin;
        this.blockEntity = builder.blockEntity;
        this.entity = builder.entity;
        this.tool = builder.tool;
    }

    public ServerLevel getLevel() { return level; }

    public BlockPos getOrigin() { return origin; }

    public BlockEntity getBlockEntity() { return blockEntity; }

    public Entity getEntity() { return entity; }

    public ItemStack getTool() { return tool; }

    public static class Builder {
        private final ServerLevel level;
        private BlockPos origin;
        private BlockEntity blockEntity;
        private Entity entity;
        private ItemStack tool = ItemStack.EMPTY;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() { return level; }

        public Builder withPosition(BlockPos pos) { this.origin = pos; return this; }

        public Builder withBlockEntity(BlockEntity blockEntity) { this.blockEntity = blockEntity; return this; }

        public Builder withEntity(Entity entity) { this.entity = entity; return this; }

        public Builder withTool(ItemStack tool) { this.tool = tool == null ? ItemStack.EMPTY : tool; return this; }

        public LootParams create() { return new LootParams(this); }
    }
}
