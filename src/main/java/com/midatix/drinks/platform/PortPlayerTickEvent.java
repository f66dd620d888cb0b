/*
 * Record exposing one class_1657 value through getEntity.
 */
package com.midatix.drinks.platform;

import net.minecraft.class_1657;

public final class PortPlayerTickEvent {
    public record Post(class_1657 getEntity) {
    }
}
