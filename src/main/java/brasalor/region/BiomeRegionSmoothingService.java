/*
 * Derives a difficulty band for a position after smoothing the raw region level over nearby
 * biomes, so small or river biomes do not sit lower than their surroundings. previewBand samples
 * thirteen points at sea level. For each point it reads the biome, cached per level by
 * quarter-block coordinate, and the unsmoothed expected level from RegionDifficultyService. It
 * then picks a rule based on the center biome and quantizes the result. Every rule returns at
 * least the center's own expected level, so smoothing can only raise difficulty.
 */
package brasalor.region;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;

public final class BiomeRegionSmoothingService {
	/**
	 * This is the fraction of the gap to the highest same-family neighbour that gets added. For
	 * example, a center of 40 with a family high of 60 gives 40 + 20 * 0.65 = 53.
	 */
	private static final double RELATED_FAMILY_BLEND = 0.65D;
	private static final int MAX_BIOME_SAMPLE_CACHE = 16_384;
	/**
	 * Weak keys drop a level's cache once nothing else references that ServerLevel; all access
	 * synchronizes on this map.
	 */
	private static final Map<ServerLevel, BiomeSampleCache> BIOME_SAMPLE_CACHES = new WeakHashMap<>();
	/**
	 * These words are skipped when naming a fallback family from a biome path, so variants with
	 * prefixes such as snowy or windswept group with their base biome.
	 */
	private static final Set<String> FALLBACK_MODIFIERS = Set.of(
		"old",
		"growth",
		"sparse",
		"windswept",
		"snowy",
		"frozen",
		"deep",
		"warm",
		"lukewarm",
		"cold",
		"flower",
		"dark",
		"wooded",
		"eroded",
		"sunflower",
		"pale",
		"stony",
		"small",
		"bamboo"
	);

	private BiomeRegionSmoothingService() {
	}

	public static RegionBand previewBand(
		ServerLevel level,
		long spatialSeed,
		double x,
		double z,
		double anchorX,
		double anchorZ,
		DifficultyCurve curve
	) {
		int influence = curve.biomeSmoothingInfluenceBlocks();
		// A non-positive influence turns smoothing off and returns the plain cell-based band.
		if (influence <= 0) {
			return RegionDifficultyService.previewBand(spatialSeed, x, z, anchorX, anchorZ, curve);
		}

		double expected = smoothedExpectedLevel(level, spatialSeed, x, z, anchorX, anchorZ, curve, influence);
		return RegionDifficultyService.quantize(expected, curve.globalCap());
	}

	private static double smoothedExpectedLevel(
		ServerLevel level,
		long spatialSeed,
		double x,
		double z,
		double anchorX,
		double anchorZ,
		DifficultyCurve curve,
		int influence
	) {
		// With an influence of 192, the outer ring sits 192 blocks out and the inner ring 96; the
		// minimums stop the rings from collapsing onto the center.
		int radius = Math.max(16, influence);
		int half = Math.max(8, radius / 2);
		int sampleY = level.getSeaLevel();

		// One center, four inner axis points and eight outer points always make thirteen samples,
		// with the center first.
		List<Sample> samples = new ArrayList<>(13);
		samples.add(sample(level, spatialSeed, x, z, sampleY, anchorX, anchorZ, curve));
		addRing(samples, level, spatialSeed, x, z, sampleY, anchorX, anchorZ, curve, half, false);
		addRing(samples, level, spatialSeed, x, z, sampleY, anchorX, anchorZ, curve, radius, true);

		Sample center = samples.getFirst();
		// A river center takes the highest level among itself and all non-river samples, so the
		// river matches the land around it.
		if (center.river()) {
			double surroundingHigh = center.expected();
			for (int i = 1; i < samples.size(); i++) {
				Sample candidate = samples.get(i);
				if (!candidate.river()) {
					surroundingHigh = Math.max(surroundingHigh, candidate.expected());
				}
			}
			return Math.max(center.expected(), surroundingHigh);
		}

		int exactCenterMatches = 0;
		for (Sample candidate : samples) {
			if (sameIdentifier(center.id(), candidate.id())) {
				exactCenterMatches++;
			}
		}

		int surroundingSamples = samples.size() - 1;
		// The count includes the center itself, so at most one neighbour with the exact same biome
		// marks a tiny biome. With thirteen samples the size check always passes.
		boolean tinyBiomeCandidate = exactCenterMatches <= 2 && surroundingSamples >= 8;

		if (tinyBiomeCandidate) {
			double surroundingHigh = center.expected();
			for (int i = 1; i < samples.size(); i++) {
				Sample candidate = samples.get(i);
				if (!candidate.river()) {
					surroundingHigh = Math.max(surroundingHigh, candidate.expected());
				}
			}
			return Math.max(center.expected(), surroundingHigh);
		}

		// Same-family neighbours only pull the level partway up, and only when at least two of
		// them exist, so a lone high neighbour does not shift it.
		int relatedCount = 0;
		double familyHigh = center.expected();
		for (int i = 1; i < samples.size(); i++) {
			Sample candidate = samples.get(i);
			if (candidate.river() || !center.family().equals(candidate.family())) {
				continue;
			}
			relatedCount++;
			familyHigh = Math.max(familyHigh, candidate.expected());
		}

		if (relatedCount >= 2 && familyHigh > center.expected()) {
			return center.expected() + (familyHigh - center.expected()) * RELATED_FAMILY_BLEND;
		}

		return center.expected();
	}

