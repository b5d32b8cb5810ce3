/*
 * Exercises region banding. It covers the world anchor taken on first server start and kept across
 * restarts, and the per-tick limit on banding loaded chunks. It checks the bands recorded for
 * structure starts in the level's index, and that other dimensions use their own curve and seed
 * salt. It also checks that river biomes raise the band and that a global cap off the five grid
 * still yields grid-aligned bands. Helpers turn chunk coordinates into chunk-centre block
 * positions and place structure starts with a single piece box.
 */
package brasalor.region;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brasalor.TestHost;
import brasalor.config.ProgressionConfig;
import brasalor.config.ProgressionConfigManager;
import brasalor.persistence.ProgressionAttachments;
import brasalor.persistence.RegionAssignment;
import brasalor.persistence.WorldAnchorData;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.LevelData;

import org.junit.jupiter.api.Test;

class RegionJobsTest {
	private static RegionBand band(ServerLevel level, int chunkX, int chunkZ) {
		// Chunk coordinates become the block at the chunk's centre at y 64; e.g. chunk (0, 0)
		// gives block (8, 64, 8) and chunk (1965, -90) gives (31448, 64, -1432).
		return RegionLookupService.getBand(level, new BlockPos(chunkX * 16 + 8, 64, chunkZ * 16 + 8));
	}

	private static void place(ServerLevel level, ResourceKey<Structure> key, int chunkX, int chunkZ) {
		int x = chunkX * 16, z = chunkZ * 16;
		// The single piece box starts at the chunk's north-west corner and reaches 20 blocks east
		// and south, from y 50 to 80.
		level.placeStructure(BuiltinStructures.get(key), new ChunkPos(chunkX, chunkZ), List.of(new BoundingBox(x, 50, z, x + 20, 80, z + 20)));
	}

	@Test
	void serverStartCapturesTheAnchorOnceAndARestartKeepsIt() {
		// Seed 0 with spawn at (100, 64, -40); after start the stored anchor must equal that spawn
		// and carry a non-blank map id.
		MinecraftServer server = new MinecraftServer(0L, new BlockPos(100, 64, -40));
		server.start();
		WorldAnchorData first = server.globalAttachments().getAttached(ProgressionAttachments.WORLD_ANCHOR);
		assertEquals(new BlockPos(100, 64, -40), first.overworldAnchor());
		assertFalse(first.mapId().isBlank());
		server.stop();
		// The spawn is moved between stop and restart, so an unchanged anchor afterwards shows it
		// is kept rather than read again from spawn.
		server.getWorldData().overworldData().setSpawn(new LevelData.RespawnData(Level.OVERWORLD, new BlockPos(900, 64, 900), 0.0F, 0.0F));
		server.start();
		assertEquals(first, server.globalAttachments().getAttached(ProgressionAttachments.WORLD_ANCHOR));
		server.stop();
	}

