/*
 * Keeps a client-side map of chunks per world and dimension, each with a region band from the
 * server and an 8x8 grid of terrain colors, and stores it in a binary file under the game
 * directory. Locally sampled terrain waits in a pending map until the server's band for that chunk
 * arrives, and acceptAuthoritativeBand merges the two; later terrain only refreshes chunks already
 * cached. Each change bumps a revision, marks the chunk dirty and indexes it in 32-chunk spatial
 * buckets for range queries. tick and endSession hand dirty chunks to one background thread, which
 * appends records or, when needed, rewrites the whole file.
 */
package brasalor.client;

import brasalor.BrasaLor;
import brasalor.network.ZoneMapChunkPayload;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.loader.api.FabricLoader;

public final class ProgressionMapCache {
    /**
     * Terrain is sampled on an 8x8 grid per chunk, so every stored terrain array holds exactly 64
     * ints.
     */
    public static final int SAMPLE_GRID = 8;
    public static final int TERRAIN_SAMPLES = SAMPLE_GRID * SAMPLE_GRID;

    private static final int MAGIC = 0x42504D50; // BPMP
    private static final int LEGACY_FORMAT_VERSION = 1;
    private static final int FORMAT_VERSION = 2;
    private static final int RECORD_MAGIC = 0x43484B32; // CHK2
    private static final int MAX_CACHE_CHUNKS = 2_000_000;
    /**
     * tick counts calls, so persistence is scheduled once every 100 calls.
     */
    private static final int SAVE_INTERVAL_TICKS = 20 * 5;
    /**
     * Chunks are grouped into 32x32-chunk squares for queryChunks; by floor division chunk 31
     * falls in bucket 0, chunk 32 in bucket 1 and chunk -1 in bucket -1.
     */
    private static final int SPATIAL_BUCKET_CHUNKS = 32;
    private static final long COMPACTION_MIN_STALE_RECORDS = 8_192L;

    /**
     * One lazily loaded cache per world and dimension pair, created by instance.
     */
    private static final Map<CacheKey, CacheInstance> INSTANCES = new HashMap<>();
    /**
     * Terrain sampled per dimension and chunk key, kept until the server's band for that chunk
     * consumes it.
     */
    private static final Map<String, Map<Long, int[]>> PENDING_TERRAIN = new HashMap<>();
    /**
     * A single thread runs all file writes, so writes to one cache file never overlap; as a daemon
     * thread it does not keep the JVM alive.
     */
    private static final ExecutorService IO_EXECUTOR = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Better Progression Map IO");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Set from the last band payload and cleared by endSession; while null, discoverTerrain only
     * queues terrain and both queries return empty results.
     */
    private static String currentWorldId;
    private static int saveTick;

    private ProgressionMapCache() {
    }

    /**
     * Ignores arrays that are null or not 64 long. The colors are always queued as pending; if the
     * chunk is already cached, its terrain is also replaced at once, keeping its region band.
     */
    public static void discoverTerrain(String dimensionId, int chunkX, int chunkZ, int[] terrainColors) {
        if (terrainColors == null || terrainColors.length != TERRAIN_SAMPLES) {
            return;
        }
        long key = chunkKey(chunkX, chunkZ);
        // The clone keeps later changes by the caller from reaching the queued array.
        PENDING_TERRAIN.computeIfAbsent(dimensionId, ignored -> new HashMap<>()).put(key, terrainColors.clone());
        if (currentWorldId == null) {
            return;
        }
        CacheInstance cache = instance(currentWorldId, dimensionId);
        MapChunk old = cache.chunks.get(key);
        if (old != null) {
            putIfChanged(cache, key, new MapChunk(chunkX, chunkZ, old.regionMin, old.regionMax, terrainColors));
        }
    }

