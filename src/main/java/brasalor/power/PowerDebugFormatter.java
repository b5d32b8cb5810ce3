/*
 * Renders item and player breakdowns as multi-line text. Numbers are formatted with Locale.ROOT,
 * so the decimal separator is always a dot whatever the server locale.
 */
package brasalor.power;

import java.util.Locale;

public final class PowerDebugFormatter {
    private PowerDebugFormatter() {}

    public static String formatItem(String itemId, PowerBreakdown breakdown) {
        StringBuilder out = new StringBuilder();
        out.append(itemId).append(" = ").append(String.format(Locale.ROOT, "%.2f", breakdown.total()));
        for (PowerComponent component : PowerComponent.values()) {
            double value = breakdown.component(component);
            // Components within 0.0001 of zero are left out; the rest print with a sign, such as
            // +1.25.
            if (Math.abs(value) < 0.0001) continue;
            out.append("\n  ").append(component.name().toLowerCase(Locale.ROOT)).append(" = ")
                    .append(String.format(Locale.ROOT, "%+.2f", value));
        }
        return out.toString();
    }

    public static String formatPlayer(PlayerPowerBreakdown breakdown) {
        StringBuilder out = new StringBuilder();
        out.append("Player Lv. ").append(breakdown.displayedLevel())
                .append(" (raw ").append(String.format(Locale.ROOT, "%.2f", breakdown.rawTotal())).append(")");
        // Slots print in the order they were inserted, which from the formula is weapon, helmet,
        // chest, legs, boots.
        breakdown.slots().forEach((slot, value) -> out.append("\n  ").append(slot).append(" = ")
                .append(String.format(Locale.ROOT, "%.2f", value)));
        // Unlike the slots, which always print, the persistent line appears only for a nonzero
        // bonus.
        if (breakdown.persistentBonuses() != 0) {
            out.append("\n  persistent = ").append(String.format(Locale.ROOT, "%.2f", breakdown.persistentBonuses()));
        }
        return out.toString();
    }
}
