/*
 * Drives the config manager through its file life cycle: a missing file gets defaults written,
 * save normalizes before writing, a broken file keeps the last good settings, and an edited file
 * on disk is picked up while running.
 */
package brasalor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class ProgressionConfigManagerTest {
	private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("better-progression.json");

	@Test
	void missingFileGetsDefaultsSaveWritesItBrokenFileKeepsPreviousSettingsAndEditsArePickedUp() throws Exception {
		Files.deleteIfExists(FILE);
		ProgressionConfigManager.initialize();
		// With no file, initialize writes defaults, global cap 180 among them.
		assertTrue(Files.readString(FILE).contains("\"global_cap\": 180"));

		ProgressionConfig edited = ProgressionConfigManager.copyCurrent();
		edited.structures.dungeon_level_offset = 7;
		assertTrue(ProgressionConfigManager.save(edited));
		assertTrue(Files.readString(FILE).contains("\"dungeon_level_offset\": 5"), "save normalizes before writing");

		Files.writeString(FILE, "{ \"world\": ");
		// Truncated JSON fails to parse, so the offset 5 saved just before stays in force.
		ProgressionConfigManager.initialize();
		assertEquals(5, ProgressionConfigManager.dungeonLevelOffset());

		Files.writeString(FILE, "{ \"structures\": { \"dungeon_level_offset\": 10 } }");
		// Polls every 50 ms for up to 3 seconds until the edited offset 10 shows.
		long deadline = System.nanoTime() + 3_000_000_000L;
		while (ProgressionConfigManager.dungeonLevelOffset() != 10 && System.nanoTime() < deadline) {
			Thread.sleep(50);
		}
		assertEquals(10, ProgressionConfigManager.dungeonLevelOffset(), "an edited file is picked up within about 2 s");
		// Writes default settings back for later tests.
		ProgressionConfigManager.save(new ProgressionConfig());
	}
}
