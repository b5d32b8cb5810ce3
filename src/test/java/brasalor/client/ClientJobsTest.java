/*
 * Drives the shared TestHost server together with the Minecraft client to check the client
 * features: the HUD level and region text, tooltips, quality borders on slots, the zone map cache
 * with its screen and file persistence, the anvil rune-removal flow, the repulse key, the config
 * screens and behaviour with no player connected. The helpers tick both sides, read what a freshly
 * extracted frame draws, and click screen widgets by the start of their label. Tests share one
 * server and client, so a test that changes the window size, the config or the mod-loaded flag
 * puts it back in a finally block.
 */
package brasalor.client;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brasalor.BrasaLor;
import brasalor.TestHost;
import brasalor.component.ProgressionComponents;
import brasalor.component.QualityMaterialData;
import brasalor.component.QualityTier;
import brasalor.component.RuneData;
import brasalor.component.RuneSocketsData;
import brasalor.component.UpgradeClass;
import brasalor.component.UpgradeStoneData;
import brasalor.config.ProgressionConfig;
import brasalor.config.ProgressionConfigManager;
import brasalor.content.ProgressionItems;
import brasalor.network.ProgressionHudPayload;
import brasalor.network.ZoneMapChunkPayload;
import brasalor.rune.RepulseRuneService;

import com.mojang.blaze3d.platform.InputConstants;
import com.terraformersmc.modmenu.ModMenu;

