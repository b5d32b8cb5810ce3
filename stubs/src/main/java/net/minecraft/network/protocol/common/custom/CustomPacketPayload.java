// Stand-in for Minecraft 26.1's CustomPacketPayload, so the mod can run here; not the real interface.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
