/*
 * Keeps a client-side terrain map filled in as chunks load, and opens the progression map screen
 * on a key press. Chunk-load events only queue chunk coordinates. The end-of-tick handler drains a
 * bounded number of them, samples a grid of shaded colors per chunk into ProgressionMapCache, and
 * sends a ZoneMapChunkRequestPayload for that chunk. The queue and its de-duplication set are
 * static shared state, cleared whenever the connection or level object changes so chunks from an
 * earlier world are never sampled.
 */
package brasalor.client;

import brasalor.BrasaLor;
import brasalor.network.ZoneMapChunkRequestPayload;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import org.lwjgl.glfw.GLFW;

public final class ProgressionMapClient {
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(BrasaLor.id("progression"));
    /**
     * Registered in a static initializer, so the binding exists as soon as this class loads,
     * before initialize runs; the default key is J.
     */
    private static final KeyMapping OPEN_MAP = KeyMappingHelper.registerKeyMapping(new KeyMapping(
        "key.better-progression.open_progression_map",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_J,
        CATEGORY
    ));

    /**
     * Two limits cap per-tick work: at most 4 chunks, and none past the first once 1.5 ms have
     * elapsed.
     */
    private static final int MAX_TERRAIN_CHUNKS_PER_TICK = 4;
    private static final long TERRAIN_TIME_BUDGET_NANOS = 1_500_000L;
    /**
     * FIFO of chunks awaiting sampling; it must always be cleared together with QUEUED_TERRAIN.
     */
    private static final ArrayDeque<PendingTerrainChunk> PENDING_TERRAIN = new ArrayDeque<>();
    /**
     * Packed chunk keys of queued entries, so a chunk that loads again before it is processed is
     * queued only once; keys carry no level, which is why a level change clears this set.
     */
    private static final Set<Long> QUEUED_TERRAIN = new HashSet<>();
    /**
     * Compared by reference each tick to detect a new connection or a level switch.
     */
    private static Object lastConnectionIdentity;
    private static ClientLevel lastLevelIdentity;

    private ProgressionMapClient() {
    }

