/*
 * Reweights a biome's mob spawn list for the region band at a block position. adjust gets the band
 * through bandForTick, drops species whose baseline level is above the band maximum, and shifts
 * the weights of the remaining recognized species toward higher or lower baselines according to
 * how close the band sits to the global cap. Both the results and the band lookups are memoized
 * per game tick in two static maps. The maps share one lock and are emptied together whenever the
 * tick changes.
 */
package brasalor.mob;

import brasalor.config.ProgressionConfigManager;
import brasalor.power.PowerServices;
import brasalor.region.RegionBand;
import brasalor.region.RegionLookupService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.level.biome.MobSpawnSettings;

public final class MobSpawnPoolWeightingService {
    /**
     * Lookup by entity type, so only explicitly listed species count as recognized here; any other
     * type comes back empty.
     */
    private static final SpeciesBaselineRegistry SPECIES = PowerServices.SPECIES;
    /**
     * Largest fractional change a weight can get: at full progress the top-baseline species gains
     * 20% and the bottom one loses 20%.
     */
    private static final double MAX_WEIGHT_SHIFT = 0.20;
    /**
     * Keyed by the identity of the incoming list, so two equal but distinct lists get separate
     * entries; the inner key separates bands and caps.
     */
    private static final Map<WeightedList<MobSpawnSettings.SpawnerData>, Map<CacheKey, WeightedList<MobSpawnSettings.SpawnerData>>> TICK_CACHE =
            new IdentityHashMap<>();
    /**
     * Band per chunk key for each level during the current tick; weak keys let a level that is no
     * longer referenced drop out.
     */
    private static final Map<ServerLevel, Map<Long, RegionBand>> BAND_TICK_CACHE = new WeakHashMap<>();
    /**
     * The tick both caches belong to; it is read and written only while the TICK_CACHE lock is
     * held.
     */
    private static long cachedTick = Long.MIN_VALUE;

    private MobSpawnPoolWeightingService() {
    }

    public static WeightedList<MobSpawnSettings.SpawnerData> adjust(
            ServerLevel level,
            BlockPos pos,
            WeightedList<MobSpawnSettings.SpawnerData> original
    ) {
        List<Weighted<MobSpawnSettings.SpawnerData>> entries = original.unwrap();
        // With fewer than two entries there is nothing to rebalance, so even a single out-of-band
        // species is returned unchanged.
        if (entries.size() < 2) {
            return original;
        }

        long tick = level.getGameTime();
        RegionBand band = bandForTick(level, pos, tick);
        int globalCap = ProgressionConfigManager.globalCap();
        CacheKey cacheKey = new CacheKey(band.minLevel(), band.maxLevel(), globalCap);
        // The reset runs before the lookup, so a result from an earlier tick is never served.
        synchronized (TICK_CACHE) {
            resetTickCachesIfNeeded(tick);
            Map<CacheKey, WeightedList<MobSpawnSettings.SpawnerData>> cachedForList = TICK_CACHE.get(original);
            if (cachedForList != null) {
                WeightedList<MobSpawnSettings.SpawnerData> cached = cachedForList.get(cacheKey);
                if (cached != null) {
                    return cached;
                }
            }
        }

        // The first pass counts the allowed recognized species and finds their lowest and highest
        // baselines.
        int recognizedCount = 0;
        int lowest = Integer.MAX_VALUE;
        int highest = Integer.MIN_VALUE;
        for (Weighted<MobSpawnSettings.SpawnerData> weighted : entries) {
            var profile = SPECIES.find(weighted.value().type()).orElse(null);
            if (profile == null || profile.baselineLevel() > band.maxLevel()) {
                continue;
            }
            recognizedCount++;
            lowest = Math.min(lowest, profile.baselineLevel());
            highest = Math.max(highest, profile.baselineLevel());
        }

        // With fewer than two recognized species, or all of them at the same baseline, there is no
        // span to scale against, so only the out-of-band removal applies.
        if (recognizedCount < 2 || highest <= lowest) {
            WeightedList<MobSpawnSettings.SpawnerData> result = filterIllegalRecognized(original, entries, band);
            cache(original, tick, cacheKey, result);
            return result;
        }

        // Stronger regions shift weight towards species with a higher baseline, weaker ones keep it closer to vanilla.
        double progress = Math.min(1.0, Math.max(0.0, (double) band.midpoint() / globalCap));
        double shift = MAX_WEIGHT_SHIFT * progress;
        // Example: band midpoint 50 with cap 100 gives progress 0.5 and shift 0.10; with baselines
        // 5 and 25, center is 15 and halfRange 10, so a baseline-25 entry of weight 100 becomes
        // 110 and a baseline-5 entry becomes 90.
        double center = (lowest + highest) * 0.5;
        // Kept at least 1 so the division stays bounded; relative then runs from -1 at the lowest
        // baseline to +1 at the highest.
        double halfRange = Math.max(1.0, (highest - lowest) * 0.5);
        List<Weighted<MobSpawnSettings.SpawnerData>> adjusted = new ArrayList<>(entries.size());
        for (Weighted<MobSpawnSettings.SpawnerData> weighted : entries) {
            var profile = SPECIES.find(weighted.value().type()).orElse(null);
            if (profile != null && profile.baselineLevel() > band.maxLevel()) {
                continue;
            }
            // Unrecognized species keep their original entry and weight.
            if (profile == null) {
                adjusted.add(weighted);
                continue;
            }
            double relative = (profile.baselineLevel() - center) / halfRange;
            double multiplier = 1.0 + (shift * relative);
            // Weights are floored at 1 so that a down-weighted species can still spawn.
            int weight = Math.max(1, (int) Math.round(weighted.weight() * multiplier));
            adjusted.add(new Weighted<>(weighted.value(), weight));
        }
        WeightedList<MobSpawnSettings.SpawnerData> result = WeightedList.of(adjusted);
        cache(original, tick, cacheKey, result);
        return result;
    }

