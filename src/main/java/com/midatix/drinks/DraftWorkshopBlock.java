package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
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
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

public class DraftWorkshopBlock extends class_2237 {
    public static final MapCodec<DraftWorkshopBlock> CODEC = method_54094(DraftWorkshopBlock::new);
    public static final class_2753 FACING = class_2741.field_12481;

    public DraftWorkshopBlock(class_4970.class_2251 properties) {
        // Non-opaque, so the narrower tap and keg shapes don't hide the faces of neighbouring
        // blocks.
        super(properties.method_22488());
        // Default state faces north with every side connection off. Placement and neighbour
        // updates set the real values.
        class_2680 state = this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043);
        for (class_2746 side : TapLineBlock.SIDES.values()) state = state.method_11657(side, false);
        this.method_9590(state);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{FACING});
        for (class_2746 side : TapLineBlock.SIDES.values()) builder.method_11667(new class_2769[]{side});
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        return connections(this.method_9564().method_11657(FACING, context.method_8042().method_10153()), context.method_8045(), context.method_8037());
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return this.method_9598(state, mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // This one class serves the tap, the keg and the kegging machine. Any other block falls
        // back to a full cube.
        if (state.method_27852(HypersDrinks.DRAFT_TAP.get())) return method_9541(3, 0, 3, 13, 15, 13);
        if (state.method_27852(HypersDrinks.DRAFT_KEG.get())) return method_9541(1, 0, 1, 15, 16, 15);
        return class_259.method_1077();
    }

    private boolean connects(class_2680 owner, class_1936 level, class_2338 pos) {
        // A kegging machine never shows connections on any side.
        if (owner.method_27852(HypersDrinks.KEGGING_MACHINE.get())) return false;
        class_2680 neighbor = level.method_8320(pos);
        // Tap lines and sealed fluid ports connect to a tap or a keg. A tap links only to a keg
        // and a keg only to a tap, never to its own kind.
        return neighbor.method_27852(HypersDrinks.TAP_LINE.get())
                || neighbor.method_27852(HypersDrinks.SEALED_FLUID_PORT.get())
                || owner.method_27852(HypersDrinks.DRAFT_TAP.get()) && neighbor.method_27852(HypersDrinks.DRAFT_KEG.get())
                || owner.method_27852(HypersDrinks.DRAFT_KEG.get()) && neighbor.method_27852(HypersDrinks.DRAFT_TAP.get());
    }

    private class_2680 connections(class_2680 state, class_1936 level, class_2338 pos) {
        // SIDES must map all six directions, including up and down, or the lookup here yields no
        // property.
        for (class_2350 side : class_2350.values()) state = state.method_11657(
                TapLineBlock.SIDES.get(side),
                connects(state, level, pos.method_10093(side))
        );
        return state;
    }

    @Override
    protected class_2680 method_9559(
            class_2680 state, class_2350 direction, class_2680 neighbor, class_1936 level, class_2338 pos, class_2338 neighborPos
    ) {
        // Only the side that changed is recomputed. The neighbour is read back from the level at
        // neighborPos.
        return state.method_11657(TapLineBlock.SIDES.get(direction), connects(state, level, neighborPos));
    }

    @Override
    protected void method_9615(
            class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState, boolean moved
    ) {
        super.method_9615(state, level, pos, oldState, moved);
        // Skipped when only the state of this same block changes, such as a connection flag. That
        // avoids recomputing on every update this block makes to itself.
        if (!state.method_27852(oldState.method_26204())) {
            class_2680 connected = connections(state, level, pos);
            // Block states are shared instances, so a reference check detects a change. Flag 3
            // notifies neighbours and syncs to clients.
            if (connected != state) level.method_8652(pos, connected, 3);
        }
    }

    @Override
    protected boolean method_9498(class_2680 state) {
        return !state.method_27852(HypersDrinks.DRAFT_TAP.get());
    }

    @Override
    protected int method_9572(class_2680 state, class_1937 level, class_2338 pos) {
        class_2586 be = level.method_8321(pos);
        int count = 0;
        // A kegging machine counts its own contents plus the servings of the keg in slot 2.
        if (be instanceof DraftKegEntity keg) count = keg.servings.size();
        else if (be instanceof KeggingMachineEntity machine) count = machine.count() +
                DraftKegs.read(machine.inventory.getStackInSlot(2), level.method_30349()).size();
        // Scale the serving count to the 0..15 comparator range
        return Math.clamp((count * 15 + 7) / 8, 0, 15);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Anything that is not a keg or a tap gets a kegging machine entity.
        return state.method_27852(HypersDrinks.DRAFT_KEG.get()) ? new DraftKegEntity(pos, state) :
                state.method_27852(HypersDrinks.DRAFT_TAP.get()) ? new DraftTapEntity(pos, state) :
                    new KeggingMachineEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Ticking is server only. Each ticker attaches only when the requested entity type
        // matches.
        if (level.field_9236) return null;
        if (state.method_27852(HypersDrinks.DRAFT_KEG.get())) return method_31618(
                type, HypersDrinks.DRAFT_KEG_ENTITY.get(),
                (l, p, s, be) -> DraftKegEntity.tick(l, p, s, (DraftKegEntity) be)
        );
        if (state.method_27852(HypersDrinks.DRAFT_TAP.get())) return method_31618(
                type, HypersDrinks.TAP_ENTITY.get(),
                (l, p, s, be) -> DraftTapEntity.tick(l, p, s, (DraftTapEntity) be)
        );
        return method_31618(
                type, HypersDrinks.KEGGING_ENTITY.get(),
                (l, p, s, be) -> KeggingMachineEntity.tick(l, p, s, (KeggingMachineEntity) be)
        );
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        // The keg restores its contents from the placed item stack.
        if (!level.field_9236 && level.method_8321(pos) instanceof DraftKegEntity keg) keg.place(stack);
    }

    @Override
    protected class_9062 method_55765(
            class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit
    ) {
        // The guide item is checked first, on both sides. Everything else acts only on the server.
        if (GuideItem.useOnMachine(stack, level, player, state)) return class_9062.method_55644(level.field_9236);
        if (!level.field_9236 && level.method_8321(pos) instanceof KeggingMachineEntity machine) {
            machine.interact(player, stack);
        } else if (!level.field_9236 && level.method_8321(pos) instanceof DraftTapEntity tap) {
            tap.interact(player, stack);
        } else if (!level.field_9236 && level.method_8321(pos) instanceof DraftKegEntity keg) {
            keg.interact(player, stack);
        }
        return class_9062.method_55644(level.field_9236);
    }

    @Override
    protected class_1269 method_55766(
            class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit
    ) {
        if (!level.field_9236 && player instanceof class_3222 server && level.method_8321(pos) instanceof class_3908 provider) {
            server.method_17355(provider);
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean isMoving) {
        // Drops happen only when a different block replaces this one. A keg drops itself as one
        // portable item, a machine drops slots 0 to 3, and a tap slots 0 and 1.
        if (!state.method_27852(newState.method_26204()) && !level.field_9236) {
            class_2586 be = level.method_8321(pos);
            if (be instanceof DraftKegEntity keg) method_9577(level, pos, keg.portable());
            else if (be instanceof KeggingMachineEntity machine) for (int i = 0; i < 4; i++) {
                method_9577(level, pos, machine.inventory.getStackInSlot(i));
            }
            else if (be instanceof DraftTapEntity tap) for (int i = 0; i < 2; i++) {
                method_9577(level, pos, tap.inventory.getStackInSlot(i));
            }
        }
        // The parent call comes last because it removes the block entity read above.
        super.method_9536(state, level, pos, newState, isMoving);
    }
}
