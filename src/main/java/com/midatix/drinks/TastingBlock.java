package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

/**
 * The shelf flag changes only the shape and the codec. The slot count comes from
 * TastingEntity.size, which checks whether the block is HarvestContent.SHELF.
 */
public class TastingBlock extends class_2237 {
    public static final class_2753 FACING = class_2741.field_12481;
    private final boolean shelf;

    public TastingBlock(class_4970.class_2251 properties, boolean shelf) {
        super(properties.method_22488());
        this.shelf = shelf;
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        // Each instance decodes to the registered block that matches its own flag, so shelf and
        // table never swap.
        return shelf ? MapCodec.unit(() -> (TastingBlock) HarvestContent.SHELF.get())
                : MapCodec.unit(() -> (TastingBlock) HarvestContent.TABLE.get());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // The shelf is a 5-high base plus a back panel from y 5 to 12 on the side opposite FACING,
        // which leaves the front open.
        if (shelf) {
            class_265 base = method_9541(0.0D, 0.0D, 0.0D, 16.0D, 5.0D, 16.0D);
            class_265 back = switch (state.method_11654(FACING)) {
                case field_11035 -> method_9541(0.0D, 5.0D, 0.0D, 16.0D, 12.0D, 2.0D);
                case field_11034 -> method_9541(0.0D, 5.0D, 0.0D, 2.0D, 12.0D, 16.0D);
                case field_11039 -> method_9541(14.0D, 5.0D, 0.0D, 16.0D, 12.0D, 16.0D);
                // The default branch covers field_11043, the constructor's default facing, and
                // puts the panel at z 14 to 16.
                default -> method_9541(0.0D, 5.0D, 14.0D, 16.0D, 12.0D, 16.0D);
            };
            return class_259.method_1084(base, back);
        }
        // The table is a top from y 12 to 16 joined with four 3x3 legs set 2 in from the edges.
        // The shape is symmetric, so FACING is ignored.
        return class_259.method_17786(method_9541(0.0D, 12.0D, 0.0D, 16.0D, 16.0D, 16.0D), new class_265[] {
                method_9541(2.0D, 0.0D, 2.0D, 5.0D, 12.0D, 5.0D),
                method_9541(11.0D, 0.0D, 2.0D, 14.0D, 12.0D, 5.0D),
                method_9541(2.0D, 0.0D, 11.0D, 5.0D, 12.0D, 14.0D),
                method_9541(11.0D, 0.0D, 11.0D, 14.0D, 12.0D, 14.0D)
        });
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new TastingEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level,
                                                             class_2680 state,
                                                             class_2591<T> type) {
        // No ticker is returned when field_9236 is set. TastingEntity.tick therefore runs only on
        // the side that edits slots.
        return level.field_9236 ? null : method_31618(type, HarvestContent.ENTITY.get(),
                (tickLevel, tickPos, tickState, blockEntity) -> TastingEntity.tick(tickLevel, tickPos, tickState, (TastingEntity) blockEntity));
    }

    @Override
    protected class_9062 method_55765(class_1799 held,
                                      class_2680 state,
                                      class_1937 level,
                                      class_2338 pos,
                                      class_1657 player,
                                      class_1268 hand,
                                      class_3965 hit) {
        // The guide item is checked before the drink branch.
        if (GuideItem.useOnMachine(held, level, player, state)) {
            return class_9062.method_55644(level.field_9236);
        }
        // Both sides return the same result, but only the side with field_9236 false inserts, so a
        // drink is added once. The result of add is ignored, so a full display still consumes the
        // click.
        if (held.method_7909() instanceof DrinkItem) {
            if (!level.field_9236 && level.method_8321(pos) instanceof TastingEntity entity) {
                entity.add(player, held);
            }
            return class_9062.method_55644(level.field_9236);
        }
        return class_9062.field_47731;
    }

    @Override
    protected class_1269 method_55766(class_2680 state,
                                      class_1937 level,
                                      class_2338 pos,
                                      class_1657 player,
                                      class_3965 hit) {
        if (!level.field_9236 && level.method_8321(pos) instanceof TastingEntity entity) {
            // With method_5715 the player takes the serving under the hit point. Otherwise a
            // class_3222 player opens the menu.
            if (player.method_5715()) {
                // Turn the hit point into the block's own frame to pick the slot under the cursor
                double x = hit.method_17784().field_1352 - pos.method_10263() - 0.5D;
                double z = hit.method_17784().field_1350 - pos.method_10260() - 0.5D;
                // Rotating by FACING's method_10144 angle keeps columns counted from the block's
                // own front, whatever way it faces.
                double angle = Math.toRadians(state.method_11654(FACING).method_10144());
                double localX = x * Math.cos(angle) - z * Math.sin(angle);
                double localZ = x * Math.sin(angle) + z * Math.cos(angle);
                // localX runs from -0.5 to 0.5. For example, 0.1 gives (0.6 * 3) = 1.8, so column
                // 1. The clamp keeps an edge hit at 0.5 from giving 3. The back half adds 3 only
                // on six-slot tables, so a shelf always picks 0 to 2.
                int selected = Math.clamp((int) ((localX + 0.5D) * 3.0D), 0, 2)
                        + (entity.size() == 6 && localZ > 0.0D ? 3 : 0);
                entity.collect(player, selected);
            } else if (player instanceof class_3222 server) {
                server.method_17355(entity);
            }
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected void method_9536(class_2680 state,
                               class_1937 level,
                               class_2338 pos,
                               class_2680 next,
                               boolean moved) {
        // Contents drop only when a different block replaces this one. A change of FACING alone
        // keeps them.
        if (!state.method_27852(next.method_26204()) && !level.field_9236 && level.method_8321(pos) instanceof TastingEntity entity) {
            for (int i = 0; i < entity.size(); i++) {
                // simulate is false, so each drink leaves the handler as it drops and cannot be
                // dropped twice. One item per slot is enough because the slot limit is 1.
                class_1799 item = entity.items.extractItem(i, 1, false);
                if (!item.method_7960()) {
                    class_1264.method_5449(level,
                            pos.method_10263() + 0.5D,
                            pos.method_10264() + 0.5D,
                            pos.method_10260() + 0.5D,
                            item);
                }
            }
        }
        // super runs last, so the entity is still at pos while its slots are emptied.
        super.method_9536(state, level, pos, next, moved);
    }
}
