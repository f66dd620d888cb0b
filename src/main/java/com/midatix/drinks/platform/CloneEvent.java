/*
 * Carries the new player, the replaced player, and whether a death caused the copy.
 */
package com.midatix.drinks.platform;

import net.minecraft.class_1657;

public record CloneEvent(class_1657 getEntity, class_1657 getOriginal, boolean isWasDeath) {
}
