/*
 * Places three vanilla structure starts, a village, a fortress and a pillager outpost, at chunk x
 * 2200, 2210 and 2220 on chunk row z 0, each with two separate pieces. It then teleports a player
 * and runs "/rpg structure" to check the reported id, category, level band and instance key.
 * Village and outpost report the band at their origin chunk; the fortress reports a dungeon band
 * raised by the configured offset. Positions beside a piece, or with no start, report that no
 * piece is found.
 */
package brasalor.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;

import brasalor.TestHost;
import brasalor.config.ProgressionConfigManager;
import brasalor.region.RegionBand;
import brasalor.region.RegionLookupService;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StructureContextTest {
	private static final ServerLevel LEVEL = TestHost.SERVER.overworld();

	@BeforeAll
	static void placeStructures() {
		String[] ids = {"village_plains", "fortress", "pillager_outpost"};
		for (int i = 0; i < ids.length; i++) {
			int chunkX = 2200 + 10 * i, x = chunkX * 16;
			// Each start gets a small piece at the chunk's corner, x to x+7 and z 0 to 7, and a
			// second piece at x+8 to x+30 and z 16 to 40, with a gap between them.
			LEVEL.placeStructure(BuiltinStructures.get(ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(ids[i]))),
					new ChunkPos(chunkX, 0), List.of(new BoundingBox(x, 50, 0, x + 7, 80, 7), new BoundingBox(x + 8, 50, 16, x + 30, 80, 40)));
		}
	}

	private static List<String> structureAt(ServerPlayer player, int x, int z) {
		// Teleports through a command so the following "/rpg structure" is read at the new
		// position; the command's output lines are returned.
		TestHost.run(player, "/tp " + x + " 64 " + z);
		return TestHost.run(player, "/rpg structure");
	}

	private static String line(String id, String category, RegionBand band, int chunkX) {
		// The band is printed with an en dash, and the instance key reads dimension|structure
		// id|chunk x,0.
		return "Structure minecraft:%s | %s | band %d–%d | minecraft:overworld|minecraft:%s|%d,0".formatted(id, category, band.minLevel(), band.maxLevel(), id, chunkX);
	}

	@Test
	void structureCommandGivesIdCategoryBandAndInstanceKeyInsideAPiece() {
		ServerPlayer player = TestHost.player(false);
		// Position (x + 20, 30) falls inside the village's second piece.
		List<String> village = structureAt(player, 2200 * 16 + 20, 30);
		RegionBand villageBand = RegionLookupService.getBand(LEVEL, new BlockPos(2200 * 16, 64, 0));
		assertEquals(List.of(line("village_plains", "TAME", villageBand, 2200)), village);

		// Position (x + 3, 3) falls inside the fortress's first piece.
		List<String> fortress = structureAt(player, 2210 * 16 + 3, 3);
		RegionBand fortressOrigin = RegionLookupService.getBand(LEVEL, new BlockPos(2210 * 16, 64, 0));
		// Dungeon band: origin minimum plus the offset, but no higher than the global cap minus
		// 10, spanning ten levels; e.g. cap 200, origin 50 and offset 20 give 70–80.
		int min = Math.min(ProgressionConfigManager.globalCap() - 10, fortressOrigin.minLevel() + ProgressionConfigManager.dungeonLevelOffset());
		assertEquals(List.of(line("fortress", "DUNGEON", new RegionBand(min, min + 10), 2210)), fortress);

		// Position (x + 30, 40) is the far corner of the outpost's second piece.
		List<String> outpost = structureAt(player, 2220 * 16 + 30, 40);
		assertEquals(List.of(line("pillager_outpost", "EXPLORATION", RegionLookupService.getBand(LEVEL, new BlockPos(2220 * 16, 64, 0)), 2220)), outpost);
	}

	@Test
	void noStructureBesideAPieceOrAwayFromAnyStart() {
		ServerPlayer player = TestHost.player(false);
		List<String> none = List.of("No generated structure piece at current position.");
		// x + 12 lies east of the first piece (x to x+7) and z 3 lies north of the second (from z
		// 16), so no piece covers it; chunk 2240 has no placed start.
		assertEquals(none, structureAt(player, 2200 * 16 + 12, 3));
		assertEquals(none, structureAt(player, 2240 * 16, 3));
	}
}