    /**
     * Resets before storing, so a result never lands in a cache that already belongs to a newer
     * tick.
     */
    private static void cache(
            WeightedList<MobSpawnSettings.SpawnerData> original,
            long tick,
            CacheKey key,
            WeightedList<MobSpawnSettings.SpawnerData> result
    ) {
        synchronized (TICK_CACHE) {
            resetTickCachesIfNeeded(tick);
            TICK_CACHE.computeIfAbsent(original, ignored -> new HashMap<>()).put(key, result);
        }
    }

    private static RegionBand bandForTick(ServerLevel level, BlockPos pos, long tick) {
        // Chunk X in the high 32 bits, chunk Z in the low 32 bits.
        long chunkKey = (((long) (pos.getX() >> 4)) << 32) ^ (pos.getZ() >> 4 & 0xFFFFFFFFL);
        // Blocks in the same chunk share one cached band within a tick.
        synchronized (TICK_CACHE) {
            resetTickCachesIfNeeded(tick);
            Map<Long, RegionBand> bands = BAND_TICK_CACHE.computeIfAbsent(level, ignored -> new HashMap<>());
            RegionBand cached = bands.get(chunkKey);
            if (cached != null) {
                return cached;
            }
        }

        // The lookup runs outside the lock; if two callers miss at the same time, each computes
        // the band and the later put wins.
        RegionBand resolved = RegionLookupService.getBand(level, pos);
        synchronized (TICK_CACHE) {
            resetTickCachesIfNeeded(tick);
            BAND_TICK_CACHE.computeIfAbsent(level, ignored -> new HashMap<>()).put(chunkKey, resolved);
        }
        return resolved;
    }

    /**
     * Called only inside synchronized(TICK_CACHE) blocks, which is what guards cachedTick. Any
     * change of tick, forward or backward, empties both caches.
     */
    private static void resetTickCachesIfNeeded(long tick) {
        if (cachedTick == tick) {
            return;
        }
        TICK_CACHE.clear();
        BAND_TICK_CACHE.clear();
        cachedTick = tick;
    }

    /**
     * Returns the original list object when nothing is removed. Otherwise the copy is built lazily
     * on the first removal: for entries [A, B, C] with B above the band, the copy starts as [A] at
     * B and ends as [A, C].
     */
    private static WeightedList<MobSpawnSettings.SpawnerData> filterIllegalRecognized(
            WeightedList<MobSpawnSettings.SpawnerData> original,
            List<Weighted<MobSpawnSettings.SpawnerData>> entries,
            RegionBand band
    ) {
        List<Weighted<MobSpawnSettings.SpawnerData>> filtered = null;
        for (int i = 0; i < entries.size(); i++) {
            Weighted<MobSpawnSettings.SpawnerData> weighted = entries.get(i);
            var profile = SPECIES.find(weighted.value().type()).orElse(null);
            if (profile != null && profile.baselineLevel() > band.maxLevel()) {
                if (filtered == null) {
                    filtered = new ArrayList<>(entries.size());
                    filtered.addAll(entries.subList(0, i));
                }
                continue;
            }
            if (filtered != null) {
                filtered.add(weighted);
            }
        }
        return filtered == null ? original : WeightedList.of(filtered);
    }

    /**
     * Bands with equal min and max levels share cached results.
     */
    private record CacheKey(int minLevel, int maxLevel, int globalCap) {
    }
}