    /**
     * The payload also makes its world the current one. Terrain comes from the pending samples for
     * that chunk, else the terrain already cached, else a fixed fallback array, so a band that
     * arrives before any terrain still yields a complete chunk.
     */
    public static void acceptAuthoritativeBand(ZoneMapChunkPayload payload) {
        currentWorldId = payload.worldId();
        CacheInstance cache = instance(payload.worldId(), payload.dimensionId());
        long key = chunkKey(payload.chunkX(), payload.chunkZ());
        int[] terrain = null;
        Map<Long, int[]> pendingForDimension = PENDING_TERRAIN.get(payload.dimensionId());
        if (pendingForDimension != null) {
            terrain = pendingForDimension.remove(key);
            // Empty per-dimension maps are dropped so PENDING_TERRAIN does not keep them.
            if (pendingForDimension.isEmpty()) {
                PENDING_TERRAIN.remove(payload.dimensionId());
            }
        }

        MapChunk old = cache.chunks.get(key);
        if (terrain == null && old != null) {
            terrain = old.terrainColors;
        }
        if (terrain == null) {
            terrain = fallbackTerrain();
        }
        putIfChanged(cache, key, new MapChunk(payload.chunkX(), payload.chunkZ(), payload.regionMin(),
                payload.regionMax(), terrain));
    }

    /**
     * The cached snapshot is reused while the revision has not moved, and putIfChanged clears it
     * on every change. Its chunk map is a read-only view of the live map, not a copy, so it
     * reflects later changes; the revision tells callers whether anything changed since they last
     * looked.
     */
    public static Snapshot snapshot(String dimensionId) {
        if (currentWorldId == null) {
            return new Snapshot("", dimensionId, 0L, Map.of());
        }
        CacheInstance cache = instance(currentWorldId, dimensionId);
        synchronized (cache) {
            if (cache.cachedSnapshot != null && cache.cachedSnapshotRevision == cache.revision) {
                return cache.cachedSnapshot;
            }
            Snapshot rebuilt = new Snapshot(currentWorldId, dimensionId, cache.revision, cache.readOnlyChunks);
            cache.cachedSnapshot = rebuilt;
            cache.cachedSnapshotRevision = cache.revision;
            return rebuilt;
        }
    }

