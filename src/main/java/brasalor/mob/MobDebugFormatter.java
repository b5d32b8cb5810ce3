/*
 * Renders one MobProgressionData snapshot as a multi-line text block, together with a
 * caller-supplied current level and trait names, with surrounding whitespace stripped.
 */
package brasalor.mob;

import brasalor.persistence.MobProgressionData;

import java.util.List;

public final class MobDebugFormatter {
    private MobDebugFormatter() {}

    public static String format(MobProgressionData data, double currentLevel, List<String> specialTraits) {
        // An empty trait list prints none rather than a blank value.
        String traits = specialTraits.isEmpty() ? "none" : String.join(", ", specialTraits);
        // Arguments fill the placeholders strictly in order, so they must match the lines one for
        // one, and each %d needs an integer argument or formatting throws at runtime. formatted
        // uses the default locale, so decimal separators may vary.
        return """
                Mob progression
                  original band = %d–%d
                  original target/reward = %d
                  reward multiplier = %.4fx
                  current effective = %.2f
                  species baseline = %d
                  baseline loadout allowance = %.2f
                  body power = %.2f
                  original equipment delta = %.2f
                  ability power = %.2f
                  special traits = %s
                  body multiplier = %.3fx
                  size scale = %.3fx
                  movement multiplier = %.3fx
                  derived = %s
                  migration fallback = %s
                """.formatted(
                data.regionMin(),
                data.regionMax(),
                data.originalRewardLevel(),
                data.rewardMultiplier(),
                currentLevel,
                data.speciesBaseline(),
                data.baselineLoadoutPower(),
                data.bodyPower(),
                data.originalGeneratedEquipmentPower(),
                data.abilityPower(),
                traits,
                data.bodyMultiplier(),
                data.sizeScale(),
                data.movementMultiplier(),
                data.derived(),
                data.migrationFallback()
        ).strip();
    }
}
