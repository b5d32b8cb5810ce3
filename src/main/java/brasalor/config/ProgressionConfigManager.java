/*
 * Holds the mod's progression settings in memory, loaded from a pretty-printed JSON file in the
 * Fabric config directory, and turns them into clamped values for the rest of the mod. Every
 * public getter goes through current(), which checks the file's modification time at most once
 * every two seconds and reloads it if that time has changed. Each load, copy or save passes the
 * whole settings tree through normalize, which fills in missing sections and pulls numbers into
 * range. save writes an edited config back to the file and records its timestamp, so the next
 * check does not read the same write again.
 */
package brasalor.config;

import brasalor.BrasaLor;
import brasalor.component.UpgradeClass;
import brasalor.power.ItemPowerProfile;
import brasalor.region.DifficultyCurve;
import brasalor.structure.StructureCategory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

public final class ProgressionConfigManager {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path PATH =
			FabricLoader.getInstance().getConfigDir().resolve("better-progression.json");

	/**
	 * Starts as an unnormalized default instance. Volatile so that a config swapped in by
	 * reloadNow or save is seen by other threads without locking.
	 */
	private static volatile ProgressionConfig current = new ProgressionConfig();
	/**
	 * Holds -1 until the first successful load, so the first timestamp check never matches and
	 * always reloads.
	 */
	private static volatile long lastModifiedMillis = -1L;
	/**
	 * Deadline in System.nanoTime units before which reloadIfChanged does nothing. At 0, the first
	 * call performs a check.
	 */
	private static volatile long nextCheckNanos = 0L;

	private ProgressionConfigManager() {
	}

	/**
	 * Creates the file from defaults if it is missing, then loads it at once so that current is
	 * normalized before any getter runs.
	 */
	public static void initialize() {
		if (!Files.exists(PATH)) {
			writeDefaults();
		}

		reloadNow();
	}

	public static ProgressionConfig current() {
		reloadIfChanged();
		return current;
	}

	/**
	 * The JSON round trip builds a separate object tree, so an editor can change the copy without
	 * touching the live config until save is called. The copy is normalized again because Gson can
	 * leave sections null.
	 */
	public static synchronized ProgressionConfig copyCurrent() {
		ProgressionConfig copy = GSON.fromJson(GSON.toJson(current()), ProgressionConfig.class);
		if (copy == null) {
			copy = new ProgressionConfig();
		}

		normalize(copy);
		return copy;
	}

	/**
	 * normalize changes the passed object in place, and that same instance becomes current only
	 * after the write succeeds. If any IOException occurs, the previous config stays live and
	 * false is returned.
	 */
	public static synchronized boolean save(ProgressionConfig updated) {
		if (updated == null) {
			return false;
		}

		normalize(updated);

		try {
			Files.createDirectories(PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(PATH)) {
				GSON.toJson(updated, writer);
			}
			current = updated;
			// Recording the new file time here makes reloadIfChanged see no change, so it does not
			// read back what was just saved.
			lastModifiedMillis = Files.getLastModifiedTime(PATH).toMillis();
			nextCheckNanos = System.nanoTime() + 2_000_000_000L;
			BrasaLor.LOGGER.info("Saved Better Progression config from the in-game editor to {}.", PATH);
			return true;
		} catch (IOException exception) {
			BrasaLor.LOGGER.error("Failed to save Better Progression config from the in-game editor.", exception);
			return false;
		}
	}

