/*
 * The world's anchor position and map id with a schema version, kept by WorldAnchorService in the
 * server's global attachments.
 */
package brasalor.persistence;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.BlockPos;

public record WorldAnchorData(
        int dataVersion,
        BlockPos overworldAnchor,
        String mapId
) {
    public static final int CURRENT_VERSION = 2;

    /**
     * map_id may be missing and then decodes to the default given here, and WorldAnchorService
     * later swaps a blank id for a random UUID.
     */
    public static final Codec<WorldAnchorData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("data_version").forGetter(WorldAnchorData::dataVersion),
            BlockPos.CODEC.fieldOf("overworld_anchor").forGetter(WorldAnchorData::overworldAnchor),
            Codec.STRING.optionalFieldOf("map_id", "").forGetter(WorldAnchorData::mapId)
    ).apply(instance, WorldAnchorData::new));

    public static WorldAnchorData create(BlockPos spawn) {
        // immutable() keeps a mutable spawn position from later changing the stored anchor, and
        // each new record gets a random UUID string as its map id.
        return new WorldAnchorData(CURRENT_VERSION, spawn.immutable(), UUID.randomUUID().toString());
    }

    public WorldAnchorData withMapId(String newMapId) {
        // Also resets dataVersion to CURRENT_VERSION and copies the anchor as an immutable
        // position.
        return new WorldAnchorData(CURRENT_VERSION, this.overworldAnchor.immutable(), newMapId);
    }
}
