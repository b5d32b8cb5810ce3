/*
 * Turns rune levels into effect numbers from the current progression config. Per-level settings
 * are arrays where level 1 reads index 0; value and intValue return 0 for a null array or a level
 * outside 1 to the array length, so an unknown or out-of-range level yields no effect. Settings
 * that do not depend on level are returned as stored, with no clamping. The settings are fetched
 * on every lookup, nothing is cached here.
 */
package brasalor.rune;

import brasalor.config.ProgressionConfig;
import brasalor.config.ProgressionConfigManager;

public final class RuneEffectValues {
    private RuneEffectValues() {
    }

    /**
     * Called by every getter, so each value comes from whatever settings the config manager holds
     * at that moment.
     */
    private static ProgressionConfig.RuneSettings settings() {
        return ProgressionConfigManager.runeSettings();
    }

    public static double might(int level) {
        return value(level, settings().might);
    }

    public static double tempo(int level) {
        return value(level, settings().tempo);
    }

    public static double guard(int level) {
        return value(level, settings().guard);
    }

    public static double fortitude(int level) {
        return value(level, settings().fortitude);
    }

    public static double vitality(int level) {
        return value(level, settings().vitality);
    }

    public static double executioner(int level) {
        return value(level, settings().executioner_bonus);
    }

    /**
     * Returned as configured, with no check on its range.
     */
    public static double executionerHealthThreshold() {
        return settings().executioner_health_threshold;
    }

    public static double leechPercent(int level) {
        return value(level, settings().leech_percent);
    }

    public static double leechCapHp(int level) {
        return value(level, settings().leech_cap_hp);
    }

    public static double secondWindHealthThreshold() {
        return settings().second_wind_health_threshold;
    }

    /**
     * Per level and in whole seconds, unlike the double-valued durations.
     */
    public static int secondWindDurationSeconds(int level) {
        return intValue(level, settings().second_wind_duration_seconds);
    }

    public static int secondWindCooldownSeconds(int level) {
        return intValue(level, settings().second_wind_cooldown_seconds);
    }

    public static int secondWindResistanceAmplifier() {
        return settings().second_wind_resistance_amplifier;
    }

    public static int secondWindRegenerationAmplifier() {
        return settings().second_wind_regeneration_amplifier;
    }

    public static double opening(int level) {
        return value(level, settings().opening_bonus);
    }

    public static double openingHealthThreshold() {
        return settings().opening_health_threshold;
    }

    public static double momentumPerHit(int level) {
        return value(level, settings().momentum_bonus_per_hit);
    }

    public static double momentumMaxBonus() {
        return settings().momentum_max_bonus;
    }

    public static int momentumResetSeconds() {
        return settings().momentum_reset_seconds;
    }

    public static double marksmanMaxBonus(int level) {
        return value(level, settings().marksman_max_bonus);
    }

    public static double marksmanStartDistanceBlocks() {
        return settings().marksman_start_distance_blocks;
    }

    public static double marksmanFullBonusDistanceBlocks() {
        return settings().marksman_full_bonus_distance_blocks;
    }

    /**
     * RiposteRuneService uses this both to decide whether a block earns a charge and as the
     * multiplier, so a level with 0 here gives no riposte at all.
     */
    public static double riposte(int level) {
        return value(level, settings().riposte_bonus);
    }

    /**
     * Returned in seconds; the caller converts it to ticks.
     */
    public static double riposteWindowSeconds() {
        return settings().riposte_window_seconds;
    }

    public static double overkillTransferFraction(int level) {
        return value(level, settings().overkill_transfer_fraction);
    }

    public static double overkillMaxStoredBonusFraction() {
        return settings().overkill_max_stored_bonus_fraction;
    }

    public static double deadeye(int level) {
        return value(level, settings().deadeye_bonus);
    }

    /**
     * Returned as configured, with no check against zero or negative values.
     */
    public static int deadeyeHitsPerProc() {
        return settings().deadeye_hits_per_proc;
    }

    public static double deadeyeResetSeconds() {
        return settings().deadeye_reset_seconds;
    }

    public static double recoveryFraction(int level) {
        return value(level, settings().recovery_fraction);
    }

    public static double recoveryDelaySeconds() {
        return settings().recovery_delay_seconds;
    }

    public static double recoveryRestoreSeconds() {
        return settings().recovery_restore_seconds;
    }

    public static double tenacityReductionPerStep(int level) {
        return value(level, settings().tenacity_damage_reduction_per_step);
    }

    public static int tenacityMaxChainSteps() {
        return settings().tenacity_max_chain_steps;
    }

    public static double tenacityResetSeconds() {
        return settings().tenacity_reset_seconds;
    }

    public static double tenacityMaxDamageReduction() {
        return settings().tenacity_max_damage_reduction;
    }

    public static double rejuvenationHealingBonus(int level) {
        return value(level, settings().rejuvenation_healing_bonus);
    }

    public static double ballisticsVelocityBonus(int level) {
        return value(level, settings().ballistics_velocity_bonus);
    }

    public static double overflowAbsorptionCapHpPerPiece(int level) {
        return value(level, settings().overflow_absorption_cap_hp_per_piece);
    }

    public static double overflowDurationSeconds() {
        return settings().overflow_duration_seconds;
    }

    /**
     * A zero here makes RepulseRuneService.activate refuse to fire.
     */
    public static double repulseRangeBlocks(int level) {
        return value(level, settings().repulse_range_blocks);
    }

    public static double repulseKnockbackStrength(int level) {
        return value(level, settings().repulse_knockback_strength);
    }

    /**
     * Per level, in seconds; RepulseRuneService converts it to ticks, and a zero means no
     * cooldown.
     */
    public static double repulseCooldownSeconds(int level) {
        return value(level, settings().repulse_cooldown_seconds);
    }

    /**
     * Shared by every level, unlike the repulse range, strength and cooldown.
     */
    public static double repulseWaveDurationSeconds() {
        return settings().repulse_wave_duration_seconds;
    }

    /**
     * With values {0.1, 0.2, 0.3}, level 2 gives 0.2, while level 0 or level 4 gives 0.
     */
    private static double value(int level, double[] values) {
        if (values == null || level < 1 || level > values.length) {
            return 0.0D;
        }
        return values[level - 1];
    }

    /**
     * Same rule as value for int arrays: with {5, 8}, level 2 gives 8 and level 3 gives 0.
     */
    private static int intValue(int level, int[] values) {
        if (values == null || level < 1 || level > values.length) {
            return 0;
        }
        return values[level - 1];
    }
}