    /**
     * Each call registers another chunk-load handler and tick handler.
     */
    public static void initialize() {
        ClientChunkEvents.CHUNK_LOAD.register(ProgressionMapClient::onChunkLoad);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            Object connection = client.getConnection();
            // A changed connection ends the cache session only if there was a previous one; the
            // first connection is just recorded. Disconnecting to null also counts as a change.
            if (connection != lastConnectionIdentity) {
                if (lastConnectionIdentity != null) {
                    ProgressionMapCache.endSession();
                    clearPendingTerrain();
                }
                lastConnectionIdentity = connection;
            }

            // A level change on the same connection, such as a dimension switch, drops queued
            // chunks but keeps the cache session.
            if (client.level != lastLevelIdentity) {
                if (lastLevelIdentity != null) {
                    clearPendingTerrain();
                }
                lastLevelIdentity = client.level;
            }

            // Terrain and cache work need a connection; the key check below runs regardless.
            if (connection != null) {
                processPendingTerrain(client);
                ProgressionMapCache.tick();
            }

            // Drains every buffered press; openMap returns early when there is no player or level.
            while (OPEN_MAP.consumeClick()) {
                openMap(client);
            }
        });
    }

    /**
     * A chunk can load before the tick handler sees the new level, so the same level check runs
     * here to keep chunks from two levels out of one queue.
     */
    private static void onChunkLoad(ClientLevel level, LevelChunk chunk) {
        if (lastLevelIdentity != level) {
            if (lastLevelIdentity != null) {
                clearPendingTerrain();
            }
            lastLevelIdentity = level;
        }

        ChunkPos chunkPos = chunk.getPos();
        long key = ProgressionMapCache.chunkKey(chunkPos.x(), chunkPos.z());
        if (!QUEUED_TERRAIN.add(key)) {
            return;
        }

        PENDING_TERRAIN.addLast(new PendingTerrainChunk(level, chunkPos.x(), chunkPos.z()));
    }

    private static void processPendingTerrain(Minecraft client) {
        if (client.level == null || PENDING_TERRAIN.isEmpty()) {
            return;
        }

        // The deadline is taken once, so the whole drain shares one time budget.
        long deadline = System.nanoTime() + TERRAIN_TIME_BUDGET_NANOS;
        int processed = 0;
        // processed == 0 lets the first chunk run even past the deadline, so at least one chunk
        // advances per tick. Skipped entries do not count toward the four.
        while (!PENDING_TERRAIN.isEmpty() && processed < MAX_TERRAIN_CHUNKS_PER_TICK
            && (processed == 0 || System.nanoTime() < deadline)) {
            PendingTerrainChunk pending = PENDING_TERRAIN.removeFirst();
            int chunkX = pending.chunkX();
            int chunkZ = pending.chunkZ();
            // The key is released before the checks, so a chunk dropped below can be queued again
            // when it reloads.
            QUEUED_TERRAIN.remove(ProgressionMapCache.chunkKey(chunkX, chunkZ));

            if (pending.level() != client.level) {
                continue;
            }

            // The chunk may have unloaded while waiting; it is then dropped without sampling or a
            // server request.
            LevelChunk loadedChunk = client.level.getChunkSource().getChunkNow(chunkX, chunkZ);
            if (loadedChunk == null) {
                continue;
            }

            String dimensionId = client.level.dimension().identifier().toString();
            int[] terrain = sampleTerrain(client.level, chunkX, chunkZ);
            ProgressionMapCache.discoverTerrain(dimensionId, chunkX, chunkZ, terrain);
            ClientPlayNetworking.send(new ZoneMapChunkRequestPayload(chunkX, chunkZ));
            processed++;
        }
    }

    private static void clearPendingTerrain() {
        PENDING_TERRAIN.clear();
        QUEUED_TERRAIN.clear();
    }

    // Samples an 8x8 grid (every second block) of the chunk into shaded map colors.
    private static int[] sampleTerrain(ClientLevel level, int chunkX, int chunkZ) {
        int[] colors = new int[ProgressionMapCache.TERRAIN_SAMPLES];
        // Chunk to block coordinates: shifting by 4 multiplies by 16, so chunk -1 starts at block
        // -16.
        int baseX = chunkX << 4;
        int baseZ = chunkZ << 4;

        // Open dimensions read the heightmap. Ceiling dimensions scan down from the player's block
        // Y, so the floor of the player's layer is shown, not the roof. Without a player the scan
        // starts at the top build height.
        boolean ceilingDimension = level.dimensionType().hasCeiling();
        int sliceY = level.dimensionType().minY() + level.dimensionType().height() - 1;
        Minecraft client = Minecraft.getInstance();
        if (ceilingDimension && client.player != null) {
            sliceY = (int) Math.floor(client.player.getY());
        }

        // Heights are gathered first so the shading pass can compare neighbours without scanning
        // the column again.
        int[] heights = new int[ProgressionMapCache.TERRAIN_SAMPLES];
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        for (int sampleZ = 0; sampleZ < ProgressionMapCache.SAMPLE_GRID; sampleZ++) {
            for (int sampleX = 0; sampleX < ProgressionMapCache.SAMPLE_GRID; sampleX++) {
                // The +1 samples odd offsets: sample 0 reads block base+1, sample 3 reads base+7.
                int worldX = baseX + sampleX * 2 + 1;
                int worldZ = baseZ + sampleZ * 2 + 1;
                int index = sampleZ * ProgressionMapCache.SAMPLE_GRID + sampleX;
                heights[index] = mapSurfaceY(level, worldX, worldZ, ceilingDimension, sliceY, scratch);
            }
        }

        boolean northLoaded = level.getChunkSource().getChunkNow(chunkX, chunkZ - 1) != null;
        for (int sampleZ = 0; sampleZ < ProgressionMapCache.SAMPLE_GRID; sampleZ++) {
            for (int sampleX = 0; sampleX < ProgressionMapCache.SAMPLE_GRID; sampleX++) {
                int worldX = baseX + sampleX * 2 + 1;
                int worldZ = baseZ + sampleZ * 2 + 1;
                int index = sampleZ * ProgressionMapCache.SAMPLE_GRID + sampleX;
                int topY = heights[index];
                // Shading compares each cell with the cell to its north. The top row has no north
                // cell in this chunk, so the block 2 to the north is sampled in the next chunk, or
                // the cell is left flat while that chunk is not loaded.
                int northTopY = sampleZ > 0
                    ? heights[index - ProgressionMapCache.SAMPLE_GRID]
                    : northLoaded
                    ? mapSurfaceY(level, worldX, worldZ - 2, ceilingDimension, sliceY, scratch)
                    : topY;
                int baseColor = terrainColor(level, worldX, topY, worldZ, scratch);
                // heightDelta is positive when this cell is higher than its northern neighbour,
                // which brightens it.
                colors[index] = shadeLikeVanillaMap(baseColor, topY - northTopY, worldX, worldZ);
            }
        }

        return colors;
    }

    /**
     * Returns the Y of the topmost block that shows on the map. WORLD_SURFACE gives the first free
     * Y above the top block, hence the -1. In ceiling dimensions it skips air and MapColor.NONE
     * blocks and falls back to minY if the column has none.
     */
    private static int mapSurfaceY(
        ClientLevel level,
        int worldX,
        int worldZ,
        boolean ceilingDimension,
        int sliceY,
        BlockPos.MutableBlockPos pos
    ) {
        if (!ceilingDimension) {
            return level.getHeight(Heightmap.Types.WORLD_SURFACE, worldX, worldZ) - 1;
        }

        int minY = level.dimensionType().minY();
        int maxY = minY + level.dimensionType().height() - 1;
        // Clamps the start into build range: a player at Y 200 in a dimension with minY 0 and
        // height 128 starts the scan at 127.
        int startY = Math.max(minY, Math.min(maxY, sliceY));
        for (int y = startY; y >= minY; y--) {
            pos.set(worldX, y, worldZ);
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) {
                continue;
            }

            if (state.getMapColor(level, pos) == MapColor.NONE) {
                continue;
            }

            return y;
        }

        return minY;
    }

    /**
     * Looks up to 5 blocks down from topY, never below the world minimum, for the first block with
     * a map color, and forces full alpha. If none is found it returns opaque grey.
     */
    private static int terrainColor(ClientLevel level, int worldX, int topY, int worldZ, BlockPos.MutableBlockPos pos) {
        int minY = level.getMinY();
        for (int offset = 0; offset < 5; offset++) {
            int y = Math.max(minY, topY - offset);
            pos.set(worldX, y, worldZ);
            BlockState state = level.getBlockState(pos);
            MapColor mapColor = state.getMapColor(level, pos);
            if (mapColor != MapColor.NONE) {
                return 0xFF000000 | (mapColor.col & 0x00FFFFFF);
            }
        }

        return 0xFF555555;
    }

    /**
     * Flat cells get a faint pattern: (x+z)&4 alternates every 4 steps of x+z, so x+z = 2 gives
     * 0.97 and x+z = 5 keeps 1.0. Brightening is clamped, e.g. a channel of 240 × 1.10 = 264
     * becomes 255.
     */
    private static int shadeLikeVanillaMap(int color, int heightDelta, int worldX, int worldZ) {
        double multiplier;
        if (heightDelta >= 2) {
            multiplier = 1.10;
        } else if (heightDelta == 1) {
            multiplier = 1.05;
        } else if (heightDelta <= -2) {
            multiplier = 0.82;
        } else if (heightDelta == -1) {
            multiplier = 0.90;
        } else {
            multiplier = (((worldX + worldZ) & 4) == 0) ? 0.97 : 1.0;
        }

        int r = clampColor((int) Math.round(((color >> 16) & 0xFF) * multiplier));
        int g = clampColor((int) Math.round(((color >> 8) & 0xFF) * multiplier));
        int b = clampColor((int) Math.round((color & 0xFF) * multiplier));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int clampColor(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * The level is kept so entries queued in another level are dropped when processed.
     */
    private record PendingTerrainChunk(ClientLevel level, int chunkX, int chunkZ) {
    }

    /**
     * The screen receives a cache snapshot plus the player's level, position and yaw at the moment
     * of opening.
     */
    private static void openMap(Minecraft client) {
        if (client.player == null || client.level == null) {
            return;
        }

        String dimensionId = client.level.dimension().identifier().toString();
        client.setScreenAndShow(new ProgressionMapScreen(
            ProgressionMapCache.snapshot(dimensionId),
            ClientProgressionState.playerLevel(),
            client.player.getX(),
            client.player.getZ(),
            client.player.getYRot()
        ));
    }
}
