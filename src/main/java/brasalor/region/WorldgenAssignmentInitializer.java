/*
 * Hooks server events so that chunks loaded in any dimension get a region band, and the structures
 * starting in them get a derived range, with the work spread over ticks. On server start the queue
 * is cleared and the world anchor is captured from the respawn position. Each chunk load enqueues
 * a deduplicated key. At the end of each tick the drain polls keys and re-fetches the chunk only
 * if it is still loaded. It then assigns the chunk's band through RegionLookupService and hands
 * that band to the structure starts that originate there. Overworld work is skipped while no
 * anchor exists. The static queue outlives a server run, which is why it is cleared on both start
 * and stop.
 */
package brasalor.region;

import brasalor.BrasaLor;
import brasalor.persistence.WorldAnchorService;
import brasalor.structure.StructureIdCache;
import brasalor.structure.StructureProgressionPolicy;
import brasalor.structure.StructureRangeService;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public final class WorldgenAssignmentInitializer {
    /**
     * Per-tick limits: at most 4 chunks assigned and 32 keys polled. New loads are dropped once
     * 4096 keys are waiting.
     */
    private static final int MAX_ASSIGNMENTS_PER_TICK = 4;
    private static final int MAX_QUEUE_ATTEMPTS_PER_TICK = 32;
    private static final int MAX_PENDING_CHUNKS = 4096;
    // Wall-clock budget per tick for draining queued assignments (1.5 ms).
    private static final long ASSIGNMENT_TIME_BUDGET_NANOS = 1_500_000L;
    /**
     * The queue keeps order and the set blocks duplicates. enqueue adds to both and the drain
     * removes from both, so the two must be changed together.
     */
    private static final ConcurrentLinkedQueue<PendingChunk> PENDING_CHUNKS = new ConcurrentLinkedQueue<>();
    private static final Set<PendingChunk> QUEUED_CHUNKS = ConcurrentHashMap.newKeySet();

    private WorldgenAssignmentInitializer() {}

    public static void initialize() {
        // The queue is cleared before capture so that keys left from an earlier server run in the
        // same JVM are not drained against this one.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            clearQueue();
            BlockPos finalizedSpawn = server.getWorldData().overworldData().getRespawnData().pos();
            WorldAnchorService.getOrCapture(server, finalizedSpawn);
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> clearQueue());
        ServerChunkEvents.CHUNK_LOAD.register(WorldgenAssignmentInitializer::onChunkLoad);
        ServerTickEvents.END_SERVER_TICK.register(WorldgenAssignmentInitializer::drainPendingAssignments);
        BrasaLor.LOGGER.info("Registered finalized spawn anchor plus early terrain/structure progression assignment.");
    }

    private static void onChunkLoad(ServerLevel level, LevelChunk chunk, boolean generated) {
        // Overworld loads that arrive before the anchor exists are dropped, not deferred, because
        // their band would depend on the anchor.
        if (level.dimension() == Level.OVERWORLD && WorldAnchorService.getExisting(level.getServer()) == null) {
            return;
        }
        enqueue(level, chunk);
    }

    private static void enqueue(ServerLevel level, LevelChunk chunk) {
        PendingChunk pending = new PendingChunk(level.dimension(), chunk.getPos().x(), chunk.getPos().z());
        // When the queue is full the chunk is dropped without notice; it is only queued again if a
        // later load event fires for it.
        if (QUEUED_CHUNKS.size() >= MAX_PENDING_CHUNKS) {
            return;
        }
        // Set.add returns false for a key that is already waiting, so a chunk that reloads before
        // it is drained is queued only once.
        if (QUEUED_CHUNKS.add(pending)) {
            PENDING_CHUNKS.add(pending);
        }
    }

    private static void drainPendingAssignments(MinecraftServer server) {
        if (PENDING_CHUNKS.isEmpty()) {
            return;
        }
        long deadline = System.nanoTime() + ASSIGNMENT_TIME_BUDGET_NANOS;
        int processed = 0;
        int attempts = 0;
        // The processed == 0 term lets the first assignment of a tick run even after the deadline
        // has passed. The attempts limit bounds how many polled keys can be skipped because their
        // chunk unloaded or their level is gone.
        while (!PENDING_CHUNKS.isEmpty() && processed < MAX_ASSIGNMENTS_PER_TICK && attempts < MAX_QUEUE_ATTEMPTS_PER_TICK
            && (processed == 0 || System.nanoTime() < deadline)) {
            attempts++;
            PendingChunk pending = PENDING_CHUNKS.poll();
            if (pending == null) {
                break;
            }
            // The key leaves the set before the checks below, so a skipped chunk can be queued
            // again by a later load.
            QUEUED_CHUNKS.remove(pending);
            ServerLevel level = server.getLevel(pending.dimension());
            if (level == null || level.dimension() == Level.OVERWORLD && WorldAnchorService.getExisting(server) == null) {
                continue;
            }

            // getChunkNow does not load chunks, so a chunk that unloaded after it was queued comes
            // back null and is skipped.
            LevelChunk chunk = level.getChunkSource().getChunkNow(pending.chunkX(), pending.chunkZ());
            if (chunk == null) {
                continue;
            }

            RegionBand originBand = RegionLookupService.assignLoadedChunk(level, chunk);
            assignStructureStarts(level, chunk, originBand);
            processed++;
        }
    }

    private static void clearQueue() {
        PENDING_CHUNKS.clear();
        QUEUED_CHUNKS.clear();
    }

    private static void assignStructureStarts(ServerLevel level, LevelChunk chunk, RegionBand originBand) {
        Map<Structure, StructureStart> starts = chunk.getAllStarts();
        if (starts.isEmpty()) {
            return;
        }

        for (Map.Entry<Structure, StructureStart> entry : starts.entrySet()) {
            Structure structure = entry.getKey();
            StructureStart start = entry.getValue();
            // Only starts whose origin chunk is this chunk are handled. A structure spanning
            // several chunks is therefore processed once, with the band of the chunk it starts in.
            if (start == null || start == StructureStart.INVALID_START || !start.isValid()
                || !start.getChunkPos().equals(chunk.getPos())) {
                continue;
            }

            Identifier structureId = StructureIdCache.resolve(level, structure);
            if (structureId == null) {
                continue;
            }

            RegionBand inherited = StructureProgressionPolicy.inheritedBand(level, structureId, originBand);
            // The key is built from the level, the structure id and the start chunk, so
            // reprocessing the same start passes the same inputs.
            String key = StructureRangeService.stableKey(level, structureId, start.getChunkPos());
            StructureRangeService.getOrAssign(level, key, inherited);
        }
    }

    /**
     * Record equality on dimension and chunk coordinates is what lets the set catch duplicates.
     */
    private record PendingChunk(ResourceKey<Level> dimension, int chunkX, int chunkZ) {}
}