import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.joml.Matrix3x2f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientJobsTest {
	private static final Minecraft MC = Minecraft.getInstance();
	private static final String OVERWORLD = "minecraft:overworld";
	/**
	 * Might at level 2, reused by the tooltip, slot and anvil tests.
	 */
	private static final RuneData MIGHT_II = new RuneData(brasalor.BrasaLor.id("might"), 2);

	/**
	 * Each step advances the server once and then the client once.
	 */
	private static void ticks(int count) {
		for (int i = 0; i < count; i++) {
			TestHost.SERVER.tickServer();
			MC.tick();
		}
	}

	/**
	 * Checks the condition before every step, so it ticks nothing when the condition already holds
	 * and stops after 3000 steps even if it never holds; the assertion that follows then reports
	 * the failure.
	 */
	private static void ticksUntil(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			ticks(1);
		}
	}

	private static void press(int key) {
		KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(key));
	}

	/**
	 * Extracts a new frame on each call and returns the first text that starts with the prefix, or
	 * null when none does.
	 */
	private static GuiGraphicsExtractor.TextDraw drawn(String prefix) {
		return MC.extractFrame(0, 0).texts.stream().filter(t -> t.text().startsWith(prefix)).findFirst().orElse(null);
	}

	/**
	 * Matches by label prefix among the open screen's children; orElseThrow fails the test when no
	 * widget matches.
	 */
	private static AbstractWidget widget(String text) {
		return MC.gui.screen().children().stream().filter(w -> w.getMessage().getString().startsWith(text)).findFirst().orElseThrow();
	}

	private static void click(String text) {
		AbstractWidget widget = widget(text);
		// Clicks one pixel inside the widget's top-left corner with button 0, the left button.
		MC.gui.screen().mouseClicked(new MouseButtonEvent(widget.getX() + 1, widget.getY() + 1, new MouseButtonInfo(0, 0)), false);
	}

	/**
	 * Resolves a translation key to the text the client shows, so the clicks do not hard-code the
	 * wording of those keys.
	 */
	private static String tr(String key, Object... args) {
		return Component.translatable(key, args).getString();
	}

	/**
	 * With no runes given, the stack gets an empty socket list.
	 */
	private static ItemStack with(Item item, QualityTier quality, RuneData... runes) {
		ItemStack stack = new ItemStack(item);
		stack.set(ProgressionComponents.QUALITY, quality);
		stack.set(ProgressionComponents.RUNE_SOCKETS, new RuneSocketsData(List.of(runes)));
		return stack;
	}

	private static <T> ItemStack item(Item item, net.minecraft.core.component.DataComponentType<T> type, T value) {
		ItemStack stack = new ItemStack(item);
		stack.set(type, value);
		return stack;
	}

	/**
	 * Normal, not advanced, tooltip lines as plain strings.
	 */
	private static List<String> tooltip(ItemStack stack) {
		return stack.getTooltipLines(Item.TooltipContext.EMPTY, MC.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
	}

	/**
	 * Returns the pose of the player arrow blit; callers read m20, the x translation of the JOML
	 * matrix, as the arrow's screen x.
	 */
	private static Matrix3x2f arrowPose() {
		return MC.extractFrame(0, 0).blits.stream().filter(b -> b.texture().getPath().endsWith("player_arrow.png")).findFirst().orElseThrow().pose();
	}

	/**
	 * The world id has every character outside letters, digits, dot, underscore and hyphen
	 * replaced by an underscore; the dimension part is not changed, so callers pass it with
	 * underscores already in place.
	 */
	private static Path mapFile(String worldId, String dimension) {
		return Path.of("better-progression", "maps", worldId.replaceAll("[^A-Za-z0-9._-]", "_"), dimension + ".bpmap");
	}

	/**
	 * Writes a map file holding one chunk record, then the first tailBytes bytes of a second
	 * 12-byte record prefix: 0 writes nothing, 2 ends inside its leading word and 10 ends inside
	 * its coordinates.
	 */
	private static void writeMap(Path path, int version, int tailBytes) throws Exception {
		Files.createDirectories(path.getParent());
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(path))) {
			// Seven header ints; the fourth is the same word the zone map test looks for at the
			// start of a chunk record, followed by chunk x and z 6000 and the values 20 and 30,
			// and the later test reads regionMin 20 back from this chunk.
			for (int value : new int[] {0x42504D50, version, 0x43484B32, 6000, 6000, 20, 30}) {
				out.writeInt(value);
			}
			// 64 identical int words make up the body of that one record.
			for (int i = 0; i < 64; i++) {
				out.writeInt(0xFF336633);
			}
			// The first bytes of a second record, as a crash in the middle of a save leaves them.
			out.write(java.nio.ByteBuffer.allocate(12).putInt(0x43484B32).putInt(6001).putInt(6001).array(), 0, tailBytes);
		}
	}

	@Test
	void hudDrawsLevelAndColouredRegionBesideTheXpBar() {
		ServerPlayer player = TestHost.player(false);
		ticks(20);
		// The level text is right-aligned so that it ends 5 pixels left of x 122.
		assertEquals(122 - 5 - MC.font.width("Lv. 1"), drawn("Lv. 1").x());
		GuiGraphicsExtractor.TextDraw region = drawn("Region 0–10");
		assertEquals(309, region.x());
		assertEquals(0xFFE0C43B, region.color());
		// Moving far out changes both the region range shown and its colour.
		TestHost.run(player, "/tp 95000 100 95000");
		ticks(20);
		assertEquals(0xFFDA4141, drawn("Region 170–180").color());
		// A HUD payload replaces the level and region the client shows, and the colour follows the
		// new range: 10–21 is drawn green.
		ServerPlayNetworking.send(player, new ProgressionHudPayload(15, 10, 21));
		assertEquals(0xFF48C866, drawn("Region 10–21").color());
		// At 320 by 240 the positions move; the finally block restores 854 by 480 so later tests
		// see the default size.
		MC.resizeDisplay(320, 240);
		try {
			assertEquals(69, drawn("Lv. 15").x());
			assertEquals(251 - MC.font.width("Region 10–21"), drawn("Region ").x());
		} finally {
			MC.resizeDisplay(854, 480);
		}
	}

	@Test
	void tooltipsDescribeGearRunesMaterialsAndStones() {
		TestHost.player(false);
		List<String> sword = tooltip(with(Items.IRON_SWORD, QualityTier.TEMPERED, MIGHT_II));
		// The tooltip shows the quality, the upgrade class, the effective damage, used and total
		// rune slots, and a line for each rune with its effect.
		assertTrue(sword.containsAll(List.of("Tempered quality", "Upgrade class: Class II", "Effective damage: 9.0", "Rune slots: 1/1",
				"Might II — +16% raw weapon damage")), sword.toString());
		RuneData leech = new RuneData(brasalor.BrasaLor.id("leech"), 3);
		assertTrue(tooltip(item(ProgressionItems.RUNE, ProgressionComponents.RUNE_DATA, leech)).contains("Leech Rune III"));
		assertTrue(tooltip(item(ProgressionItems.RUNE_SHARD, ProgressionComponents.RUNE_DATA, leech)).contains("Leech Rune Shard III"));
		assertTrue(tooltip(item(ProgressionItems.QUALITY_MATERIAL, ProgressionComponents.QUALITY_MATERIAL,
				new QualityMaterialData(UpgradeClass.CLASS_I, QualityMaterialData.Stage.TEMPERING))).contains("Class I Tempered upgrade material"));
		// The stone stores its target tier REFINED, and its tooltip names the tier before it,
		// Tempered, as the source.
		assertTrue(tooltip(item(ProgressionItems.UPGRADE_STONE, ProgressionComponents.UPGRADE_STONE,
				new UpgradeStoneData(UpgradeClass.CLASS_I, QualityTier.REFINED))).contains("Class I: Tempered → Refined"));
	}

	@Test
	void refinedItemInASlotGetsABorderAndAverageNone() {
		ServerPlayer player = TestHost.player(false);
		player.getInventory().setItem(0, with(Items.IRON_SWORD, QualityTier.REFINED));
		player.getInventory().setItem(1, with(Items.IRON_SWORD, QualityTier.AVERAGE));
		List<GuiGraphicsExtractor.FillDraw> fills = MC.extractFrame(0, 0).fills;
		// Slot 0 holds REFINED and slot 1 AVERAGE; no fill reaches past x 142, so slot 1 gets no
		// border.
		assertEquals(8, fills.size());
		assertTrue(fills.stream().anyMatch(f -> f.x0() == 124 && f.y0() == 220 && f.x1() == 142 && f.color() == 0xB0C080F0));
		assertTrue(fills.stream().allMatch(f -> f.x1() <= 142));
	}

	@Test
	void zoneMapSamplesRequestsDrawsPansZoomsAndPersists() throws Exception {
		ServerPlayer player = TestHost.player(false);
		TestHost.run(player, "/tp 92000 100 92000");
		// Block 92000 shifted right by 4 gives chunk 5750; x and z are equal here, so cx serves
		// for both axes.
		int cx = 92000 >> 4;
		// Waits until the cache holds the opposite corners of the 5 by 5 chunk square around the
		// player.
		ticksUntil(() -> ProgressionMapCache.snapshot(OVERWORLD).chunks().keySet().containsAll(List.of(
				ProgressionMapCache.chunkKey(cx - 2, cx - 2), ProgressionMapCache.chunkKey(cx + 2, cx + 2))));
		// Loads chunks 96 and 97 to the east on the server; the next checks show that the first
		// reaches the client cache and the second does not, even five ticks later.
		player.level().getChunk(cx + 96, cx);
		player.level().getChunk(cx + 97, cx);
		ticksUntil(() -> ProgressionMapCache.snapshot(OVERWORLD).chunks().containsKey(ProgressionMapCache.chunkKey(cx + 96, cx)));
		ticks(5);
		assertNotNull(ProgressionMapCache.snapshot(OVERWORLD).chunks().get(ProgressionMapCache.chunkKey(cx + 96, cx)));
		assertNull(ProgressionMapCache.snapshot(OVERWORLD).chunks().get(ProgressionMapCache.chunkKey(cx + 97, cx)));

		// J opens the map screen.
		press(GLFW.GLFW_KEY_J);
		ticks(1);
		assertInstanceOf(ProgressionMapScreen.class, MC.gui.screen());
		GuiGraphicsExtractor frame = MC.extractFrame(0, 0);
		// A scissored text of the form digits–digits is a region label clipped to the map area.
		assertTrue(frame.texts.stream().anyMatch(t -> t.scissor() != null && t.text().matches("\\d+–\\d+")));
		assertTrue(frame.blits.stream().anyMatch(b -> b.texture().getPath().equals("textures/gui/progression_map_frame.png")));
		assertTrue(frame.blits.stream().anyMatch(b -> b.texture().getPath().startsWith("runtime/progression_map_tiles/")));
		float arrowX = arrowPose().m20;
		// Dragging 40 pixels to the right moves the arrow by the same 40 pixels, within 1 pixel.
		MC.gui.screen().mouseClicked(new MouseButtonEvent(arrowX, 100, new MouseButtonInfo(0, 0)), false);
		MC.gui.screen().mouseDragged(new MouseButtonEvent(arrowX + 40, 100, new MouseButtonInfo(0, 0)), 40, 0);
		MC.gui.screen().mouseReleased(new MouseButtonEvent(arrowX + 40, 100, new MouseButtonInfo(0, 0)));
		assertEquals(arrowX + 40, arrowPose().m20, 1.0F);
		// One scroll notch with the cursor at the old arrow x scales the arrow's 40-pixel offset
		// from the cursor by 1.16, so the point under the cursor stays put.
		MC.gui.screen().mouseScrolled(arrowX, 100, 0, 1);
		assertEquals(arrowX + 40 * 1.16F, arrowPose().m20, 1.0F);
		MC.setScreenAndShow(null);

		String worldId = ProgressionMapCache.snapshot(OVERWORLD).worldId();
		Path file = mapFile(worldId, "minecraft_overworld");
		// ISO-8859-1 maps each byte to one char, so String.contains finds the raw 12-byte record
		// for chunk cx+96 in the file.
		String record = new String(java.nio.ByteBuffer.allocate(12).putInt(0x43484B32).putInt(cx + 96).putInt(cx).array(), ISO_8859_1);
		ticksUntil(() -> {
			try {
				return Files.exists(file) && new String(Files.readAllBytes(file), ISO_8859_1).contains(record);
			} catch (java.io.IOException e) {
				return false;
			}
		});
		Thread.sleep(100);
		// A new player joins at spawn, far from chunk cx+96, so finding that chunk in the reloaded
		// cache shows it came back from the saved file.
		TestHost.player(false);
		ticksUntil(() -> !ProgressionMapCache.snapshot(OVERWORLD).worldId().isEmpty());
		assertTrue(ProgressionMapCache.snapshot(OVERWORLD).chunks().containsKey(ProgressionMapCache.chunkKey(cx + 96, cx)));
	}

	@Test
	void removeRuneButtonListsConfirmsAndTheServerRemovesTheRune() {
		ServerPlayer player = TestHost.player(false);
		// The menu becomes the player's open container, so the server-side removal acts on this
		// anvil.
		AnvilMenu menu = new AnvilMenu(7, player.getInventory());
		player.containerMenu = menu;
		menu.getSlot(0).set(with(Items.IRON_SWORD, QualityTier.TEMPERED, MIGHT_II));
		MC.setScreenAndShow(new AnvilScreen(menu, player.getInventory(), Component.literal("Repair & Name")));
		ticks(1);
		// Opens the rune list, picks Might II, then confirms with the button whose label names
		// that rune.
		click(tr("gui.better-progression.remove_rune"));
		click("Might II");
		click(tr("gui.better-progression.confirm_remove_rune", "Might II"));
		MC.setScreenAndShow(null);
		assertTrue(menu.getSlot(0).getItem().getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY).runes().isEmpty());
		// Slots 0 to 35 are searched for the removed rune, now a Might II rune item.
		assertTrue(java.util.stream.IntStream.range(0, 36).anyMatch(i -> MIGHT_II.equals(player.getInventory().getItem(i).get(ProgressionComponents.RUNE_DATA))));
	}

	@Test
	void repulseKeySendsTheActivationThatPushesAZombie() {
		ServerPlayer player = TestHost.player(false);
		TestHost.run(player, "/tp 98000 100 98000");
		player.getInventory().setSelectedItem(with(Items.SHIELD, QualityTier.TEMPERED, new RuneData(RepulseRuneService.ID, 1)));
		// The zombie stands 2 blocks east of the player, on the player's y.
		Mob zombie = EntityTypes.ZOMBIE.spawn(player.level(), new BlockPos(98002, player.blockPosition().getY(), 98000), EntitySpawnReason.COMMAND);
		try {
			press(InputConstants.KEY_V);
			ticks(10);
			// A positive x velocity means the zombie was pushed east, away from the player.
			assertTrue(zombie.getDeltaMovement().x > 0.0D);
		} finally {
			// Discarded even on failure, since the server is shared with later tests.
			zombie.discard();
		}
	}

	@Test
	void configCommandOpensClothOrPlainScreenAndPlainSaveWritesTheFile() throws Exception {
		ServerPlayer player = TestHost.player(false);
		ProgressionConfig original = ProgressionConfigManager.copyCurrent();
		Path file = FabricLoader.getInstance().getConfigDir().resolve("better-progression.json");
		try {
			TestHost.run(player, "/bpconfig");
			// With cloth-config loaded both /bpconfig and the Mod Menu factory open the Cloth
			// Config screen.
			assertInstanceOf(ClothConfigScreen.class, MC.gui.screen());
			assertInstanceOf(ClothConfigScreen.class, ModMenu.CONFIG_SCREEN_FACTORIES.get(BrasaLor.MOD_ID).create(null));
			((ClothConfigScreen) MC.gui.screen()).getCategories().stream().flatMap(category -> category.getEntries().stream())
					.filter(entry -> entry.getFieldName().getString().equals("Global level cap")).findFirst().orElseThrow().text = "240";
			// Save & Quit writes the edited cap to the file and closes the screen.
			click("Save & Quit");
			assertTrue(Files.readString(file).contains("\"global_cap\": 240"));
			assertNull(MC.gui.screen());
			// Marking cloth-config as not loaded makes the screen choice fall back to the plain
			// screen.
			FabricLoader.Host.setModLoaded("cloth-config", false);
			TestHost.run(player, "/bpconfig");
			assertInstanceOf(BrasaLorConfigScreen.class, MC.gui.screen());
			((EditBox) widget("Global level cap")).setValue("250");
			click(tr("gui.better-progression.config.save"));
			assertTrue(Files.readString(file).contains("\"global_cap\": 250"));
			assertNull(MC.gui.screen());

			TestHost.run(player, "/bpconfig");
			((EditBox) widget("Global level cap")).setValue("lots");
			String before = Files.readString(file);
			click(tr("gui.better-progression.config.save"));
			assertEquals(before, Files.readString(file));
			assertEquals(0xFFFF6060, drawn("Invalid value: Global level cap").color());
		} finally {
			// Restores the loaded flag, closes the screen and writes the original settings back
			// for later tests.
			FabricLoader.Host.setModLoaded("cloth-config", true);
			MC.setScreenAndShow(null);
			ProgressionConfigManager.save(original);
		}
	}

	@Test
	void noPlayerDrawsAndOpensNothingNoRegionShowsOnlyTheLevelAndAStaleMapFileIsIgnored() throws Exception {
		TestHost.player(false);
		// After disconnecting, J opens nothing and the frame draws no text.
		MC.disconnect();
		press(GLFW.GLFW_KEY_J);
		ticks(1);
		assertNull(MC.gui.screen());
		assertTrue(MC.extractFrame(0, 0).texts.isEmpty());

		ServerPlayer player = TestHost.player(false);
		// Region bounds of -1 leave the HUD showing only the level.
		ServerPlayNetworking.send(player, new ProgressionHudPayload(7, -1, -1));
		assertEquals(List.of("Lv. 7"), MC.extractFrame(0, 0).texts.stream().map(GuiGraphicsExtractor.TextDraw::text).toList());

		ticksUntil(() -> !ProgressionMapCache.snapshot(OVERWORLD).worldId().isEmpty());
		String worldId = ProgressionMapCache.snapshot(OVERWORLD).worldId();
		// A version 3 Nether file loads no chunks, while a version 2 End file with the same layout
		// loads chunk 6000, 6000.
		writeMap(mapFile(worldId, "minecraft_the_nether"), 3, 0);
		writeMap(mapFile(worldId, "minecraft_the_end"), 2, 0);
		assertTrue(ProgressionMapCache.snapshot("minecraft:the_nether").chunks().isEmpty());
		assertEquals(20, ProgressionMapCache.snapshot("minecraft:the_end").chunks().get(ProgressionMapCache.chunkKey(6000, 6000)).regionMin());
	}

	@Test
	void brokenMapFilesAreRewrittenSoChunksSavedAfterThemSurviveAReload() throws Exception {
		ServerPlayer player = TestHost.player(false);
		ticksUntil(() -> !ProgressionMapCache.snapshot(OVERWORLD).worldId().isEmpty());
		String worldId = ProgressionMapCache.snapshot(OVERWORLD).worldId();
		// A later version, a V1 file with an impossible count, a V2 file cut inside a record or
		// inside a marker or followed by a wrong marker, and a header cut short.
		writeMap(mapFile(worldId, "test_v3"), 3, 0);
		writeMap(mapFile(worldId, "test_v1"), 1, 0);
		writeMap(mapFile(worldId, "test_record"), 2, 10);
		writeMap(mapFile(worldId, "test_marker"), 2, 2);
		writeMap(mapFile(worldId, "test_garbage"), 2, 0);
		Files.write(mapFile(worldId, "test_garbage"), new byte[] {1, 2, 3, 4}, java.nio.file.StandardOpenOption.APPEND);
		Files.write(mapFile(worldId, "test_header"), new byte[] {0x42, 0x50, 0x4D});
		// Each dimension id, with the colon replaced by an underscore, names one of the damaged
		// files written above.
		List<String> dimensions = List.of("test:v3", "test:v1", "test:record", "test:marker", "test:garbage", "test:header");
		for (String dimension : dimensions) {
			// Reads the dimension's snapshot before its new chunk 7000, 7000 arrives.
			ProgressionMapCache.snapshot(dimension);
			ServerPlayNetworking.send(player, new ZoneMapChunkPayload(worldId, dimension, 7000, 7000, 40, 50));
		}
		// Disconnecting is followed by waiting until every one of the six files holds the record
		// for chunk 7000, 7000.
		MC.disconnect();
		ticks(1);
		String record = new String(java.nio.ByteBuffer.allocate(12).putInt(0x43484B32).putInt(7000).putInt(7000).array(), ISO_8859_1);
		ticksUntil(() -> dimensions.stream().allMatch(dimension -> {
			try {
				return new String(Files.readAllBytes(mapFile(worldId, dimension.replace(':', '_'))), ISO_8859_1).contains(record);
			} catch (java.io.IOException e) {
				return false;
			}
		}));
		Thread.sleep(100);
		TestHost.player(false);
		ticksUntil(() -> !ProgressionMapCache.snapshot(OVERWORLD).worldId().isEmpty());
		// An empty list means every dimension kept the chunk after rejoining; on failure the list
		// names those that lost it.
		assertEquals(List.of(), dimensions.stream()
				.filter(dimension -> ProgressionMapCache.snapshot(dimension).chunks().get(ProgressionMapCache.chunkKey(7000, 7000)) == null).toList());
	}
}
