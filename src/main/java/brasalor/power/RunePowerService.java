/*
 * Scores the runes socketed in an item as an additive power contribution. Only the sockets counted
 * as active on the stack are read, and runes below level one add nothing. On weapons, might and
 * tempo scale with the item's own base contribution through the calibration curves. Every other
 * rune takes a fixed value from a per-level table keyed by its full id.
 */
package brasalor.power;

import brasalor.component.RuneData;
import brasalor.component.RuneSocketsData;
import brasalor.rune.RuneEffectValues;
import brasalor.rune.RuneSocketsService;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public final class RunePowerService {
    /**
     * Maps a full rune id to its power per level. Index 0 holds level 1, so each five-entry array
     * covers levels 1 through 5.
     */
    private final Map<String, double[]> explicitValues = new HashMap<>();

    public RunePowerService() {
        explicitValues.put("better-progression:guard", new double[]{0.5D, 0.9D, 1.3D, 1.7D, 2.2D});
        explicitValues.put("better-progression:fortitude", new double[]{0.6D, 1.0D, 1.4D, 1.9D, 2.5D});
        explicitValues.put("better-progression:vitality", new double[]{0.5D, 1.0D, 1.5D, 2.0D, 2.5D});
        explicitValues.put("better-progression:opening", new double[]{0.8D, 1.2D, 1.7D, 2.3D, 3.0D});
        explicitValues.put("better-progression:momentum", new double[]{0.8D, 1.2D, 1.7D, 2.3D, 3.0D});
        explicitValues.put("better-progression:marksman", new double[]{0.8D, 1.2D, 1.7D, 2.3D, 3.0D});
        explicitValues.put("better-progression:ballistics", new double[]{0.6D, 1.0D, 1.4D, 1.9D, 2.5D});
        explicitValues.put("better-progression:deadeye", new double[]{0.8D, 1.2D, 1.7D, 2.3D, 3.0D});
        explicitValues.put("better-progression:overkill", new double[]{1.0D, 1.5D, 2.0D, 2.7D, 3.5D});
        explicitValues.put("better-progression:riposte", new double[]{0.8D, 1.2D, 1.7D, 2.3D, 3.0D});
        explicitValues.put("better-progression:executioner", new double[]{1.0D, 1.4D, 1.9D, 2.5D, 3.2D});
        explicitValues.put("better-progression:leech", new double[]{1.2D, 1.7D, 2.2D, 2.8D, 3.5D});
        explicitValues.put("better-progression:recovery", new double[]{0.8D, 1.2D, 1.7D, 2.3D, 3.0D});
        explicitValues.put("better-progression:tenacity", new double[]{0.8D, 1.2D, 1.7D, 2.3D, 3.0D});
        explicitValues.put("better-progression:rejuvenation", new double[]{0.8D, 1.2D, 1.7D, 2.3D, 3.0D});
        explicitValues.put("better-progression:overflow", new double[]{0.8D, 1.2D, 1.7D, 2.3D, 3.0D});
        explicitValues.put("better-progression:second_wind", new double[]{1.0D, 1.4D, 1.8D, 2.3D, 2.8D});
        explicitValues.put("better-progression:repulse", new double[]{1.0D, 1.5D, 2.0D, 2.7D, 3.5D});
    }

    public double evaluate(
        ItemStack stack,
        RuneSocketsData sockets,
        double baseContribution,
        ItemPowerProfile.Category category
    ) {
        double total = 0.0D;
        // The loop is bounded by the active count read from the stack, not by the list size. The
        // runes list must hold at least that many entries, or get throws.
        int activeCount = RuneSocketsService.activeRuneCount(stack);
        for (int i = 0; i < activeCount; i++) {
            RuneData rune = sockets.runes().get(i);
            if (rune.level() < 1) {
                continue;
            }
            String path = rune.runeId().getPath();
            // Only the id path is matched, so a might or tempo rune from any namespace counts
            // here. On a non-weapon these runes fall through to the table, which has no might or
            // tempo entry, so they add nothing.
            if ("might".equals(path) && category == ItemPowerProfile.Category.WEAPON) {
                total += UpgradePowerCalibration.multiplicativeBonusContribution(
                    baseContribution,
                    RuneEffectValues.might(rune.level())
                );
            } else if ("tempo".equals(path) && category == ItemPowerProfile.Category.WEAPON) {
                // Attack speed is weighted lower than might. For example, with base 12 and a tempo
                // fraction of 0.2 this adds 12 × 0.25 × log2(1.2) ≈ 0.79.
                total += UpgradePowerCalibration.attackSpeedBonusContribution(
                    baseContribution,
                    RuneEffectValues.tempo(rune.level())
                );
            } else {
                double[] perLevel = explicitValues.get(rune.runeId().toString());
                // Levels above the table length add nothing rather than clamping to the top entry.
                // For example, guard at level 3 adds perLevel[2] = 1.3, while guard at level 6
                // adds 0. Levels below 1 were already skipped, so the index is never negative.
                if (perLevel != null && rune.level() <= perLevel.length) {
                    total += perLevel[rune.level() - 1];
                }
            }
        }
        return total;
    }
}