	/**
	 * An entry in dimension_overrides keyed by the full identifier string wins over the flags.
	 * Otherwise nether is tested before end, and any other case uses the overworld curve.
	 */
	public static DifficultyCurve curveFor(
			Identifier dimensionId,
			boolean overworld,
			boolean nether,
			boolean end
	) {
		ProgressionConfig config = current();
		ProgressionConfig.CurveSettings override = config.dimension_overrides.get(dimensionId.toString());
		ProgressionConfig.CurveSettings settings;
		if (override != null) {
			settings = override;
		} else if (nether) {
			settings = config.world.nether;
		} else if (end) {
			settings = config.world.end;
		} else {
			settings = config.world.overworld;
		}

		// Every curve parameter is clamped here rather than in normalize, so out-of-range file
		// values survive on disk. For example, global_cap 15 gives cap 20, and baseline_min is
		// then clamped into 0..10.
		int cap = Math.max(20, config.world.global_cap);
		int baseline = Math.max(0, Math.min(cap - 10, settings.baseline_min));
		double rate = Math.max(0.0, settings.levels_per_1000_blocks);
		// The exponent is kept within 0.35..1.5, and cells are at least 32 blocks. Anomaly
		// strength is limited to 0..3 and biome smoothing to 0..1024 blocks.
		double distanceCurveExponent = Math.max(0.35D, Math.min(1.5D, settings.distance_curve_exponent));
		int cellSize = Math.max(32, settings.cell_size_blocks);
		double anomalyStrength = Math.max(0.0D, Math.min(3.0D, settings.anomaly_strength));
		int smoothingInfluence = Math.max(0, Math.min(1024, settings.biome_smoothing_influence_blocks));
		return new DifficultyCurve(baseline, rate, distanceCurveExponent, cap, cellSize, anomalyStrength, smoothingInfluence);
	}

	public static int globalCap() {
		// Uses the same floor of 20 as curveFor, so callers see the same cap the curves use.
		return Math.max(20, current().world.global_cap);
	}

	public static int endBaselineMin() {
		// Mirrors curveFor's baseline clamp for the End settings only, keeping the baseline at
		// least 10 below the cap. It ignores any dimension override.
		return Math.max(0, Math.min(globalCap() - 10, current().world.end.baseline_min));
	}

	/**
	 * normalize has already rounded this value to a multiple of 5 within ±10,000. The null check
	 * covers the unnormalized initial config.
	 */
	public static int dungeonLevelOffset() {
		ProgressionConfig.StructureSettings settings = current().structures;
		return settings == null ? 0 : settings.dungeon_level_offset;
	}

	/**
	 * The stored name is trimmed and upper-cased with Locale.ROOT, so " dungeon " resolves to
	 * DUNGEON. A name with no matching constant gives empty instead of throwing.
	 */
	public static Optional<StructureCategory> structureCategoryOverride(Identifier structureId) {
		ProgressionConfig config = current();
		if (config.structure_category_overrides.isEmpty()) {
			return Optional.empty();
		}

		String value = config.structure_category_overrides.get(structureId.toString());
		if (value == null) {
			return Optional.empty();
		}

		try {
			return Optional.of(StructureCategory.valueOf(value.trim().toUpperCase(Locale.ROOT)));
		} catch (IllegalArgumentException ignored) {
			return Optional.empty();
		}
	}

