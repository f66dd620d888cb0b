/*
 * Network payload carrying server settings as one JSON string, identified by the
 * hypersdrinks:server_config id.
 */
package com.midatix.drinks.platform;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ConfigPayload(String json) implements class_8710 {
    public static final class_8710.class_9154<ConfigPayload> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655("hypersdrinks", "server_config"));
    /**
     * The codec writes and reads only the json string, rebuilding the record through its
     * constructor.
     */
    public static final class_9139<class_9129, ConfigPayload> CODEC = class_9139.method_56434(class_9135.field_48554, ConfigPayload::json, ConfigPayload::new);
    /**
     * Returns the shared TYPE so the networking layer matches this payload to its registered
     * codec.
     */
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