    /**
     * Returns chunks inside the inclusive ranges, or an empty list when there is no world or a
     * range is inverted. Only buckets overlapping the range are visited; for x in -1..40 these are
     * buckets -1, 0 and 1.
     */
    public static List<MapChunk> queryChunks(String dimensionId, int minChunkX, int maxChunkX,
                                             int minChunkZ, int maxChunkZ) {
        if (currentWorldId == null || minChunkX > maxChunkX || minChunkZ > maxChunkZ) {
            return List.of();
        }
        CacheInstance cache = instance(currentWorldId, dimensionId);
        List<MapChunk> result = new ArrayList<>();
        int minBucketX = Math.floorDiv(minChunkX, SPATIAL_BUCKET_CHUNKS);
        int maxBucketX = Math.floorDiv(maxChunkX, SPATIAL_BUCKET_CHUNKS);
        int minBucketZ = Math.floorDiv(minChunkZ, SPATIAL_BUCKET_CHUNKS);
        int maxBucketZ = Math.floorDiv(maxChunkZ, SPATIAL_BUCKET_CHUNKS);
        synchronized (cache) {
            for (int bucketZ = minBucketZ; bucketZ <= maxBucketZ; bucketZ++) {
                for (int bucketX = minBucketX; bucketX <= maxBucketX; bucketX++) {
                    Map<Long, MapChunk> bucket = cache.spatialBuckets.get(chunkKey(bucketX, bucketZ));
                    if (bucket == null) {
                        continue;
                    }
                    // Edge buckets also hold chunks outside the range, so each chunk is checked
                    // exactly.
                    for (MapChunk chunk : bucket.values()) {
                        if (chunk.chunkX() >= minChunkX && chunk.chunkX() <= maxChunkX
                                && chunk.chunkZ() >= minChunkZ && chunk.chunkZ() <= maxChunkZ) {
                            result.add(chunk);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Every 100th call schedules persistence for every loaded cache.
     */
    public static void tick() {
        if (++saveTick < SAVE_INTERVAL_TICKS) {
            return;
        }
        saveTick = 0;
        for (CacheInstance cache : INSTANCES.values()) {
            schedulePersistence(cache);
        }
    }

    /**
     * Schedules a last write for each cache, then forgets all caches, pending terrain and the
     * current world; the queued tasks keep their cache objects and finish on the IO thread.
     */
    public static void endSession() {
        for (CacheInstance cache : INSTANCES.values()) {
            schedulePersistence(cache);
        }
        INSTANCES.clear();
        PENDING_TERRAIN.clear();
        currentWorldId = null;
        saveTick = 0;
    }

    /**
     * Packs x into the high 32 bits and z into the low 32 bits, masked so a negative z does not
     * fill the high half; chunkKey(1, -1) is 0x00000001FFFFFFFF. The same packing keys the spatial
     * buckets.
     */
    public static long chunkKey(int chunkX, int chunkZ) {
        return (((long) chunkX) << 32) ^ (chunkZ & 0xFFFFFFFFL);
    }

    /**
     * Returns early when the data equals what is stored, so repeated packets neither bump the
     * revision nor add file records. Otherwise it updates the map and index, marks the chunk
     * dirty, bumps the revision and drops the cached snapshot.
     */
    private static void putIfChanged(CacheInstance cache, long key, MapChunk next) {
        synchronized (cache) {
            MapChunk old = cache.chunks.get(key);
            if (sameChunkData(old, next)) {
                return;
            }
            cache.chunks.put(key, next);
            indexChunk(cache, key, next);
            cache.dirtyChunks.put(key, next);
            cache.revision++;
            cache.cachedSnapshot = null;
        }
    }

    /**
     * A key always maps to the same bucket, so an updated chunk replaces its old entry there.
     */
    private static void indexChunk(CacheInstance cache, long key, MapChunk chunk) {
        int bucketX = Math.floorDiv(chunk.chunkX(), SPATIAL_BUCKET_CHUNKS);
        int bucketZ = Math.floorDiv(chunk.chunkZ(), SPATIAL_BUCKET_CHUNKS);
        cache.spatialBuckets.computeIfAbsent(chunkKey(bucketX, bucketZ), ignored -> new HashMap<>()).put(key, chunk);
    }

    /**
     * Compares coordinates, band bounds and terrain arrays by content; the average color is not
     * compared.
     */
    private static boolean sameChunkData(MapChunk a, MapChunk b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null
                && a.chunkX() == b.chunkX()
                && a.chunkZ() == b.chunkZ()
                && a.regionMin() == b.regionMin()
                && a.regionMax() == b.regionMax()
                && Arrays.equals(a.terrainColors(), b.terrainColors());
    }

    /**
     * The first call for a world and dimension pair loads its file; later calls return the same
     * instance.
     */
    private static CacheInstance instance(String worldId, String dimensionId) {
        CacheKey key = new CacheKey(worldId, dimensionId);
        return INSTANCES.computeIfAbsent(key, ProgressionMapCache::load);
    }

    /**
     * Returns an empty cache when no file exists. On any read failure it still returns the cache
     * with the chunks read so far.
     */
    private static CacheInstance load(CacheKey key) {
        Path path = cachePath(key);
        CacheInstance cache = new CacheInstance(key, path);
        if (!Files.isRegularFile(path)) {
            return cache;
        }

        try (DataInputStream input = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            int magic = input.readInt();
            int version = input.readInt();
            // A file that cannot be read as V2 gets a full rewrite on the next persistence pass,
            // because records appended to it would be unreadable.
            if (magic != MAGIC) {
                BrasaLor.LOGGER.warn("Ignoring incompatible Better Progression map cache {}", path);
                cache.rewriteRequired = true;
                return cache;
            }
            if (version == LEGACY_FORMAT_VERSION) {
                // A V1 file gets a full rewrite as V2 on the next persistence pass, even when it
                // cannot be read to the end.
                cache.rewriteRequired = true;
                loadLegacyV1(cache, input);
            } else if (version == FORMAT_VERSION) {
                loadV2(cache, input);
            } else {
                BrasaLor.LOGGER.warn("Ignoring unsupported Better Progression map cache version {} at {}",
                        version, path);
                cache.rewriteRequired = true;
            }
        } catch (EOFException eof) {
            // Keep the readable prefix.
            BrasaLor.LOGGER.warn("Progression map cache {} was truncated; keeping the chunks that were readable.", path);
            cache.rewriteRequired = true;
        } catch (IOException exception) {
            BrasaLor.LOGGER.warn("Could not read progression map cache {}", path, exception);
        }
        // A non-empty loaded cache starts at revision 1, so its snapshot differs from one taken of
        // an empty cache at revision 0.
        if (!cache.chunks.isEmpty()) {
            cache.revision = 1L;
        }
        return cache;
    }

    /**
     * Reads a count and then that many unmarked records; the count must lie in 0..2,000,000 before
     * any record is read.
     */
    private static void loadLegacyV1(CacheInstance cache, DataInputStream input) throws IOException {
        int count = input.readInt();
        if (count < 0 || count > MAX_CACHE_CHUNKS) {
            throw new IOException("Invalid progression-map chunk count: " + count);
        }
        for (int i = 0; i < count; i++) {
            MapChunk chunk = readChunkPayload(input);
            long key = chunkKey(chunk.chunkX(), chunk.chunkZ());
            cache.chunks.put(key, chunk);
            indexChunk(cache, key, chunk);
        }
        cache.persistedRecordCount = count;
    }

    /**
     * Reads marker and record pairs until the stream ends, counting records so the number stored
     * in the file is known for compaction.
     */
    private static void loadV2(CacheInstance cache, DataInputStream input) throws IOException {
        long records = 0L;
        while (true) {
            int marker;
            try {
                marker = input.readInt();
            } catch (EOFException cleanEnd) {
                // Bytes past the last whole record are a marker cut short; the file is rewritten
                // so that later records are not appended after them.
                cache.rewriteRequired = Files.size(cache.path) != 8L + records * (4L + 4L * (4 + TERRAIN_SAMPLES));
                break;
            }
            if (marker != RECORD_MAGIC) {
                // Records appended after a misaligned one could never be read, so the file is
                // rewritten.
                cache.rewriteRequired = true;
                throw new IOException("Invalid progression-map record marker");
            }
            try {
                MapChunk chunk = readChunkPayload(input);
                long key = chunkKey(chunk.chunkX(), chunk.chunkZ());
                cache.chunks.put(key, chunk);
                indexChunk(cache, key, chunk);
                records++;
            } catch (EOFException partialTail) {
                BrasaLor.LOGGER.warn("Progression map cache {} has a partial final record; ignoring that tail.", cache.path);
                // A full rewrite drops the tail, so that later records are not appended after it.
                cache.rewriteRequired = true;
                break;
            }
            // The limit counts distinct chunks, since later records for the same chunk overwrite
            // earlier ones in the map.
            if (cache.chunks.size() > MAX_CACHE_CHUNKS) {
                throw new IOException("Progression-map cache exceeds maximum chunk count");
            }
        }
        cache.persistedRecordCount = records;
    }

    /**
     * Reads x, z, the two band bounds and 64 colors in the order writeV2Record writes them; the
     * caller has already consumed the marker.
     */
    private static MapChunk readChunkPayload(DataInputStream input) throws IOException {
        int chunkX = input.readInt();
        int chunkZ = input.readInt();
        int min = input.readInt();
        int max = input.readInt();
        int[] colors = new int[TERRAIN_SAMPLES];
        for (int sample = 0; sample < TERRAIN_SAMPLES; sample++) {
            colors[sample] = input.readInt();
        }
        return new MapChunk(chunkX, chunkZ, min, max, colors);
    }

    /**
     * At most one task is queued per cache, because ioScheduled stays set until persistUntilClean
     * runs out of work or fails. Nothing is queued when there are no changes and no rewrite is
     * pending.
     */
    private static void schedulePersistence(CacheInstance cache) {
        synchronized (cache) {
            if (cache.ioScheduled) {
                return;
            }
            if (!cache.rewriteRequired && cache.dirtyChunks.isEmpty()) {
                return;
            }
            cache.ioScheduled = true;
        }
        IO_EXECUTOR.execute(() -> persistUntilClean(cache));
    }

    /**
     * Takes a batch under the lock and writes it outside the lock, so the game thread can keep
     * changing the cache during the write. A rewrite takes all chunks, and an append takes only
     * the dirty ones. The loop ends when nothing is dirty or a write fails.
     */
    private static void persistUntilClean(CacheInstance cache) {
        while (true) {
            Map<Long, MapChunk> batch;
            boolean rewrite;
            synchronized (cache) {
                rewrite = cache.rewriteRequired;
                if (rewrite) {
                    batch = new HashMap<>(cache.chunks);
                    // Dirty chunks are already in the full copy, so they need no separate append.
                    cache.dirtyChunks.clear();
                } else if (cache.dirtyChunks.isEmpty()) {
                    cache.ioScheduled = false;
                    return;
                } else {
                    batch = new HashMap<>(cache.dirtyChunks);
                    cache.dirtyChunks.clear();
                }
            }

            boolean success = rewrite
                    ? rewriteV2(cache.path, batch)
                    : appendV2(cache.path, batch);

            synchronized (cache) {
                if (success) {
                    if (rewrite) {
                        cache.rewriteRequired = false;
                        // After a rewrite the file holds exactly one record per chunk in the
                        // batch.
                        cache.persistedRecordCount = batch.size();
                    } else {
                        cache.persistedRecordCount += batch.size();
                    }
                    // Records beyond the live chunk count are stale; with 10,000 chunks and 20,000
                    // records, 10,000 are stale, which meets both limits, so the next loop pass
                    // rewrites the file.
                    long staleRecords = cache.persistedRecordCount - cache.chunks.size();
                    if (staleRecords >= COMPACTION_MIN_STALE_RECORDS
                            && staleRecords >= cache.chunks.size()) {
                        cache.rewriteRequired = true;
                    }
                } else {
                    // On failure the work is put back and the task stops until the next schedule:
                    // a failed rewrite keeps the flag set, and a failed append re-marks its
                    // chunks.
                    if (rewrite) {
                        cache.rewriteRequired = true;
                    } else {
                        for (Map.Entry<Long, MapChunk> entry : batch.entrySet()) {
                            // putIfAbsent keeps any newer version of a chunk that was marked dirty
                            // during the write.
                            cache.dirtyChunks.putIfAbsent(entry.getKey(), entry.getValue());
                        }
                    }
                    cache.ioScheduled = false;
                    return;
                }
            }
        }
    }

    /**
     * Writes the header only when the file is missing or empty, then appends one record per chunk.
     */
    private static boolean appendV2(Path path, Map<Long, MapChunk> batch) {
        if (batch.isEmpty()) {
            return true;
        }
        try {
            Files.createDirectories(path.getParent());
            boolean newFile = !Files.isRegularFile(path) || Files.size(path) == 0L;
            try (DataOutputStream output = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(
                    path,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE,
                    StandardOpenOption.APPEND)))) {
                if (newFile) {
                    output.writeInt(MAGIC);
                    output.writeInt(FORMAT_VERSION);
                }
                for (MapChunk chunk : batch.values()) {
                    writeV2Record(output, chunk);
                }
            }
            return true;
        } catch (IOException exception) {
            BrasaLor.LOGGER.warn("Could not append progression map cache {}", path, exception);
            return false;
        }
    }

    /**
     * Writes every chunk to a sibling .tmp file and then moves it over the cache file, so a
     * failure while writing leaves the old file untouched. If the atomic move throws, a plain
     * replacing move is tried.
     */
    private static boolean rewriteV2(Path path, Map<Long, MapChunk> chunks) {
        Path temporary = path.resolveSibling(path.getFileName() + ".tmp");
        try {
            Files.createDirectories(path.getParent());
            try (DataOutputStream output = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(temporary)))) {
                output.writeInt(MAGIC);
                output.writeInt(FORMAT_VERSION);
                for (MapChunk chunk : chunks.values()) {
                    writeV2Record(output, chunk);
                }
            }
            try {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException atomicMoveFailed) {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException exception) {
            BrasaLor.LOGGER.warn("Could not rewrite progression map cache {}", path, exception);
            try {
                Files.deleteIfExists(temporary);
            } catch (IOException ignored) {
                // Best-effort cleanup of the temporary file.
            }
            return false;
        }
    }

    /**
     * Each record is the marker, x, z, the two band bounds and the 64 colors, all as big-endian
     * ints.
     */
    private static void writeV2Record(DataOutputStream output, MapChunk chunk) throws IOException {
        output.writeInt(RECORD_MAGIC);
        output.writeInt(chunk.chunkX());
        output.writeInt(chunk.chunkZ());
        output.writeInt(chunk.regionMin());
        output.writeInt(chunk.regionMax());
        for (int color : chunk.terrainColors()) {
            output.writeInt(color);
        }
    }

    /**
     * The file lives at the game directory's better-progression/maps/<world>/<dimension>.bpmap,
     * with both ids sanitized.
     */
    private static Path cachePath(CacheKey key) {
        String safeWorld = sanitize(key.worldId());
        String safeDimension = sanitize(key.dimensionId());
        return FabricLoader.getInstance().getGameDir()
                .resolve("better-progression")
                .resolve("maps")
                .resolve(safeWorld)
                .resolve(safeDimension + ".bpmap");
    }

    /**
     * Replaces every character other than letters, digits, dot, underscore and hyphen with an
     * underscore, so minecraft:overworld becomes minecraft_overworld.
     */
    private static String sanitize(String value) {
        return value.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Averages red, green and blue separately over all samples with integer division and sets
     * alpha to 255; 0xFF000000 and 0xFF0000FF average to 0xFF00007F. Null or empty input gives a
     * fixed color.
     */
    private static int averageColor(int[] colors) {
        if (colors == null || colors.length == 0) {
            return 0xFF454545;
        }
        long r = 0;
        long g = 0;
        long b = 0;
        for (int color : colors) {
            r += (color >> 16) & 255;
            g += (color >> 8) & 255;
            b += color & 255;
        }
        int count = colors.length;
        return 0xFF000000
                | (int) (r / count) << 16
                | (int) (g / count) << 8
                | (int) (b / count);
    }

    /**
     * Fills all 64 samples with the same color that averageColor returns for empty input, so the
     * array's average is also that color.
     */
    private static int[] fallbackTerrain() {
        int[] result = new int[TERRAIN_SAMPLES];
        Arrays.fill(result, 0xFF454545);
        return result;
    }

    /**
     * One cached chunk: coordinates, region band, 64 terrain colors and their average, which the
     * five-argument constructor computes.
     */
    public record MapChunk(int chunkX, int chunkZ, int regionMin, int regionMax, int[] terrainColors,
                           int averageTerrainColor) {

        public MapChunk(int chunkX, int chunkZ, int regionMin, int regionMax, int[] terrainColors) {
            this(chunkX, chunkZ, regionMin, regionMax, terrainColors, averageColor(terrainColors));
        }

        /**
         * Clones the array on every construction, so a chunk never shares its terrain array with
         * the one passed in; a null array throws.
         */
        public MapChunk {
            terrainColors = terrainColors.clone();
        }

        /**
         * Builds a new record with the same values, and the constructor clones the array again.
         */
        public MapChunk copy() {
            return new MapChunk(chunkX, chunkZ, regionMin, regionMax, terrainColors, averageTerrainColor);
        }

        /**
         * Compares only the band bounds, not coordinates or terrain.
         */
        public boolean sameBand(MapChunk other) {
            return other != null && regionMin == other.regionMin && regionMax == other.regionMax;
        }
    }

    public record Snapshot(String worldId, String dimensionId, long revision, Map<Long, MapChunk> chunks) {
    }

    private record CacheKey(String worldId, String dimensionId) {
    }

    private static final class CacheInstance {
        private final CacheKey key;
        private final Path path;
        private final Map<Long, MapChunk> chunks = new HashMap<>();
        /**
         * A read-only view over chunks, handed out in snapshots.
         */
        private final Map<Long, MapChunk> readOnlyChunks = Collections.unmodifiableMap(chunks);
        /**
         * Maps each bucket key to the chunks in that 32x32 square; indexChunk keeps it in step
         * with chunks.
         */
        private final Map<Long, Map<Long, MapChunk>> spatialBuckets = new HashMap<>();
        /**
         * Holds chunks changed since their last successful write; the IO thread drains it.
         */
        private final Map<Long, MapChunk> dirtyChunks = new HashMap<>();
        /**
         * Set when the file must be written whole instead of appended to.
         */
        private boolean rewriteRequired;
        private boolean ioScheduled;
        /**
         * Counts the records in the file, including those superseded by later records for the same
         * chunk.
         */
        private long persistedRecordCount;
        private long revision;
        /**
         * Starts at Long.MIN_VALUE so it cannot match the revision before the first snapshot is
         * built.
         */
        private long cachedSnapshotRevision = Long.MIN_VALUE;
        private Snapshot cachedSnapshot;

        private CacheInstance(CacheKey key, Path path) {
            this.key = key;
            this.path = path;
        }
    }
}
