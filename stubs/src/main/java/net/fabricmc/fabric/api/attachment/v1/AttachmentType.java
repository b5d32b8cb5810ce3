// Stand-in for Fabric API's AttachmentType, so the mod can run here; not the real class.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

public class AttachmentType<A> {
    private final Identifier identifier;
    private final Supplier<A> initializer;

    AttachmentType(Identifier identifier, Supplier<A> initializer) {
        this.identifier = identifier;
        this.initializer = initializer;
    }

    public Identifier identifier() {
        return identifier;
    }

    public Supplier<A> initializer() {
        return initializer;
    }
}
