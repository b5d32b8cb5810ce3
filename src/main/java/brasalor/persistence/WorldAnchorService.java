/*
 * Manages the one anchor record held in the server's global WORLD_ANCHOR attachment. getExisting
 * reads it and repairs a blank map id, getOrCapture creates it from a spawn when it is absent, and
 * getOrCreateMapId falls back to the overworld respawn position.
 */
package brasalor.persistence;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;

public final class WorldAnchorService {
    private WorldAnchorService() {
    }

    /**
     * Returns null until an anchor has been captured; otherwise the result has a non-blank map id,
     * and a repaired record is written back first.
     */
    public static WorldAnchorData getExisting(MinecraftServer server) {
        WorldAnchorData existing = server.globalAttachments().getAttached(ProgressionAttachments.WORLD_ANCHOR);
        if (existing == null) {
            return null;
        }
        return ensureMapIdentity(server, existing);
    }

    /**
     * The spawn passed on the first call fixes the anchor; later calls ignore their argument.
     */
    public static WorldAnchorData getOrCapture(MinecraftServer server, BlockPos currentWorldSpawn) {
        WorldAnchorData existing = getExisting(server);
        if (existing != null) {
            return existing;
        }

        WorldAnchorData created = WorldAnchorData.create(currentWorldSpawn);
        server.globalAttachments().setAttached(ProgressionAttachments.WORLD_ANCHOR, created);
        return created;
    }

    public static String getOrCreateMapId(MinecraftServer server) {
        WorldAnchorData existing = getExisting(server);
        if (existing != null) {
            return existing.mapId();
        }

        // Reached only when no anchor exists, so the overworld respawn position becomes the
        // anchor.
        BlockPos finalizedSpawn = server.getWorldData().overworldData().getRespawnData().pos();
        return getOrCapture(server, finalizedSpawn).mapId();
    }

    private static WorldAnchorData ensureMapIdentity(MinecraftServer server, WorldAnchorData existing) {
        // A null or blank id gets a fresh random UUID and the upgraded record is stored, so later
        // reads return that same id.
        if (existing.mapId() != null && !existing.mapId().isBlank()) {
            return existing;
        }

        WorldAnchorData upgraded = existing.withMapId(UUID.randomUUID().toString());
        server.globalAttachments().setAttached(ProgressionAttachments.WORLD_ANCHOR, upgraded);
        return upgraded;
    }
}
