/*
 * Carries a player's displayed level, unrounded total, best weapon id, per-slot powers and
 * persistent bonus.
 */
package brasalor.power;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public record PlayerPowerBreakdown(
        int displayedLevel,
        double rawTotal,
        String strongestWeaponId,
        Map<String, Double> slots,
        double persistentBonuses
) {
    public PlayerPowerBreakdown {
        // Copies slots into an unmodifiable map, so later changes to the caller's map do not show
        // through.
        slots = Collections.unmodifiableMap(new LinkedHashMap<>(slots));
    }
}