	private static void addRing(
		List<Sample> samples,
		ServerLevel level,
		long spatialSeed,
		double x,
		double z,
		int sampleY,
		double anchorX,
		double anchorZ,
		DifficultyCurve curve,
		int radius,
		boolean diagonals
	) {
		samples.add(sample(level, spatialSeed, x + radius, z, sampleY, anchorX, anchorZ, curve));
		samples.add(sample(level, spatialSeed, x - radius, z, sampleY, anchorX, anchorZ, curve));
		samples.add(sample(level, spatialSeed, x, z + radius, sampleY, anchorX, anchorZ, curve));
		samples.add(sample(level, spatialSeed, x, z - radius, sampleY, anchorX, anchorZ, curve));
		if (!diagonals) {
			return;
		}
		samples.add(sample(level, spatialSeed, x + radius, z + radius, sampleY, anchorX, anchorZ, curve));
		samples.add(sample(level, spatialSeed, x + radius, z - radius, sampleY, anchorX, anchorZ, curve));
		samples.add(sample(level, spatialSeed, x - radius, z + radius, sampleY, anchorX, anchorZ, curve));
		samples.add(sample(level, spatialSeed, x - radius, z - radius, sampleY, anchorX, anchorZ, curve));
	}

	private static Sample sample(
		ServerLevel level,
		long spatialSeed,
		double x,
		double z,
		int sampleY,
		double anchorX,
		double anchorZ,
		DifficultyCurve curve
	) {
		// Flooring rather than truncating maps negative coordinates to the block and quarter that
		// contain them; for example, x = -0.5 is block -1 and quarter -1.
		int blockX = (int) Math.floor(x);
		int blockZ = (int) Math.floor(z);

		int quartX = Math.floorDiv(blockX, 4);
		int quartY = Math.floorDiv(sampleY, 4);
		int quartZ = Math.floorDiv(blockZ, 4);
		BiomeInfo biomeInfo = biomeInfo(level, quartX, quartY, quartZ);

		// The expected level is taken at the sample's cell center, so samples inside one cell
		// share a level, and only samples landing in other cells can raise the result.
		double fieldX = RegionDifficultyService.cellCenter(x, curve.cellSizeBlocks());
		double fieldZ = RegionDifficultyService.cellCenter(z, curve.cellSizeBlocks());
		double expected = RegionDifficultyService.expectedLevel(spatialSeed, fieldX, fieldZ, anchorX, anchorZ, curve);
		return new Sample(biomeInfo.id(), biomeInfo.family(), biomeInfo.river(), expected);
	}