	@Test
	void loadedChunksAreBandedAtMostFourPerTickWithTheirStructureStarts() {
		ServerLevel level = TestHost.SERVER.overworld();
		place(level, BuiltinStructures.VILLAGE_PLAINS, 2401, 500);
		place(level, BuiltinStructures.ANCIENT_CITY, 2403, 500);
		// Six adjacent chunks, x 2400 to 2405 on row z 500, far from the origin; chunks 2401 and
		// 2403 hold the placed starts.
		List<LevelChunk> chunks = IntStream.range(2400, 2406).mapToObj(x -> level.getChunk(x, 500)).toList();
		long banded = 0;
		// Ticks one at a time, up to 5000, until some chunk has an assignment; that first tick
		// must have banded between one and four of the six, and six more ticks must band the rest.
		for (int tick = 0; tick < 5000 && banded == 0; tick++) {
			TestHost.tick(1);
			banded = chunks.stream().filter(chunk -> chunk.hasAttached(ProgressionAttachments.REGION_ASSIGNMENT)).count();
		}
		assertTrue(banded >= 1 && banded <= 4, "banded in one tick: " + banded);
		TestHost.tick(6);
		assertTrue(chunks.stream().allMatch(chunk -> chunk.hasAttached(ProgressionAttachments.REGION_ASSIGNMENT)));

		RegionBand far = chunks.get(1).getAttached(ProgressionAttachments.REGION_ASSIGNMENT).band();
		// Chunk 2401 holds the village; its stored band must equal a fresh preview at its centre
		// block, and being far out it must start at level 150 or more.
		assertEquals(RegionLookupService.previewBand(level, 2401 * 16 + 8, 500 * 16 + 8), far);
		assertTrue(far.minLevel() >= 150, far.toString());
		assertEquals(new RegionBand(0, 10), band(level, 0, 0));
		Map<String, RegionAssignment> index = level.getAttached(ProgressionAttachments.STRUCTURE_RANGE_INDEX).assignments();
		// Index keys read dimension|structure id|chunk x,chunk z. The village is recorded with its
		// chunk's band, while the ancient city two chunks away is recorded at 125–135, below the
		// 150-or-more band of the village chunk.
		assertEquals(RegionAssignment.fromBand(far), index.get("minecraft:overworld|minecraft:village_plains|2401,500"));
		assertEquals(RegionAssignment.fromBand(new RegionBand(125, 135)), index.get("minecraft:overworld|minecraft:ancient_city|2403,500"));
	}

	@Test
	void otherDimensionsUseTheirOwnCurveAndNoiseAndRiversAreLifted() {
		ServerLevel nether = TestHost.SERVER.getLevel(Level.NETHER);
		RegionBand netherBand = band(nether, 0, 0);
		DifficultyCurve curve = DimensionCurveResolver.resolve(nether);
		assertEquals(RegionLookupService.previewBand(nether, 8, 8), netherBand);
		// The seed is salted with the dimension identifier: the preview with the nether salt
		// reproduces the nether band and the overworld salt must not, so each dimension draws its
		// own noise.
		assertEquals(BiomeRegionSmoothingService.previewBand(nether, DimensionSeedService.salt(0L, Level.NETHER.identifier()), 8, 8, 0, 0, curve), netherBand);
		assertNotEquals(BiomeRegionSmoothingService.previewBand(nether, DimensionSeedService.salt(0L, Level.OVERWORLD.identifier()), 8, 8, 0, 0, curve), netherBand);
		assertTrue(netherBand.minLevel() >= 80, netherBand.toString());
		assertTrue(band(TestHost.SERVER.getLevel(Level.END), 0, 0).minLevel() > netherBand.minLevel());

		ServerLevel overworld = TestHost.SERVER.overworld();
		// setBiome takes quart (4-block) coordinates, hence floorDiv of the chunk-centre block by
		// 4; only chunk (1965, -90) becomes river, while its east neighbour keeps its biome.
		overworld.setBiome(Math.floorDiv(1965 * 16 + 8, 4), Math.floorDiv(-90 * 16 + 8, 4),
				overworld.registryAccess().lookupOrThrow(Registries.BIOME).get(Biomes.RIVER.identifier()).orElseThrow());
		// The river chunk's minimum level must sit exactly 5 above that of its east neighbour.
		assertEquals(5, band(overworld, 1965, -90).minLevel() - band(overworld, 1966, -90).minLevel());
	}

	@Test
	void aGlobalCapOffTheFiveGridStillGivesBandsOnIt() {
		// The current config is copied before editing and saved back in finally, so later tests
		// see the original settings even if the assertion fails.
		ProgressionConfig original = ProgressionConfigManager.copyCurrent();
		ProgressionConfig edited = ProgressionConfigManager.copyCurrent();
		edited.world.global_cap = 183;
		ProgressionConfigManager.save(edited);
		try {
			// With the cap at 183, the band at block (39000, 39000) must still be 170–180, whose
			// ends are multiples of five, rather than a band ending at 183.
			assertEquals(new RegionBand(170, 180), RegionLookupService.previewBand(TestHost.SERVER.overworld(), 39000, 39000));
		} finally {
			ProgressionConfigManager.save(original);
		}
	}
}