	/**
	 * An unknown category name falls back to OTHER rather than dropping the profile. A negative
	 * base_power is raised to 0.
	 */
	public static Optional<ItemPowerProfile> itemProfile(Identifier itemId) {
		ProgressionConfig config = current();
		if (config.item_profiles.isEmpty()) {
			return Optional.empty();
		}

		ProgressionConfig.ItemProfileSettings settings = config.item_profiles.get(itemId.toString());
		if (settings == null) {
			return Optional.empty();
		}

		ItemPowerProfile.Category category;
		try {
			category = ItemPowerProfile.Category.valueOf(settings.category.trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException ignored) {
			category = ItemPowerProfile.Category.OTHER;
		}

		return Optional.of(new ItemPowerProfile(itemId.toString(), category, Math.max(0.0D, settings.base_power)));
	}

	public static double extraPower(Identifier itemId) {
		ProgressionConfig config = current();
		if (config.item_extra_power.isEmpty()) {
			return 0.0D;
		}

		Double value = config.item_extra_power.get(itemId.toString());
		// NaN or infinite entries count as no bonus, so a bad value cannot spread through power
		// sums.
		if (value == null || !Double.isFinite(value)) {
			return 0.0D;
		}

		return value;
	}

	public static Optional<UpgradeClass> upgradeClassOverride(Identifier itemId) {
		ProgressionConfig config = current();
		if (config.upgrade_class_overrides.isEmpty()) {
			return Optional.empty();
		}

		Integer raw = config.upgrade_class_overrides.get(itemId.toString());
		if (raw == null) {
			return Optional.empty();
		}

		// Values outside 1..4 are clamped rather than rejected, so 7 becomes class 4 and 0 or
		// negatives become class 1.
		int clamped = Math.max(1, Math.min(4, raw));
		return Optional.of(UpgradeClass.fromNumber(clamped));
	}

	public static ProgressionConfig.UpgradeSettings upgradeSettings() {
		ProgressionConfig.UpgradeSettings settings = current().upgrades;
		// A fresh default instance is returned when the section is absent. Changes to it are not
		// stored anywhere.
		return settings == null ? new ProgressionConfig.UpgradeSettings() : settings;
	}

	public static Optional<ProgressionConfig.MaterialFamilySettings> materialFamily(Identifier itemId) {
		return Optional.ofNullable(current().material_family_overrides.get(itemId.toString()));
	}

	public static Optional<ProgressionConfig.ApexItemSettings> apexItem(Identifier itemId) {
		return Optional.ofNullable(current().apex_items.get(itemId.toString()));
	}

	public static Map<String, ProgressionConfig.ApexItemSettings> apexItems() {
		// A read-only view over the live map. A later reload replaces the config, but this view
		// still shows the map it was made from.
		return Collections.unmodifiableMap(current().apex_items);
	}

	public static boolean isApexItem(Identifier itemId) {
		return current().apex_items.containsKey(itemId.toString());
	}

	public static ProgressionConfig.RuneSettings runeSettings() {
		ProgressionConfig.RuneSettings settings = current().runes;
		return settings == null ? new ProgressionConfig.RuneSettings() : settings;
	}

	public static ProgressionConfig.GiantSettings giantSettings() {
		ProgressionConfig.GiantSettings settings = current().giants;
		return settings == null ? new ProgressionConfig.GiantSettings() : settings;
	}

	public static double generatedItemUnderrollFloor(StructureCategory category) {
		ProgressionConfig.LootSettings loot = current().loot;
		// Only DUNGEON uses the dungeon floor, and every other category, including null, uses the
		// normal one.
		double value = category == StructureCategory.DUNGEON
				? loot.dungeon_item_underroll_floor
				: loot.normal_item_underroll_floor;
		// These fallbacks match the ones normalize writes, so NaN gives the same floor whether or
		// not normalize has run.
		if (!Double.isFinite(value)) {
			return category == StructureCategory.DUNGEON ? 0.88D : 0.80D;
		}
		return Math.max(0.0D, Math.min(1.0D, value));
	}

	/**
	 * Unlike finiteClamp, a non-finite input becomes 0 rather than a default. For example, a NaN
	 * chance turns the feature off.
	 */
	private static double clamp01(double value) {
		if (!Double.isFinite(value)) {
			return 0.0D;
		}
		return Math.max(0.0D, Math.min(1.0D, value));
	}

	private static double finiteClamp(double value, double fallback, double min, double max) {
		if (!Double.isFinite(value)) {
			value = fallback;
		}
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * The output always has the length of defaults. Missing trailing entries are filled from
	 * defaults and extra entries are dropped, while NaN or infinite entries take the default at
	 * that index before clamping. For example, values {2.0, NaN} with defaults {1, 1, 1} and range
	 * 0..1 give {1.0, 1, 1}.
	 */
	private static double[] normalizeDoubleLevels(double[] values, double[] defaults, double min, double max) {
		double[] normalized = new double[defaults.length];
		for (int i = 0; i < normalized.length; i++) {
			double value = values != null && i < values.length ? values[i] : defaults[i];
			normalized[i] = finiteClamp(value, defaults[i], min, max);
		}
		return normalized;
	}

	/**
	 * Same length and padding rule as the double version. Entries only need clamping, because int
	 * values are always finite.
	 */
	private static int[] normalizeIntLevels(int[] values, int[] defaults, int min, int max) {
		int[] normalized = new int[defaults.length];
		for (int i = 0; i < normalized.length; i++) {
			int value = values != null && i < values.length ? values[i] : defaults[i];
			normalized[i] = Math.max(min, Math.min(max, value));
		}
		return normalized;
	}

	/**
	 * Runs outside the lock, so two threads can both pass the deadline check. reloadNow is
	 * synchronized, and a repeated reload just loads the same file again.
	 */
	private static void reloadIfChanged() {
		long now = System.nanoTime();
		if (now < nextCheckNanos) {
			return;
		}

		// The deadline moves forward before any I/O, so a failing check is retried no more than
		// once every two seconds.
		nextCheckNanos = now + 2_000_000_000L;

		try {
			if (!Files.exists(PATH)) {
				// If the file was deleted while running, it is rewritten from defaults. The new
				// timestamp then differs and triggers a reload, which replaces any editor values
				// that were never saved.
				writeDefaults();
			}

			FileTime modified = Files.getLastModifiedTime(PATH);
			// Any change to the time counts, including one to an earlier time, as when an older
			// file is copied over the current one.
			if (modified.toMillis() != lastModifiedMillis) {
				reloadNow();
			}
		} catch (IOException exception) {
			BrasaLor.LOGGER.warn("Could not check Better Progression config timestamp.", exception);
		}
	}

	/**
	 * Catching every Exception, including Gson parse errors, keeps the last good config in use.
	 * Because lastModifiedMillis is not updated on failure, the broken file is tried again at the
	 * next two-second check.
	 */
	private static synchronized void reloadNow() {
		try (Reader reader = Files.newBufferedReader(PATH)) {
			ProgressionConfig loaded = GSON.fromJson(reader, ProgressionConfig.class);
			// Gson returns null for an empty file, which is treated as all defaults.
			if (loaded == null) {
				loaded = new ProgressionConfig();
			}

			normalize(loaded);
			current = loaded;
			lastModifiedMillis = Files.getLastModifiedTime(PATH).toMillis();
			BrasaLor.LOGGER.info("Loaded Better Progression config from {}.", PATH);
		} catch (Exception exception) {
			BrasaLor.LOGGER.error("Failed to load Better Progression config; keeping previous valid settings.", exception);
		}
	}

	/**
	 * Writes an unnormalized default instance. Any null sections in it are filled when the file is
	 * next loaded through normalize.
	 */
	private static void writeDefaults() {
		try {
			Files.createDirectories(PATH.getParent());
			ProgressionConfig defaults = new ProgressionConfig();
			try (Writer writer = Files.newBufferedWriter(PATH)) {
				GSON.toJson(defaults, writer);
			}
		} catch (IOException exception) {
			BrasaLor.LOGGER.error("Failed to write default Better Progression config.", exception);
		}
	}

	/**
	 * Changes the given config in place and never replaces the root object. Sections that are null
	 * are created from defaults, while sections that are present have their values bounded field
	 * by field, so the result is always safe for the getters to use.
	 */
	private static void normalize(ProgressionConfig config) {
		if (config.world == null) {
			config.world = new ProgressionConfig.WorldSettings();
		}
		if (config.world.overworld == null) {
			config.world.overworld = new ProgressionConfig.CurveSettings(5, 5.0D, 256);
		}
		if (config.world.nether == null) {
			config.world.nether = new ProgressionConfig.CurveSettings(90, 5.0D, 256);
		}
		if (config.world.end == null) {
			config.world.end = new ProgressionConfig.CurveSettings(115, 5.0D, 256);
		}
		if (config.dimension_overrides == null) {
			config.dimension_overrides = new LinkedHashMap<>();
		}
		if (config.structure_category_overrides == null) {
			config.structure_category_overrides = new LinkedHashMap<>();
		}
		if (config.structures == null) {
			config.structures = new ProgressionConfig.StructureSettings();
		} else {
			// Values are bounded before rounding. Math.round rounds halves up, so 12 becomes 10,
			// 13 becomes 15 and -13 becomes -15.
			int bounded = Math.max(-10_000, Math.min(10_000, config.structures.dungeon_level_offset));
			// Round the offset to the nearest multiple of 5.
			config.structures.dungeon_level_offset = (int) Math.round(bounded / 5.0D) * 5;
		}
		if (config.item_profiles == null) {
			config.item_profiles = new LinkedHashMap<>();
		}
		if (config.item_extra_power == null) {
			config.item_extra_power = new LinkedHashMap<>();
		}
		if (config.upgrades == null) {
			config.upgrades = new ProgressionConfig.UpgradeSettings();
		} else {
			// Only these exact stored values are rewritten, 80 to 60 and 160 to 105. Any other
			// value is kept as written.
			if (config.upgrades.class_3_min_region_level == 80) {
				config.upgrades.class_3_min_region_level = 60;
			}
			if (config.upgrades.class_4_min_region_level == 160) {
				config.upgrades.class_4_min_region_level = 105;
			}
		}
		if (config.material_family_overrides == null) {
			config.material_family_overrides = new LinkedHashMap<>();
		}
		if (config.apex_items == null) {
			config.apex_items = new LinkedHashMap<>();
		}

		if (config.loot == null) {
			config.loot = new ProgressionConfig.LootSettings();
		} else {
			ProgressionConfig.LootSettings loot = config.loot;
			if (!Double.isFinite(loot.normal_item_underroll_floor)) {
				loot.normal_item_underroll_floor = 0.80D;
			}
			if (!Double.isFinite(loot.dungeon_item_underroll_floor)) {
				loot.dungeon_item_underroll_floor = 0.88D;
			}
			loot.normal_item_underroll_floor = clamp01(loot.normal_item_underroll_floor);
			loot.dungeon_item_underroll_floor = clamp01(loot.dungeon_item_underroll_floor);

			if (!Double.isFinite(loot.mob_quality_material_drop_chance_min)) {
				loot.mob_quality_material_drop_chance_min = 0.15D;
			}
			if (!Double.isFinite(loot.mob_quality_material_drop_chance_max)) {
				loot.mob_quality_material_drop_chance_max = 0.25D;
			}
			loot.mob_quality_material_drop_chance_min = clamp01(loot.mob_quality_material_drop_chance_min);
			// Raising max to at least min keeps the range ordered. For example, min 0.3 and max
			// 0.2 become 0.3 and 0.3.
			loot.mob_quality_material_drop_chance_max = Math.max(
					loot.mob_quality_material_drop_chance_min,
					clamp01(loot.mob_quality_material_drop_chance_max)
			);

			if (!Double.isFinite(loot.looting_roll_strength_per_level)) {
				loot.looting_roll_strength_per_level = 0.20D;
			}
			loot.looting_roll_strength_per_level = Math.max(0.0D, Math.min(10.0D, loot.looting_roll_strength_per_level));

			if (!Double.isFinite(loot.mob_filler_rune_shard_share)) {
				loot.mob_filler_rune_shard_share = 0.05D;
			}
			loot.mob_filler_rune_shard_share = clamp01(loot.mob_filler_rune_shard_share);
		}

		if (config.runes == null) {
			config.runes = new ProgressionConfig.RuneSettings();
		} else {
			// A fresh default instance gives per-field fallbacks and array lengths. Each rune
			// array is then resized to its default length by normalizeDoubleLevels or
			// normalizeIntLevels.
			ProgressionConfig.RuneSettings defaults = new ProgressionConfig.RuneSettings();
			ProgressionConfig.RuneSettings runes = config.runes;

			runes.might = normalizeDoubleLevels(runes.might, defaults.might, 0.0D, 100.0D);
			runes.tempo = normalizeDoubleLevels(runes.tempo, defaults.tempo, 0.0D, 100.0D);
			runes.guard = normalizeDoubleLevels(runes.guard, defaults.guard, 0.0D, 10_000.0D);
			runes.fortitude = normalizeDoubleLevels(runes.fortitude, defaults.fortitude, 0.0D, 10_000.0D);
			runes.vitality = normalizeDoubleLevels(runes.vitality, defaults.vitality, 0.0D, 10_000.0D);

			runes.executioner_bonus = normalizeDoubleLevels(runes.executioner_bonus, defaults.executioner_bonus, 0.0D, 100.0D);
			runes.executioner_health_threshold = finiteClamp(runes.executioner_health_threshold, defaults.executioner_health_threshold, 0.0D, 1.0D);
			runes.leech_percent = normalizeDoubleLevels(runes.leech_percent, defaults.leech_percent, 0.0D, 10.0D);
			runes.leech_cap_hp = normalizeDoubleLevels(runes.leech_cap_hp, defaults.leech_cap_hp, 0.0D, 10_000.0D);
			runes.second_wind_health_threshold = finiteClamp(runes.second_wind_health_threshold, defaults.second_wind_health_threshold, 0.0D, 1.0D);

			// Replace the old second wind duration/cooldown values with the current defaults.
			if (Arrays.equals(runes.second_wind_duration_seconds, new int[] {4, 5, 6, 7, 8})
					&& Arrays.equals(runes.second_wind_cooldown_seconds, new int[] {120, 105, 90, 75, 60})) {
				runes.second_wind_duration_seconds = defaults.second_wind_duration_seconds.clone();
				runes.second_wind_cooldown_seconds = defaults.second_wind_cooldown_seconds.clone();
			}
			// The replacement above happens only if both arrays match exactly. If just one
			// matches, both are kept and are only resized and clamped here.
			runes.second_wind_duration_seconds = normalizeIntLevels(runes.second_wind_duration_seconds, defaults.second_wind_duration_seconds, 0, 3_600);
			runes.second_wind_cooldown_seconds = normalizeIntLevels(runes.second_wind_cooldown_seconds, defaults.second_wind_cooldown_seconds, 0, 86_400);
			runes.second_wind_resistance_amplifier = Math.max(0, Math.min(255, runes.second_wind_resistance_amplifier));
			runes.second_wind_regeneration_amplifier = Math.max(0, Math.min(255, runes.second_wind_regeneration_amplifier));

			runes.opening_bonus = normalizeDoubleLevels(runes.opening_bonus, defaults.opening_bonus, 0.0D, 100.0D);
			runes.opening_health_threshold = finiteClamp(runes.opening_health_threshold, defaults.opening_health_threshold, 0.0D, 1.0D);
			runes.momentum_bonus_per_hit = normalizeDoubleLevels(runes.momentum_bonus_per_hit, defaults.momentum_bonus_per_hit, 0.0D, 100.0D);
			runes.momentum_max_bonus = finiteClamp(runes.momentum_max_bonus, defaults.momentum_max_bonus, 0.0D, 100.0D);
			runes.momentum_reset_seconds = Math.max(0, Math.min(3_600, runes.momentum_reset_seconds));
			runes.marksman_max_bonus = normalizeDoubleLevels(runes.marksman_max_bonus, defaults.marksman_max_bonus, 0.0D, 100.0D);
			runes.marksman_start_distance_blocks = finiteClamp(runes.marksman_start_distance_blocks, defaults.marksman_start_distance_blocks, 0.0D, 10_000.0D);
			runes.marksman_full_bonus_distance_blocks = finiteClamp(runes.marksman_full_bonus_distance_blocks, defaults.marksman_full_bonus_distance_blocks, 0.0D, 10_000.0D);
			// Keeps the full-bonus distance at or beyond the start distance, so the ramp between
			// them never runs backwards.
			if (runes.marksman_full_bonus_distance_blocks < runes.marksman_start_distance_blocks) {
				runes.marksman_full_bonus_distance_blocks = runes.marksman_start_distance_blocks;
			}

			runes.riposte_bonus = normalizeDoubleLevels(runes.riposte_bonus, defaults.riposte_bonus, 0.0D, 100.0D);
			runes.riposte_window_seconds = finiteClamp(runes.riposte_window_seconds, defaults.riposte_window_seconds, 0.0D, 3_600.0D);
			runes.overkill_transfer_fraction = normalizeDoubleLevels(runes.overkill_transfer_fraction, defaults.overkill_transfer_fraction, 0.0D, 100.0D);
			runes.overkill_max_stored_bonus_fraction = finiteClamp(runes.overkill_max_stored_bonus_fraction, defaults.overkill_max_stored_bonus_fraction, 0.0D, 100.0D);
			runes.deadeye_bonus = normalizeDoubleLevels(runes.deadeye_bonus, defaults.deadeye_bonus, 0.0D, 100.0D);
			runes.deadeye_hits_per_proc = Math.max(1, Math.min(1_000, runes.deadeye_hits_per_proc));
			runes.deadeye_reset_seconds = finiteClamp(runes.deadeye_reset_seconds, defaults.deadeye_reset_seconds, 0.0D, 3_600.0D);

			runes.recovery_fraction = normalizeDoubleLevels(runes.recovery_fraction, defaults.recovery_fraction, 0.0D, 1.0D);
			runes.recovery_delay_seconds = finiteClamp(runes.recovery_delay_seconds, defaults.recovery_delay_seconds, 0.0D, 3_600.0D);
			runes.recovery_restore_seconds = finiteClamp(runes.recovery_restore_seconds, defaults.recovery_restore_seconds, 0.0D, 3_600.0D);
			runes.tenacity_damage_reduction_per_step = normalizeDoubleLevels(runes.tenacity_damage_reduction_per_step, defaults.tenacity_damage_reduction_per_step, 0.0D, 1.0D);
			runes.tenacity_max_chain_steps = Math.max(0, Math.min(1_000, runes.tenacity_max_chain_steps));
			runes.tenacity_reset_seconds = finiteClamp(runes.tenacity_reset_seconds, defaults.tenacity_reset_seconds, 0.0D, 3_600.0D);
			// Unlike most fractions, which may reach 1.0, total tenacity reduction is capped at
			// 0.95.
			runes.tenacity_max_damage_reduction = finiteClamp(runes.tenacity_max_damage_reduction, defaults.tenacity_max_damage_reduction, 0.0D, 0.95D);
			runes.rejuvenation_healing_bonus = normalizeDoubleLevels(runes.rejuvenation_healing_bonus, defaults.rejuvenation_healing_bonus, 0.0D, 10.0D);
			runes.ballistics_velocity_bonus = normalizeDoubleLevels(runes.ballistics_velocity_bonus, defaults.ballistics_velocity_bonus, 0.0D, 10.0D);
			runes.overflow_absorption_cap_hp_per_piece = normalizeDoubleLevels(runes.overflow_absorption_cap_hp_per_piece, defaults.overflow_absorption_cap_hp_per_piece, 0.0D, 1_000.0D);
			runes.overflow_duration_seconds = finiteClamp(runes.overflow_duration_seconds, defaults.overflow_duration_seconds, 0.0D, 3_600.0D);
			runes.repulse_range_blocks = normalizeDoubleLevels(runes.repulse_range_blocks, defaults.repulse_range_blocks, 0.0D, 128.0D);
			runes.repulse_knockback_strength = normalizeDoubleLevels(runes.repulse_knockback_strength, defaults.repulse_knockback_strength, 0.0D, 100.0D);
			runes.repulse_cooldown_seconds = normalizeDoubleLevels(runes.repulse_cooldown_seconds, defaults.repulse_cooldown_seconds, 0.0D, 86_400.0D);
			// The lower bound here is 0.05 rather than 0, so the wave duration can never be zero.
			runes.repulse_wave_duration_seconds = finiteClamp(runes.repulse_wave_duration_seconds, defaults.repulse_wave_duration_seconds, 0.05D, 10.0D);
		}

		if (config.giants == null) {
			config.giants = new ProgressionConfig.GiantSettings();
		} else {
			ProgressionConfig.GiantSettings giants = config.giants;
			if (!Double.isFinite(giants.spawn_chance)) {
				giants.spawn_chance = 0.001D;
			}
			giants.spawn_chance = Math.max(0.0D, Math.min(1.0D, giants.spawn_chance));
			if (!Double.isFinite(giants.min_size)) {
				giants.min_size = 3.0D;
			}
			if (!Double.isFinite(giants.max_size)) {
				giants.max_size = 5.0D;
			}
			// min_size is kept at 1 or more and max_size at min_size or more. For example, min 6
			// and max 4 become 6 and 6.
			giants.min_size = Math.max(1.0D, giants.min_size);
			giants.max_size = Math.max(giants.min_size, giants.max_size);
			if (!Double.isFinite(giants.size_power_coefficient)) {
				giants.size_power_coefficient = 0.4D;
			}
			giants.size_power_coefficient = Math.max(0.0D, Math.min(1.0D, giants.size_power_coefficient));
			giants.max_reward_rune_tier_bonus = Math.max(0, Math.min(5, giants.max_reward_rune_tier_bonus));
			giants.overhead_clearance_blocks = Math.max(0, Math.min(128, giants.overhead_clearance_blocks));
			giants.guaranteed_quality_materials_min = Math.max(0, giants.guaranteed_quality_materials_min);
			giants.guaranteed_quality_materials_max = Math.max(giants.guaranteed_quality_materials_min, giants.guaranteed_quality_materials_max);
			// clamp01 sends NaN to 0 here instead of a default, unlike spawn_chance and the sizes,
			// which fall back first.
			giants.full_rune_chance = clamp01(giants.full_rune_chance);
			giants.rune_shard_chance = clamp01(giants.rune_shard_chance);
			if (!Double.isFinite(giants.xp_multiplier)) {
				giants.xp_multiplier = 2.0D;
			}
			// The multiplier has a floor of 1, so giants never give less XP than the base value.
			giants.xp_multiplier = Math.max(1.0D, giants.xp_multiplier);
		}
	}
}