	private static BiomeInfo biomeInfo(ServerLevel level, int quartX, int quartY, int quartZ) {
		BiomeSampleKey key = new BiomeSampleKey(quartX, quartY, quartZ);
		BiomeSampleCache cache;
		// The access-ordered cache reorders itself on get, so reads as well as writes must hold
		// the lock.
		synchronized (BIOME_SAMPLE_CACHES) {
			cache = BIOME_SAMPLE_CACHES.computeIfAbsent(level, ignored -> new BiomeSampleCache());
			BiomeInfo cached = cache.get(key);
			if (cached != null) {
				return cached;
			}
		}

		// The biome lookup runs outside the lock. Two threads that miss the same key can both
		// compute it, and the later put overwrites the earlier entry.
		Holder<Biome> biome = level.getUncachedNoiseBiome(quartX, quartY, quartZ);
		// A holder without a registry key yields a null id. familyKey maps that to "unknown" when
		// no tag matches, and sameIdentifier treats it as equal only to another null.
		Identifier id = biome.unwrapKey()
			.map(registryKey -> registryKey.identifier())
			.orElse(null);
		BiomeInfo created = new BiomeInfo(id, familyKey(biome, id), biome.is(BiomeTags.IS_RIVER));
		synchronized (BIOME_SAMPLE_CACHES) {
			cache.put(key, created);
		}
		return created;
	}

	private static String familyKey(Holder<Biome> biome, Identifier id) {
		// Tags are checked in this order and the first match wins, so a biome carrying several
		// tags gets the earliest family listed.
		if (biome.is(BiomeTags.IS_RIVER)) {
			return "river";
		}
		if (biome.is(BiomeTags.IS_OCEAN)) {
			return "ocean";
		}
		if (biome.is(BiomeTags.IS_BEACH)) {
			return "beach";
		}
		if (biome.is(BiomeTags.IS_BADLANDS)) {
			return "badlands";
		}
		if (biome.is(BiomeTags.IS_TAIGA)) {
			return "taiga";
		}
		if (biome.is(BiomeTags.IS_JUNGLE)) {
			return "jungle";
		}
		if (biome.is(BiomeTags.IS_SAVANNA)) {
			return "savanna";
		}
		if (biome.is(BiomeTags.IS_FOREST)) {
			return "forest";
		}
		if (biome.is(BiomeTags.IS_MOUNTAIN)) {
			return "mountain";
		}
		if (biome.is(BiomeTags.IS_HILL)) {
			return "hill";
		}
		if (id == null) {
			return "unknown";
		}

		// The fallback scans tokens from the end for the first one of three or more characters
		// that is not a modifier. For example, the path snowy_plains gives namespace:plains. If no
		// token qualifies, the full id is used.
		String path = id.getPath().toLowerCase(Locale.ROOT);
		String[] tokens = path.split("_");
		for (int i = tokens.length - 1; i >= 0; i--) {
			String token = tokens[i];
			if (token.length() >= 3 && !FALLBACK_MODIFIERS.contains(token)) {
				return id.getNamespace() + ":" + token;
			}
		}
		return id.toString();
	}

	private static boolean sameIdentifier(Identifier first, Identifier second) {
		if (first == null) {
			return second == null;
		}
		return first.equals(second);
	}

	/**
	 * Holds one smoothing sample: its biome id, family, river flag and unsmoothed expected level.
	 */
	private record Sample(
		Identifier id,
		String family,
		boolean river,
		double expected
	) {
	}

	private record BiomeInfo(
		Identifier id,
		String family,
		boolean river
	) {
	}

	/**
	 * Biome lookups are keyed in quarter-block units, so each four-by-four-by-four block span
	 * shares one entry.
	 */
	private record BiomeSampleKey(
		int quartX,
		int quartY,
		int quartZ
	) {
	}

	private static final class BiomeSampleCache extends LinkedHashMap<BiomeSampleKey, BiomeInfo> {
		private BiomeSampleCache() {
			// Passing true selects access order, so eviction drops the least recently read or
			// written entry once the cache holds more than MAX_BIOME_SAMPLE_CACHE entries.
			super(1024, 0.75F, true);
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry<BiomeSampleKey, BiomeInfo> eldest) {
			return size() > MAX_BIOME_SAMPLE_CACHE;
		}
	}
}
