// Stand-in of net.minecraft.network.codec.ByteBufCodecs for this project: stream codecs for plain values.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    /** Writes the value as JSON text through the codec. */
    public static <T> StreamCodec<FriendlyByteBuf, T> fromCodec(Codec<T> codec) {
        return StreamCodec.of((buf, v) -> buf.writeUtf(codec.encodeStart(JsonOps.INSTANCE, v).getOrThrow().toString()),
                buf -> codec.parse(JsonOps.INSTANCE, com.google.gson.JsonParser.parseString(buf.readUtf())).getOrThrow());
    }

    /** As fromCodec, for buffers that carry the registries. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return fromCodec(codec).cast();
    }
}
