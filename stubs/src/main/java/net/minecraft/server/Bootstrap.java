// Stand-in of net.minecraft.server.Bootstrap for this project: loads the vanilla registry contents once.
package net.minecraft.server;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        BuiltInRegistries.bootStrap();
    }
}
