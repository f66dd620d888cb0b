/*
 * Adds a lazily created compound tag to each class_1657 through a Mixin and saves it with the
 * entity's data under hypersdrinks:player_state. save runs at the end of addAdditionalSaveData and
 * read at the end of readAdditionalSaveData. When that key is missing, read pulls only
 * brewing_mastery and intoxication from the neoforge:attachments or ForgeData compound.
 */
package com.midatix.drinks.platform.mixin;

import com.midatix.drinks.platform.PlayerStateAccess;

import net.minecraft.class_1657;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class PlayerStateMixin implements PlayerStateAccess {
    @Unique
    private class_2487 hypersdrinks$state;

    @Override
    public class_2487 hypersdrinks$state() {
        // The field stays null until first use or a load, so callers always get a tag back.
        if (hypersdrinks$state == null) hypersdrinks$state = new class_2487();
        return hypersdrinks$state;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void save(class_2487 tag, CallbackInfo ci) {
        tag.method_10566("hypersdrinks:player_state", hypersdrinks$state().method_10553());
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void read(class_2487 tag, CallbackInfo ci) {
        // Reset on every load so keys from an earlier read never survive into this one.
        hypersdrinks$state = new class_2487();
        if (tag.method_10545("hypersdrinks:player_state")) {
            hypersdrinks$state.method_10543(tag.method_10562("hypersdrinks:player_state"));
            // Returning here stops the neoforge:attachments and ForgeData keys from overwriting
            // the current format.
            return;
        }

        // Fall back to values stored in NeoForge attachments or Forge persistent data
        class_2487 legacy = tag.method_10545("neoforge:attachments")
            ? tag.method_10562("neoforge:attachments")
            : tag.method_10562("ForgeData");
        for (String key : new String[]{"hypersdrinks:brewing_mastery", "hypersdrinks:intoxication"}) {
            if (legacy.method_10545(key)) hypersdrinks$state.method_10566(key, legacy.method_10580(key).method_10707());
        }
    }
}
