package com.midatix.drinks.platform;

import net.minecraft.class_2487;

/**
 * Player data store required by {@link PortState}.
 */
public interface PlayerStateAccess {
    /**
     * PortState reads and writes its keys directly in the compound returned here.
     */
    class_2487 hypersdrinks$state();
}
