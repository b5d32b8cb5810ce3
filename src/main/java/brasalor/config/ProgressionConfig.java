/*
 * Holds progression settings as one tree of plain objects with public, mutable, snake_case fields
 * and no accessors or checks. A new ProgressionConfig starts with every nested settings object
 * built and every map empty, so readers never meet a null field unless one is assigned later.
 * Every map is a LinkedHashMap, so iterating one returns entries in the order they were put in.
 * The nested classes only group related values under the root.
 */
package brasalor.config;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ProgressionConfig {
    public WorldSettings world = new WorldSettings();
    /**
     * Starts empty and keyed by plain strings; the class itself never validates the keys or the
     * CurveSettings they map to.
     */
    public Map<String, CurveSettings> dimension_overrides = new LinkedHashMap<>();
    public Map<String, String> structure_category_overrides = new LinkedHashMap<>();
    public StructureSettings structures = new StructureSettings();
    public Map<String, ItemProfileSettings> item_profiles = new LinkedHashMap<>();
    public Map<String, Double> item_extra_power = new LinkedHashMap<>();
    public Map<String, Integer> upgrade_class_overrides = new LinkedHashMap<>();
    public UpgradeSettings upgrades = new UpgradeSettings();
    public Map<String, MaterialFamilySettings> material_family_overrides = new LinkedHashMap<>();
    public Map<String, ApexItemSettings> apex_items = new LinkedHashMap<>();
    public LootSettings loot = new LootSettings();
    public RuneSettings runes = new RuneSettings();
    public GiantSettings giants = new GiantSettings();

    /**
     * The three built-in curves differ only in baseline_min (5, 90 and 115); each uses 5.0 levels
     * per 1000 blocks and a 256-block cell. global_cap defaults to 180.
     */
    public static final class WorldSettings {
        public int global_cap = 180;
        /**
         * Each curve is its own instance, so changing a field of overworld leaves nether and end
         * unchanged.
         */
        public CurveSettings overworld = new CurveSettings(5, 5.0D, 256);
        public CurveSettings nether = new CurveSettings(90, 5.0D, 256);
        public CurveSettings end = new CurveSettings(115, 5.0D, 256);
    }

    /**
     * Fields carry the defaults used by the no-argument constructor, so an instance built that way
     * has baseline 5, rate 5.0, exponent 0.7, cell 256, anomaly 1.0 and smoothing 192.
     */
    public static final class CurveSettings {
        public int baseline_min = 5;
        public double levels_per_1000_blocks = 5.0D;
        /**
         * The three-argument constructor never sets this field, so every curve built either way
         * starts at 0.7.
         */
        public double distance_curve_exponent = 0.7D;
        public int cell_size_blocks = 256;
        public double anomaly_strength = 1.0D;
        public int biome_smoothing_influence_blocks = 192;

        public CurveSettings() {
        }

        /**
         * Sets only the three given values, plus anomaly_strength and
         * biome_smoothing_influence_blocks; the two values it assigns are the same as the field
         * defaults, so both constructors end with identical values there.
         */
        public CurveSettings(int baselineMin, double levelsPerThousandBlocks, int cellSizeBlocks) {
            this.baseline_min = baselineMin;
            this.levels_per_1000_blocks = levelsPerThousandBlocks;
            this.cell_size_blocks = cellSizeBlocks;
            this.anomaly_strength = 1.0D;
            this.biome_smoothing_influence_blocks = 192;
        }
    }

    public static final class StructureSettings {
        public int dungeon_level_offset = 0;
    }

    public static final class ItemProfileSettings {
        public String category = "other";
        public double base_power = 0.0D;
    }

    /**
     * Holds two separate groups: durability minimums for utility classes 2 to 4, and region-level
     * minimums for classes 1 to 4; each group rises with the class number.
     */
    public static final class UpgradeSettings {
        public int utility_class_2_min_durability = 200;
        public int utility_class_3_min_durability = 600;
        public int utility_class_4_min_durability = 1500;
        public int class_1_min_region_level = 5;
        public int class_2_min_region_level = 40;
        public int class_3_min_region_level = 60;
        public int class_4_min_region_level = 105;
    }

    public static final class ApexItemSettings {
        public int fragment_yield = 2;
        public int fragments_required = 8;
        public String crafting_catalyst = "";
        public String quality_family = "";
        public String quality_addition = "";
    }

    /**
     * Every value here is a fraction between 0 and 1 as given, but nothing in this class keeps a
     * value changed later inside that range.
     */
    public static final class LootSettings {
        public double normal_item_underroll_floor = 0.80D;
        public double dungeon_item_underroll_floor = 0.88D;
        /**
         * A minimum and maximum pair (0.15 to 0.25); the class does not check that min stays at or
         * below max.
         */
        public double mob_quality_material_drop_chance_min = 0.15D;
        public double mob_quality_material_drop_chance_max = 0.25D;
        public double looting_roll_strength_per_level = 0.20D;
        public double mob_filler_rune_shard_share = 0.05D;
    }

    /**
     * Each array field in this class holds exactly five values, so code that reads one by index
     * can use only indexes 0 to 4. The scalar fields beside an array set limits, windows or
     * thresholds that stay the same at every index.
     */
    public static final class RuneSettings {
        public double[] might = new double[] {0.08D, 0.16D, 0.25D, 0.36D, 0.50D};
        public double[] tempo = new double[] {0.05D, 0.10D, 0.16D, 0.23D, 0.30D};
        public double[] guard = new double[] {0.75D, 1.50D, 2.50D, 3.75D, 5.00D};
        public double[] fortitude = new double[] {0.50D, 1.00D, 1.75D, 2.75D, 4.00D};
        public double[] vitality = new double[] {2.00D, 4.00D, 6.00D, 8.00D, 10.00D};
        public double[] executioner_bonus = new double[] {0.08D, 0.12D, 0.16D, 0.22D, 0.30D};
        public double executioner_health_threshold = 0.25D;
        public double[] leech_percent = new double[] {0.02D, 0.03D, 0.04D, 0.05D, 0.06D};
        public double[] leech_cap_hp = new double[] {3.0D, 5.0D, 7.0D, 9.0D, 12.0D};
        public double second_wind_health_threshold = 0.20D;
        /**
         * Integer seconds; across the five entries the duration rises from 2 to 4 while the
         * cooldown just below falls from 120 to 80.
         */
        public int[] second_wind_duration_seconds = new int[] {2, 2, 3, 3, 4};
        public int[] second_wind_cooldown_seconds = new int[] {120, 110, 100, 90, 80};
        public int second_wind_resistance_amplifier = 0;
        public int second_wind_regeneration_amplifier = 0;
        public double[] opening_bonus = new double[] {0.15D, 0.25D, 0.35D, 0.50D, 0.70D};
        public double opening_health_threshold = 1.00D;
        public double[] momentum_bonus_per_hit = new double[] {0.01D, 0.015D, 0.02D, 0.025D, 0.03D};
        public double momentum_max_bonus = 1.00D;
        public int momentum_reset_seconds = 5;
        public double[] marksman_max_bonus = new double[] {0.12D, 0.20D, 0.30D, 0.45D, 0.60D};
        public double marksman_start_distance_blocks = 5.0D;
        public double marksman_full_bonus_distance_blocks = 40.0D;
        public double[] riposte_bonus = new double[] {0.15D, 0.25D, 0.35D, 0.50D, 0.70D};
        public double riposte_window_seconds = 3.00D;
        public double[] overkill_transfer_fraction = new double[] {0.20D, 0.30D, 0.40D, 0.50D, 0.60D};
        public double overkill_max_stored_bonus_fraction = 1.00D;
        public double[] deadeye_bonus = new double[] {0.25D, 0.35D, 0.45D, 0.60D, 0.75D};
        public int deadeye_hits_per_proc = 3;
        public double deadeye_reset_seconds = 5.0D;
        public double[] recovery_fraction = new double[] {0.04D, 0.06D, 0.08D, 0.10D, 0.125D};
        public double recovery_delay_seconds = 4.0D;
        public double recovery_restore_seconds = 2.0D;
        public double[] tenacity_damage_reduction_per_step = new double[] {0.0075D, 0.01D, 0.0125D, 0.015D, 0.02D};
        /**
         * Scalar limits that apply the same way at every index of the per-step array above.
         */
        public int tenacity_max_chain_steps = 4;
        public double tenacity_reset_seconds = 3.0D;
        public double tenacity_max_damage_reduction = 0.50D;
        public double[] rejuvenation_healing_bonus = new double[] {0.02D, 0.04D, 0.06D, 0.08D, 0.10D};
        public double[] ballistics_velocity_bonus = new double[] {0.05D, 0.10D, 0.15D, 0.20D, 0.25D};
        public double[] overflow_absorption_cap_hp_per_piece = new double[] {1.0D, 1.5D, 2.0D, 2.5D, 3.0D};
        public double overflow_duration_seconds = 10.0D;
        public double[] repulse_range_blocks = new double[] {3.0D, 3.5D, 4.0D, 4.5D, 5.0D};
        public double[] repulse_knockback_strength = new double[] {1.00D, 1.15D, 1.30D, 1.45D, 1.60D};
        public double[] repulse_cooldown_seconds = new double[] {18.0D, 16.0D, 14.0D, 12.0D, 10.0D};
        public double repulse_wave_duration_seconds = 0.35D;
    }

    /**
     * Values are independent defaults; like the loot pair, the size and material ranges are not
     * checked for min below max.
     */
    public static final class GiantSettings {
        /**
         * A fraction as given, 0.001 here, next to the size range of 3.0 to 5.0.
         */
        public double spawn_chance = 0.001D;
        public double min_size = 3.0D;
        public double max_size = 5.0D;
        public double size_power_coefficient = 0.4D;
        public int max_reward_rune_tier_bonus = 2;
        public int overhead_clearance_blocks = 20;
        /**
         * Integer range of 4 to 8, again unchecked for order.
         */
        public int guaranteed_quality_materials_min = 4;
        public int guaranteed_quality_materials_max = 8;
        public double full_rune_chance = 0.25D;
        public double rune_shard_chance = 0.75D;
        public double xp_multiplier = 2.0D;
    }

    /**
     * Both fields start as empty strings and are supplied per key through
     * material_family_overrides.
     */
    public static final class MaterialFamilySettings {
        public String family = "";
        public String coherent_addition = "";
    }
}
