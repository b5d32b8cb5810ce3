// Stand-in for Fabric API's AttachmentTarget, so the mod can run here; not the real interface.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Map;
import java.util.function.Supplier;

public interface AttachmentTarget {
    /**
     * Fabric API's interface has no such method. Here, every default method below reads and writes
     * whatever map the implementer returns.
     */
    Map<AttachmentType<?>, Object> attachmentMap();

    @SuppressWarnings("unchecked")
    default <A> A getAttached(AttachmentType<A> type) {
        return (A) attachmentMap().get(type);
    }

    default <A> A getAttachedOrElse(AttachmentType<A> type, A defaultValue) {
        A value = getAttached(type);
        return value == null ? defaultValue : value;
    }

    default <A> A getAttachedOrCreate(AttachmentType<A> type) {
        Supplier<A> initializer = type.initializer();
        if (initializer == null) throw new IllegalArgumentException("Attachment type " + type.identifier() + " has no initializer");
        A value = getAttached(type);
        if (value == null) {
            value = initializer.get();
            setAttached(type, value);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    default <A> A setAttached(AttachmentType<A> type, A value) {
        return value == null ? removeAttached(type) : (A) attachmentMap().put(type, value);
    }

    default boolean hasAttached(AttachmentType<?> type) {
        return attachmentMap().containsKey(type);
    }

    @SuppressWarnings("unchecked")
    default <A> A removeAttached(AttachmentType<A> type) {
        return (A) attachmentMap().remove(type);
    }
}
