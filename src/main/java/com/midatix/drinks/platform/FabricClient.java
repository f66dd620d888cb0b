/*
 * Sets up the client once: loads the client settings file, registers renderers, beverage fluid
 * textures, the HUD draw, per-tick effects and tooltips, and wires server-sent settings into
 * DrinksConfig. Values from the server overwrite the local ones as each payload arrives.
 */
package com.midatix.drinks.platform;

import com.midatix.drinks.AlcoholHud;
import com.midatix.drinks.DrinksConfig;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2960;

public final class FabricClient {
    public static void initialize() {
        com.midatix.drinks.AlcoholHudConfig.SPEC.load(net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir().resolve("hypersdrinks-client.toml"));
        com.midatix.drinks.HarvestClient.renderers();
        // Still and flowing beverage fluid use the same texture for both sprites.
        net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderHandlerRegistry.INSTANCE.register(com.midatix.drinks.BeverageFluids.STILL.get(), com.midatix.drinks.BeverageFluids.FLOWING.get(), new net.fabricmc.fabric.api.client.render.fluid.v1.SimpleFluidRenderHandler(class_2960.method_60655("hypersdrinks", "block/beverage"), class_2960.method_60655("hypersdrinks", "block/beverage")));
        HudRenderCallback.EVENT.register((graphics, tick) -> AlcoholHud.draw(graphics));
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register(client -> {
            com.midatix.drinks.HarvestEffects.tick();
            // The QA tick runs only when the JVM system property hypersdrinks.portQa is set to
            // true.
            if (Boolean.getBoolean("hypersdrinks.portQa")) com.midatix.drinks.LoaderClientQA.tick();
        });
        net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> com.midatix.drinks.HarvestEffects.tooltip(stack, lines));
        // execute queues the apply as a task on the client instead of running it inside the
        // receiver callback.
        ClientPlayNetworking.registerGlobalReceiver(ConfigPayload.TYPE, (payload, context) -> context.client().execute(() -> DrinksConfig.SPEC.apply(payload.json())));
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Only drop server-sent values when leaving a remote server
            if (client.method_1576() == null) DrinksConfig.SPEC.reset();
        });
    }
}
