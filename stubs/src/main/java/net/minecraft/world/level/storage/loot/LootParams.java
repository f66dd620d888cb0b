// Stand-in of net.minecraft.world.level.storage.loot.LootParams for this project: what a loot roll knows (its level; position, breaker and tool are not kept).
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LootParams {
    private final ServerLevel level;

    private LootParams(Builder builder) {
        this.level = builder.level;
    }

    public ServerLevel getLevel() { return level; }

    public static class Builder {
        private final ServerLevel level;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public Builder withPosition(BlockPos pos) { return this; }

        public Builder withBlockEntity(BlockEntity blockEntity) { return this; }

        public Builder withEntity(Entity entity) { return this; }

        public Builder withTool(ItemStack tool) { return this; }

        /**
         * This create takes no parameter set, unlike the game's
         * Builder.create(LootContextParamSet), so it checks for no required parameters.
         */
        public LootParams create() { return new LootParams(this); }
    }
}
