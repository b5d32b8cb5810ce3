/*
 * Builds a Cloth Config screen that edits the progression settings managed by
 * ProgressionConfigManager. create starts from the manager's current values and uses a freshly
 * constructed ProgressionConfig for the reset defaults. It adds one category per settings group,
 * and each entry gets a save consumer that writes the edited value back into the working object.
 * Fraction settings are shown multiplied by 100 as percentages and divided by 100 on save, while
 * counts, blocks and seconds are shown as stored. Helper methods expand per-tier arrays into one
 * entry per tier and add each dimension's curve fields, and saving passes the working object to
 * ProgressionConfigManager.save.
 */
package brasalor.client;

import brasalor.config.ProgressionConfig;
import brasalor.config.ProgressionConfigManager;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class BrasaLorClothConfigScreen {
    /**
     * Private so the class is used only through its static create method.
     */
    private BrasaLorClothConfigScreen() {
    }

    /**
     * Returns a new screen on each call, and parent is the screen Cloth Config goes back to when
     * this one closes. Every entry built here writes into the same working object through its save
     * consumer, so the order of the entries affects only layout, not what gets saved.
     */
    public static Screen create(Screen parent) {
        // working is the object that all save consumers write into and the one handed to save at
        // the end; fields the screen does not expose keep whatever value copyCurrent supplied.
        ProgressionConfig working = ProgressionConfigManager.copyCurrent();
        // A default-constructed ProgressionConfig supplies every reset value, so the reset buttons
        // follow the field initialisers of ProgressionConfig rather than the values working
        // started from.
        ProgressionConfig defaults = new ProgressionConfig();
        // The title is a literal string, not a translation key, so it shows the same text in every
        // language.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.literal("Better Progression"));
        // This one entry builder creates the fields for all categories, including those added by
        // the helper methods below.
        ConfigEntryBuilder entries = builder.entryBuilder();

        // World holds only the global cap; the per-dimension curve settings go into their own
        // categories created by addCurve.
        ConfigCategory world = builder.getOrCreateCategory(Component.literal("World"));
        // The field reports values outside 20..10000 as errors, so only a cap in that range
        // reaches working.
        world.addEntry(entries.startIntField(Component.literal("Global level cap"), working.world.global_cap)
                .setDefaultValue(defaults.world.global_cap)
                .setMin(20).setMax(10000)
                .setSaveConsumer(value -> working.world.global_cap = value)
                .build());
        // Each call creates a separate category named after the dimension and binds its fields to
        // that dimension's CurveSettings object inside working.
        addCurve(builder, entries, "Overworld", working.world.overworld, defaults.world.overworld);
        addCurve(builder, entries, "Nether", working.world.nether, defaults.world.nether);
        addCurve(builder, entries, "End", working.world.end, defaults.world.end);

        ConfigCategory structures = builder.getOrCreateCategory(Component.literal("Structures"));
        // The offset is stored as entered, negative values included, which is why the range is
        // symmetric around zero.
        structures.addEntry(entries.startIntField(Component.literal("Dungeon level offset (5-level steps)"), working.structures.dungeon_level_offset)
                .setDefaultValue(defaults.structures.dungeon_level_offset)
                .setMin(-10000).setMax(10000)
                .setSaveConsumer(value -> working.structures.dungeon_level_offset = value)
                .build());

        // Each unlock level is edited and saved on its own, without reference to the other
        // classes' values.
        ConfigCategory upgrades = builder.getOrCreateCategory(Component.literal("Upgrades"));
        upgrades.addEntry(entries.startIntField(Component.literal("Class I material unlock level"), working.upgrades.class_1_min_region_level)
                .setDefaultValue(defaults.upgrades.class_1_min_region_level)
                .setMin(0).setMax(10000)
                .setSaveConsumer(value -> working.upgrades.class_1_min_region_level = value)
                .build());
        upgrades.addEntry(entries.startIntField(Component.literal("Class II material unlock level"), working.upgrades.class_2_min_region_level)
                .setDefaultValue(defaults.upgrades.class_2_min_region_level)
                .setMin(0).setMax(10000)
                .setSaveConsumer(value -> working.upgrades.class_2_min_region_level = value)
                .build());
        upgrades.addEntry(entries.startIntField(Component.literal("Class III material unlock level"), working.upgrades.class_3_min_region_level)
                .setDefaultValue(defaults.upgrades.class_3_min_region_level)
                .setMin(0).setMax(10000)
                .setSaveConsumer(value -> working.upgrades.class_3_min_region_level = value)
                .build());
        upgrades.addEntry(entries.startIntField(Component.literal("Class IV material unlock level"), working.upgrades.class_4_min_region_level)
                .setDefaultValue(defaults.upgrades.class_4_min_region_level)
                .setMin(0).setMax(10000)
                .setSaveConsumer(value -> working.upgrades.class_4_min_region_level = value)
                .build());
        // Durability thresholds use a wider 0..100000 range than the level fields and are stored
        // as whole numbers without scaling.
        upgrades.addEntry(entries.startIntField(Component.literal("Utility Class II durability"), working.upgrades.utility_class_2_min_durability)
                .setDefaultValue(defaults.upgrades.utility_class_2_min_durability)
                .setMin(0).setMax(100000)
                .setSaveConsumer(value -> working.upgrades.utility_class_2_min_durability = value)
                .build());
        upgrades.addEntry(entries.startIntField(Component.literal("Utility Class III durability"), working.upgrades.utility_class_3_min_durability)
                .setDefaultValue(defaults.upgrades.utility_class_3_min_durability)
                .setMin(0).setMax(100000)
                .setSaveConsumer(value -> working.upgrades.utility_class_3_min_durability = value)
                .build());
        upgrades.addEntry(entries.startIntField(Component.literal("Utility Class IV durability"), working.upgrades.utility_class_4_min_durability)
                .setDefaultValue(defaults.upgrades.utility_class_4_min_durability)
                .setMin(0).setMax(100000)
                .setSaveConsumer(value -> working.upgrades.utility_class_4_min_durability = value)
                .build());

        // Loot chances are fractions in the config and percentages on screen: a stored 0.05
        // appears as 5.0, and entering 12.5 saves 0.125.
        ConfigCategory loot = builder.getOrCreateCategory(Component.literal("Loot"));
        loot.addEntry(entries.startDoubleField(Component.literal("Mob material chance at Lv. 5 (%)"), working.loot.mob_quality_material_drop_chance_min * 100.0)
                .setDefaultValue(defaults.loot.mob_quality_material_drop_chance_min * 100.0)
                .setMin(0.0).setMax(100.0)
                .setSaveConsumer(value -> working.loot.mob_quality_material_drop_chance_min = value / 100.0)
                .build());
        loot.addEntry(entries.startDoubleField(Component.literal("Mob material chance at level cap (%)"), working.loot.mob_quality_material_drop_chance_max * 100.0)
                .setDefaultValue(defaults.loot.mob_quality_material_drop_chance_max * 100.0)
                .setMin(0.0).setMax(100.0)
                .setSaveConsumer(value -> working.loot.mob_quality_material_drop_chance_max = value / 100.0)
                .build());
        // Unlike the chances around it, this strength may go up to 1000%, so a stored value of up
        // to 10.0 can be entered.
        loot.addEntry(entries.startDoubleField(Component.literal("Looting roll strength per level (%)"), working.loot.looting_roll_strength_per_level * 100.0)
                .setDefaultValue(defaults.loot.looting_roll_strength_per_level * 100.0)
                .setMin(0.0).setMax(1000.0)
                .setSaveConsumer(value -> working.loot.looting_roll_strength_per_level = value / 100.0)
                .build());
        loot.addEntry(entries.startDoubleField(Component.literal("Mob filler replacement Rune Shard share (%)"), working.loot.mob_filler_rune_shard_share * 100.0)
                .setDefaultValue(defaults.loot.mob_filler_rune_shard_share * 100.0)
                .setMin(0.0).setMax(100.0)
                .setSaveConsumer(value -> working.loot.mob_filler_rune_shard_share = value / 100.0)
                .build());
        // Both power floors are edited as 0..100% and saved as fractions between 0 and 1.
        loot.addEntry(entries.startDoubleField(Component.literal("Normal generated-item power floor (%)"), working.loot.normal_item_underroll_floor * 100.0)
                .setDefaultValue(defaults.loot.normal_item_underroll_floor * 100.0)
                .setMin(0.0).setMax(100.0)
                .setSaveConsumer(value -> working.loot.normal_item_underroll_floor = value / 100.0)
                .build());
        loot.addEntry(entries.startDoubleField(Component.literal("Dungeon generated-item power floor (%)"), working.loot.dungeon_item_underroll_floor * 100.0)
                .setDefaultValue(defaults.loot.dungeon_item_underroll_floor * 100.0)
                .setMin(0.0).setMax(100.0)
                .setSaveConsumer(value -> working.loot.dungeon_item_underroll_floor = value / 100.0)
                .build());

        // The Runes category mixes array settings, which the helpers expand into one entry per
        // tier, with single-valued settings added inline next to the rune they belong to.
        ConfigCategory runes = builder.getOrCreateCategory(Component.literal("Runes"));
        // Percent arrays without an explicit limit go through the shorter overload, which allows
        // up to 10000% per tier.
        addPercentLevels(runes, entries, "Might", working.runes.might, defaults.runes.might);
        addPercentLevels(runes, entries, "Tempo", working.runes.tempo, defaults.runes.tempo);
        // Flat amounts such as armor, toughness and HP are edited unscaled, with each tier limited
        // to 0..10000.
        addNumberLevels(runes, entries, "Guard armor", working.runes.guard, defaults.runes.guard, 0.0, 10_000.0);
        addNumberLevels(runes, entries, "Fortitude toughness", working.runes.fortitude, defaults.runes.fortitude, 0.0, 10_000.0);
        addNumberLevels(runes, entries, "Vitality max HP", working.runes.vitality, defaults.runes.vitality, 0.0, 10_000.0);
        addPercentLevels(runes, entries, "Executioner bonus", working.runes.executioner_bonus, defaults.runes.executioner_bonus);
        // The threshold is a single fraction rather than a per-tier array, so it gets one inline
        // entry; a stored 0.3 shows as 30.0.
        runes.addEntry(entries.startDoubleField(Component.literal("Executioner target health threshold (%)"), working.runes.executioner_health_threshold * 100.0)
                .setDefaultValue(defaults.runes.executioner_health_threshold * 100.0)
                .setMin(0.0).setMax(100.0)
                .setSaveConsumer(value -> working.runes.executioner_health_threshold = value / 100.0)
                .build());
        // Leech healing is capped at 1000% per tier, lower than the 10000% default of the shorter
        // overload.
        addPercentLevels(runes, entries, "Leech healing", working.runes.leech_percent, defaults.runes.leech_percent, 1_000.0);
        addNumberLevels(runes, entries, "Leech heal cap HP", working.runes.leech_cap_hp, defaults.runes.leech_cap_hp, 0.0, 10_000.0);
        runes.addEntry(entries.startDoubleField(Component.literal("Second Wind trigger health (%)"), working.runes.second_wind_health_threshold * 100.0)
                .setDefaultValue(defaults.runes.second_wind_health_threshold * 100.0)
                .setMin(0.0).setMax(100.0)
                .setSaveConsumer(value -> working.runes.second_wind_health_threshold = value / 100.0)
                .build());
        // Duration and cooldown tiers are integer seconds saved unscaled; the cooldown range
        // extends to 86400 seconds.
        addIntLevels(runes, entries, "Second Wind duration contribution per piece (s)", working.runes.second_wind_duration_seconds, defaults.runes.second_wind_duration_seconds, 0, 3_600);
        addIntLevels(runes, entries, "Second Wind cooldown (s)", working.runes.second_wind_cooldown_seconds, defaults.runes.second_wind_cooldown_seconds, 0, 86_400);
        // Amplifiers are plain integers limited to 0..255.
        runes.addEntry(entries.startIntField(Component.literal("Second Wind Resistance amplifier"), working.runes.second_wind_resistance_amplifier)
                .setDefaultValue(defaults.runes.second_wind_resistance_amplifier)
                .setMin(0).setMax(255)
                .setSaveConsumer(value -> working.runes.second_wind_resistance_amplifier = value)
                .build());
        runes.addEntry(entries.startIntField(Component.literal("Second Wind Regeneration amplifier"), working.runes.second_wind_regeneration_amplifier)
                .setDefaultValue(defaults.runes.second_wind_regeneration_amplifier)
                .setMin(0).setMax(255)
                .setSaveConsumer(value -> working.runes.second_wind_regeneration_amplifier = value)
                .build());
        addPercentLevels(runes, entries, "Opening bonus", working.runes.opening_bonus, defaults.runes.opening_bonus);
        runes.addEntry(entries.startDoubleField(Component.literal("Opening minimum target health (%)"), working.runes.opening_health_threshold * 100.0)
                .setDefaultValue(defaults.runes.opening_health_threshold * 100.0)
                .setMin(0.0).setMax(100.0)
                .setSaveConsumer(value -> working.runes.opening_health_threshold = value / 100.0)
                .build());
        addPercentLevels(runes, entries, "Momentum per-hit bonus", working.runes.momentum_bonus_per_hit, defaults.runes.momentum_bonus_per_hit);
        // The maximum is stored as a fraction like the per-hit tiers, so a cap of 150% on screen
        // saves 1.5.
        runes.addEntry(entries.startDoubleField(Component.literal("Momentum maximum bonus (%)"), working.runes.momentum_max_bonus * 100.0)
                .setDefaultValue(defaults.runes.momentum_max_bonus * 100.0)
                .setMin(0.0).setMax(10_000.0)
                .setSaveConsumer(value -> working.runes.momentum_max_bonus = value / 100.0)
                .build());
        runes.addEntry(entries.startIntField(Component.literal("Momentum reset time (s)"), working.runes.momentum_reset_seconds)
                .setDefaultValue(defaults.runes.momentum_reset_seconds)
                .setMin(0).setMax(3_600)
                .setSaveConsumer(value -> working.runes.momentum_reset_seconds = value)
                .build());
        addPercentLevels(runes, entries, "Marksman maximum bonus", working.runes.marksman_max_bonus, defaults.runes.marksman_max_bonus);
        // Distances are in blocks and are saved without percent scaling, and each of the two
        // distances is limited only to 0..10000.
        runes.addEntry(entries.startDoubleField(Component.literal("Marksman bonus starts at (blocks)"), working.runes.marksman_start_distance_blocks)
                .setDefaultValue(defaults.runes.marksman_start_distance_blocks)
                .setMin(0.0).setMax(10_000.0)
                .setSaveConsumer(value -> working.runes.marksman_start_distance_blocks = value)
                .build());
        runes.addEntry(entries.startDoubleField(Component.literal("Marksman reaches full bonus at (blocks)"), working.runes.marksman_full_bonus_distance_blocks)
                .setDefaultValue(defaults.runes.marksman_full_bonus_distance_blocks)
                .setMin(0.0).setMax(10_000.0)
                .setSaveConsumer(value -> working.runes.marksman_full_bonus_distance_blocks = value)
                .build());
        addPercentLevels(runes, entries, "Riposte next-hit bonus", working.runes.riposte_bonus, defaults.runes.riposte_bonus);
        // Time windows in seconds are saved as entered, and fractional seconds are allowed.
        runes.addEntry(entries.startDoubleField(Component.literal("Riposte counter window (s)"), working.runes.riposte_window_seconds)
                .setDefaultValue(defaults.runes.riposte_window_seconds)
                .setMin(0.0).setMax(3_600.0)
                .setSaveConsumer(value -> working.runes.riposte_window_seconds = value)
                .build());
        addPercentLevels(runes, entries, "Overkill excess-damage transfer", working.runes.overkill_transfer_fraction, defaults.runes.overkill_transfer_fraction);
        // This cap is a fraction of an ordinary hit, edited as a percent up to 10000%, so entering
        // 250 saves 2.5.
        runes.addEntry(entries.startDoubleField(Component.literal("Overkill stored-damage cap (% of ordinary hit)"), working.runes.overkill_max_stored_bonus_fraction * 100.0)
                .setDefaultValue(defaults.runes.overkill_max_stored_bonus_fraction * 100.0)
                .setMin(0.0).setMax(10_000.0)
                .setSaveConsumer(value -> working.runes.overkill_max_stored_bonus_fraction = value / 100.0)
                .build());
        addPercentLevels(runes, entries, "Deadeye empowered-hit bonus", working.runes.deadeye_bonus, defaults.runes.deadeye_bonus);
        // The minimum of 1 keeps the hit count positive.
        runes.addEntry(entries.startIntField(Component.literal("Deadeye hits per proc"), working.runes.deadeye_hits_per_proc)
                .setDefaultValue(defaults.runes.deadeye_hits_per_proc)
                .setMin(1).setMax(1_000)
                .setSaveConsumer(value -> working.runes.deadeye_hits_per_proc = value)
                .build());
        runes.addEntry(entries.startDoubleField(Component.literal("Deadeye same-target reset time (s)"), working.runes.deadeye_reset_seconds)
                .setDefaultValue(defaults.runes.deadeye_reset_seconds)
                .setMin(0.0).setMax(3_600.0)
                .setSaveConsumer(value -> working.runes.deadeye_reset_seconds = value)
                .build());
        // Recovery tiers pass maxPercent 100.0, so each stored fraction stays within 0..1.
        addPercentLevels(runes, entries, "Recovery recoverable damage", working.runes.recovery_fraction, defaults.runes.recovery_fraction, 100.0);
        runes.addEntry(entries.startDoubleField(Component.literal("Recovery no-hit delay (s)"), working.runes.recovery_delay_seconds)
                .setDefaultValue(defaults.runes.recovery_delay_seconds)
                .setMin(0.0).setMax(3_600.0)
                .setSaveConsumer(value -> working.runes.recovery_delay_seconds = value)
                .build());
        runes.addEntry(entries.startDoubleField(Component.literal("Recovery restore duration (s)"), working.runes.recovery_restore_seconds)
                .setDefaultValue(defaults.runes.recovery_restore_seconds)
                .setMin(0.0).setMax(3_600.0)
                .setSaveConsumer(value -> working.runes.recovery_restore_seconds = value)
                .build());
        // Per-step reduction tiers are likewise capped at 100%, while the total reduction has its
        // own cap further down.
        addPercentLevels(runes, entries, "Tenacity DR per rapid-hit step", working.runes.tenacity_damage_reduction_per_step, defaults.runes.tenacity_damage_reduction_per_step, 100.0);
        runes.addEntry(entries.startIntField(Component.literal("Tenacity maximum chain steps"), working.runes.tenacity_max_chain_steps)
                .setDefaultValue(defaults.runes.tenacity_max_chain_steps)
                .setMin(0).setMax(1_000)
                .setSaveConsumer(value -> working.runes.tenacity_max_chain_steps = value)
                .build());
        runes.addEntry(entries.startDoubleField(Component.literal("Tenacity chain reset time (s)"), working.runes.tenacity_reset_seconds)
                .setDefaultValue(defaults.runes.tenacity_reset_seconds)
                .setMin(0.0).setMax(3_600.0)
                .setSaveConsumer(value -> working.runes.tenacity_reset_seconds = value)
                .build());
        // The total cap tops out at 95%, so the largest value this field can save is 0.95.
        runes.addEntry(entries.startDoubleField(Component.literal("Tenacity total damage-reduction cap (%)"), working.runes.tenacity_max_damage_reduction * 100.0)
                .setDefaultValue(defaults.runes.tenacity_max_damage_reduction * 100.0)
                .setMin(0.0).setMax(95.0)
                .setSaveConsumer(value -> working.runes.tenacity_max_damage_reduction = value / 100.0)
                .build());
        // The healing bonus here and the velocity bonus on the next line allow up to 1000% per
        // tier.
        addPercentLevels(runes, entries, "Rejuvenation healing received", working.runes.rejuvenation_healing_bonus, defaults.runes.rejuvenation_healing_bonus, 1_000.0);
        addPercentLevels(runes, entries, "Ballistics projectile velocity", working.runes.ballistics_velocity_bonus, defaults.runes.ballistics_velocity_bonus, 1_000.0);
        // This per-piece HP cap uses a narrower 0..1000 range than the other flat-number tiers.
        addNumberLevels(runes, entries, "Overflow absorption cap HP per piece", working.runes.overflow_absorption_cap_hp_per_piece, defaults.runes.overflow_absorption_cap_hp_per_piece, 0.0, 1_000.0);
        runes.addEntry(entries.startDoubleField(Component.literal("Overflow absorption duration (s)"), working.runes.overflow_duration_seconds)
                .setDefaultValue(defaults.runes.overflow_duration_seconds)
                .setMin(0.0).setMax(3_600.0)
                .setSaveConsumer(value -> working.runes.overflow_duration_seconds = value)
                .build());
        // The three Repulse arrays are flat-number tiers with their own ranges: up to 128 blocks,
        // a strength of 100 and 86400 seconds.
        addNumberLevels(runes, entries, "Repulse range (blocks)", working.runes.repulse_range_blocks, defaults.runes.repulse_range_blocks, 0.0, 128.0);
        addNumberLevels(runes, entries, "Repulse knockback strength", working.runes.repulse_knockback_strength, defaults.runes.repulse_knockback_strength, 0.0, 100.0);
        addNumberLevels(runes, entries, "Repulse cooldown (s)", working.runes.repulse_cooldown_seconds, defaults.runes.repulse_cooldown_seconds, 0.0, 86_400.0);
        // The wave duration has a lower bound of 0.05 seconds rather than zero, so this field
        // never saves a zero duration.
        runes.addEntry(entries.startDoubleField(Component.literal("Repulse wave duration (s)"), working.runes.repulse_wave_duration_seconds)
                .setDefaultValue(defaults.runes.repulse_wave_duration_seconds)
                .setMin(0.05).setMax(10.0)
                .setSaveConsumer(value -> working.runes.repulse_wave_duration_seconds = value)
                .build());

        // Giant settings are all single values, mixing fraction chances with plain sizes, counts
        // and multipliers.
        ConfigCategory giants = builder.getOrCreateCategory(Component.literal("Giants"));
        // A spawn chance of 2.5% on screen is stored as 0.025.
        giants.addEntry(entries.startDoubleField(Component.literal("Giant spawn chance (%)"), working.giants.spawn_chance * 100.0)
                .setDefaultValue(defaults.giants.spawn_chance * 100.0)
                .setMin(0.0).setMax(100.0)
                .setSaveConsumer(value -> working.giants.spawn_chance = value / 100.0)
                .build());
        // Both size bounds start at 1.0, and each is saved on its own.
        giants.addEntry(entries.startDoubleField(Component.literal("Minimum Giant size"), working.giants.min_size)
                .setDefaultValue(defaults.giants.min_size)
                .setMin(1.0).setMax(100.0)
                .setSaveConsumer(value -> working.giants.min_size = value)
                .build());
        giants.addEntry(entries.startDoubleField(Component.literal("Maximum Giant size"), working.giants.max_size)
                .setDefaultValue(defaults.giants.max_size)
                .setMin(1.0).setMax(100.0)
                .setSaveConsumer(value -> working.giants.max_size = value)
                .build());
        // The coefficient is edited directly on its stored 0..1 scale, not as a percent.
        giants.addEntry(entries.startDoubleField(Component.literal("Size power coefficient"), working.giants.size_power_coefficient)
                .setDefaultValue(defaults.giants.size_power_coefficient)
                .setMin(0.0).setMax(1.0)
                .setSaveConsumer(value -> working.giants.size_power_coefficient = value)
                .build());
        // The reward tier bonus is limited to 0..5.
        giants.addEntry(entries.startIntField(Component.literal("Maximum Giant reward tier bonus"), working.giants.max_reward_rune_tier_bonus)
                .setDefaultValue(defaults.giants.max_reward_rune_tier_bonus)
                .setMin(0).setMax(5)
                .setSaveConsumer(value -> working.giants.max_reward_rune_tier_bonus = value)
                .build());
        giants.addEntry(entries.startIntField(Component.literal("Overhead clearance blocks"), working.giants.overhead_clearance_blocks)
                .setDefaultValue(defaults.giants.overhead_clearance_blocks)
                .setMin(0).setMax(128)
                .setSaveConsumer(value -> working.giants.overhead_clearance_blocks = value)
                .build());
        // The two guaranteed material counts share a 0..999 range and are saved separately.
        giants.addEntry(entries.startIntField(Component.literal("Guaranteed materials minimum"), working.giants.guaranteed_quality_materials_min)
                .setDefaultValue(defaults.giants.guaranteed_quality_materials_min)
                .setMin(0).setMax(999)
                .setSaveConsumer(value -> working.giants.guaranteed_quality_materials_min = value)
                .build());
        giants.addEntry(entries.startIntField(Component.literal("Guaranteed materials maximum"), working.giants.guaranteed_quality_materials_max)
                .setDefaultValue(defaults.giants.guaranteed_quality_materials_max)
                .setMin(0).setMax(999)
                .setSaveConsumer(value -> working.giants.guaranteed_quality_materials_max = value)
                .build());
        // The two bonus drop chances are fractions shown as percentages.
        giants.addEntry(entries.startDoubleField(Component.literal("Bonus full Rune chance (%)"), working.giants.full_rune_chance * 100.0)
                .setDefaultValue(defaults.giants.full_rune_chance * 100.0)
                .setMin(0.0).setMax(100.0)
                .setSaveConsumer(value -> working.giants.full_rune_chance = value / 100.0)
                .build());
        giants.addEntry(entries.startDoubleField(Component.literal("Bonus Rune Shard chance (%)"), working.giants.rune_shard_chance * 100.0)
                .setDefaultValue(defaults.giants.rune_shard_chance * 100.0)
                .setMin(0.0).setMax(100.0)
                .setSaveConsumer(value -> working.giants.rune_shard_chance = value / 100.0)
                .build());
        // The XP multiplier is a plain factor of at least 1.0, edited without percent scaling.
        giants.addEntry(entries.startDoubleField(Component.literal("XP multiplier"), working.giants.xp_multiplier)
                .setDefaultValue(defaults.giants.xp_multiplier)
                .setMin(1.0).setMax(100.0)
                .setSaveConsumer(value -> working.giants.xp_multiplier = value)
                .build());

        // Cloth Config runs this after the entries' save consumers have written into working, so
        // save receives every edited value.
        builder.setSavingRunnable(() -> ProgressionConfigManager.save(working));
        // build only produces the screen; nothing is written until the user saves from it.
        return builder.build();
    }

    /**
     * Convenience overload for per-tier percentage arrays that passes an upper limit of 10000%, so
     * a tier may be saved as a fraction up to 100.0.
     */
    private static void addPercentLevels(
            ConfigCategory category,
            ConfigEntryBuilder entries,
            String label,
            double[] current,
            double[] defaults
    ) {
        addPercentLevels(category, entries, label, current, defaults, 10_000.0);
    }

    // Values are stored as fractions and edited as percentages; at most five tiers are shown.
    private static void addPercentLevels(
            ConfigCategory category,
            ConfigEntryBuilder entries,
            String label,
            double[] current,
            double[] defaults,
            double maxPercent
    ) {
        for (int i = 0; i < Math.min(5, current.length); i++) {
            // The lambda needs an effectively final copy of the loop counter, since i changes on
            // every iteration.
            int index = i;
            // The label gets the tier numeral and a percent suffix, for example "Might II (%)",
            // and the save consumer writes into the array passed as current, which the callers
            // take from working.
            category.addEntry(entries.startDoubleField(Component.literal(label + " " + roman(i + 1) + " (%)"), current[index] * 100.0)
                    .setDefaultValue(defaults[index] * 100.0)
                    .setMin(0.0).setMax(maxPercent)
                    .setSaveConsumer(value -> current[index] = value / 100.0)
                    .build());
        }
    }

    /**
     * Adds per-tier entries for unscaled decimal settings; each is constrained to min..max and
     * saved back into current as entered.
     */
    private static void addNumberLevels(
            ConfigCategory category,
            ConfigEntryBuilder entries,
            String label,
            double[] current,
            double[] defaults,
            double min,
            double max
    ) {
        // Uses the same five-tier limit as addPercentLevels, so elements past the fifth are not
        // editable here.
        for (int i = 0; i < Math.min(5, current.length); i++) {
            int index = i;
            // No unit suffix is appended after the numeral, so callers put the unit in label,
            // giving labels such as "Repulse range (blocks) I".
            category.addEntry(entries.startDoubleField(Component.literal(label + " " + roman(i + 1)), current[index])
                    .setDefaultValue(defaults[index])
                    .setMin(min).setMax(max)
                    .setSaveConsumer(value -> current[index] = value)
                    .build());
        }
    }

    /**
     * Integer version of addNumberLevels for int[] settings, used for the Second Wind duration and
     * cooldown tiers.
     */
    private static void addIntLevels(
            ConfigCategory category,
            ConfigEntryBuilder entries,
            String label,
            int[] current,
            int[] defaults,
            int min,
            int max
    ) {
        // Shows at most five tiers; later elements of current are left untouched.
        for (int i = 0; i < Math.min(5, current.length); i++) {
            int index = i;
            // The save consumer writes the integer back into current at the index captured for
            // this tier.
            category.addEntry(entries.startIntField(Component.literal(label + " " + roman(i + 1)), current[index])
                    .setDefaultValue(defaults[index])
                    .setMin(min).setMax(max)
                    .setSaveConsumer(value -> current[index] = value)
                    .build());
        }
    }

    /**
     * Turns a tier number into the numeral used in entry labels.
     */
    private static String roman(int level) {
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            // Levels outside 1..5 fall back to decimal digits, so 6 gives "6"; the helpers above
            // never pass more than 5.
            default -> Integer.toString(level);
        };
    }

    /**
     * Adds a category for one dimension with the six distance-curve fields of the given
     * CurveSettings, and edits go straight into current.
     */
    private static void addCurve(
            ConfigBuilder builder,
            ConfigEntryBuilder entries,
            String name,
            ProgressionConfig.CurveSettings current,
            ProgressionConfig.CurveSettings defaults
    ) {
        // getOrCreateCategory returns the existing category when the name is already in use, so a
        // repeated name would append these entries to it.
        ConfigCategory category = builder.getOrCreateCategory(Component.literal(name));
        // The baseline is an integer level limited to 0..10000.
        category.addEntry(entries.startIntField(Component.literal("Baseline level"), current.baseline_min)
                .setDefaultValue(defaults.baseline_min)
                .setMin(0).setMax(10000)
                .setSaveConsumer(value -> current.baseline_min = value)
                .build());
        // The rate is a decimal edited unscaled within 0..1000.
        category.addEntry(entries.startDoubleField(Component.literal("Levels per 1000 blocks"), current.levels_per_1000_blocks)
                .setDefaultValue(defaults.levels_per_1000_blocks)
                .setMin(0.0).setMax(1000.0)
                .setSaveConsumer(value -> current.levels_per_1000_blocks = value)
                .build());
        // The exponent is limited to 0.35..1.5.
        category.addEntry(entries.startDoubleField(Component.literal("Distance curve exponent"), current.distance_curve_exponent)
                .setDefaultValue(defaults.distance_curve_exponent)
                .setMin(0.35).setMax(1.5)
                .setSaveConsumer(value -> current.distance_curve_exponent = value)
                .build());
        // Cell size in blocks must lie within 32..8192.
        category.addEntry(entries.startIntField(Component.literal("Region cell size"), current.cell_size_blocks)
                .setDefaultValue(defaults.cell_size_blocks)
                .setMin(32).setMax(8192)
                .setSaveConsumer(value -> current.cell_size_blocks = value)
                .build());
        // Anomaly strength ranges over 0..3.
        category.addEntry(entries.startDoubleField(Component.literal("Anomaly strength"), current.anomaly_strength)
                .setDefaultValue(defaults.anomaly_strength)
                .setMin(0.0).setMax(3.0)
                .setSaveConsumer(value -> current.anomaly_strength = value)
                .build());
        // The smoothing radius in blocks ranges over 0..1024; it is added last, so it appears at
        // the bottom of each dimension's category.
        category.addEntry(entries.startIntField(Component.literal("Biome smoothing radius"), current.biome_smoothing_influence_blocks)
                .setDefaultValue(defaults.biome_smoothing_influence_blocks)
                .setMin(0).setMax(1024)
                .setSaveConsumer(value -> current.biome_smoothing_influence_blocks = value)
                .build());
    }
}
