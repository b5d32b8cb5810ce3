/*
 * Combines the best weapon, the four armor slots and persistent bonuses into a raw total that
 * starts at 1.0. The displayed level is that total rounded, and it is never below 1.
 */
package brasalor.power;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayerPowerFormula {
    private PlayerPowerFormula() {}

    public record Candidate(String id, double power) {}

    public static PlayerPowerBreakdown calculate(
            List<Candidate> weaponCandidates,
            Candidate helmet,
            Candidate chest,
            Candidate legs,
            Candidate boots,
            double persistentCombatBonuses
    ) {
        Candidate strongest = weaponCandidates.stream()
                .max((a, b) -> Double.compare(a.power(), b.power()))
                .orElse(new Candidate("<none>", 0.0));

        Map<String, Double> slots = new LinkedHashMap<>();
        // All five slot keys are always present; a null armor candidate counts as 0.0.
        slots.put("weapon", strongest.power());
        slots.put("helmet", helmet == null ? 0.0 : helmet.power());
        slots.put("chest", chest == null ? 0.0 : chest.power());
        slots.put("legs", legs == null ? 0.0 : legs.power());
        slots.put("boots", boots == null ? 0.0 : boots.power());

        double raw = 1.0
                + slots.values().stream().mapToDouble(Double::doubleValue).sum()
                + persistentCombatBonuses;
        // Example: weapon 6.2, each armor piece 3.0 and no bonuses give raw 1 + 6.2 + 12 = 19.2,
        // displayed as 19.
        int displayed = Math.max(1, (int) Math.round(raw));

        return new PlayerPowerBreakdown(
                displayed,
                raw,
                strongest.id(),
                slots,
                persistentCombatBonuses
        );
    }
}
