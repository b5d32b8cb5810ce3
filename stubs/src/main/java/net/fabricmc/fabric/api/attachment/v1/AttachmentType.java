// Stand-in for Fabric API's AttachmentType, so the mod can run here; not the real class.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public class AttachmentType<A> {
    private final Identifier identifier;
    private final Supplier<A> initializer;
    private final Codec<A> persistenceCodec;
    private final StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;
    private final AttachmentSyncPredicate syncPredicate;

    AttachmentType(Identifier identifier, Supplier<A> initializer, Codec<A> persistenceCodec,
            StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec, AttachmentSyncPredicate syncPredicate) {
        this.identifier = identifier;
        this.initializer = initializer;
        this.persistenceCodec = persistenceCodec;
        this.syncCodec = syncCodec;
        this.syncPredicate = syncPredicate;
    }

    public Identifier identifier() {
        return identifier;
    }

    public Supplier<A> initializer() {
        return initializer;
    }
}
