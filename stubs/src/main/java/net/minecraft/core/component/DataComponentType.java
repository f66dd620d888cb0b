// Stand-in of net.minecraft.core.component.DataComponentType for this project: a typed key of item data.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    Codec<T> codec();

    default boolean isTransient() { return codec() == null; }

    static <T> Builder<T> builder() { return new Builder<>(); }

    class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        /**
         * Minecraft's builder throws when neither a codec nor a stream codec is set, but this stub
         * still builds such a type, which is then transient.
         */
        public DataComponentType<T> build() { return new Simple<>(codec, streamCodec); }
    }

    final class Simple<T> implements DataComponentType<T> {
        private final Codec<T> codec;

        Simple(Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.codec = codec;
        }

        @Override public Codec<T> codec() { return codec; }

        @Override public String toString() {
            var key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
            return key != null ? key.toString() : "[unregistered component]";
        }
    }
}
