// Stand-in for NeoForge's AttachmentHolder (not the real loader): keeps the attachments of one holder and saves and
// loads the serializable ones through their codecs, keyed by attachment type id.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValue.get());
    }

    public CompoundTag serializeAttachments() {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            if (type.serializer != null) {
                tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), encode(type, value));
            }
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> net.minecraft.nbt.Tag encode(AttachmentType<T> type, Object value) {
        return type.serializer.encode((T) value);
    }

    public void deserializeAttachments(CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.tryParse(key));
            if (type != null && type.serializer != null) {
                attachments.put(type, type.serializer.decode(tag.get(key)));
            }
        }
    }

    /** A new player object after death: the copy-on-death attachments go across through their codecs. */
    public void copyAttachmentsOnDeath(AttachmentHolder from) {
        from.attachments.forEach((type, value) -> {
            if (type.copyOnDeath) {
                attachments.put(type, type.serializer.decode(encode(type, value)));
            }
        });
    }
}
