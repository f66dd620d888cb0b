// Stand-in of net.neoforged.neoforge.attachment.AttachmentHolder for this project: the attachment map of an entity, saved through the types' codecs.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";

    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getData(AttachmentType<T> type) {
        T value = (T) attachments.get(type);
        if (value == null) {
            value = type.defaultValueSupplier.get();
            attachments.put(type, value);
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T setData(AttachmentType<T> type, T data) {
        Objects.requireNonNull(data);
        return (T) attachments.put(type, data);
    }

    /** The serializable attachments keyed by type id, or null when there are none; the entity stores it under ATTACHMENTS_NBT_KEY. */
    public final CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        CompoundTag tag = null;
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
            Tag saved = encode(entry.getKey(), entry.getValue());
            if (saved == null) continue;
            if (tag == null) tag = new CompoundTag();
            tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(entry.getKey()).toString(), saved);
        }
        return tag;
    }

    /** Reads back what serializeAttachments wrote; unknown ids and undecodable values are skipped. */
    public final void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type != null) decodeInto(type, tag.get(key));
        }
    }

    /**
     * Stand-in for NeoForge's attachment copy when a player is cloned: copies, through the codecs, every serializable
     * attachment of {@code from} (on a death only those whose type is copyOnDeath) into this holder.
     */
    public final void copyAttachmentsFrom(AttachmentHolder from, HolderLookup.Provider provider, boolean isDeath) {
        for (Map.Entry<AttachmentType<?>, Object> entry : from.attachments.entrySet()) {
            AttachmentType<?> type = entry.getKey();
            if (isDeath && !type.copyOnDeath) continue;
            Tag saved = encode(type, entry.getValue());
            if (saved != null) decodeInto(type, saved);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(AttachmentType<T> type, Object value) {
        if (type.codec == null || NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type) == null) return null;
        return type.codec.encodeStart(NbtOps.INSTANCE, (T) value).result().orElse(null);
    }

    private <T> void decodeInto(AttachmentType<T> type, Tag tag) {
        if (type.codec == null) return;
        type.codec.parse(NbtOps.INSTANCE, tag).result().ifPresent(value -> attachments.put(type, value));
    }
}
