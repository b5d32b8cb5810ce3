/*
 * Holds global power providers shared across threads and sums their results for a player. Changes
 * lock on the class. Evaluation copies the map under that lock and calls providers outside it, so
 * a provider may register or unregister during evaluation. A failing provider's value is ignored,
 * and its failure is logged once per identifier until that identifier is registered again or
 * removed.
 */
package brasalor.power;

import brasalor.BrasaLor;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class PersistentCombatBonusRegistry {

    private static final Map<Identifier, PersistentCombatContributionProvider> PROVIDERS =
            new LinkedHashMap<>();
    /**
     * Identifiers already warned about; registering or unregistering an id clears it, so a
     * replacement provider can warn again.
     */
    private static final Set<Identifier> WARNED_FAILURES = new HashSet<>();

    private PersistentCombatBonusRegistry() {
    }

    public static synchronized void register(
            Identifier id,
            PersistentCombatContributionProvider provider
    ) {
        // Null ids and providers are rejected before any state changes.
        Identifier safeId = Objects.requireNonNull(id, "id");
        PROVIDERS.put(safeId, Objects.requireNonNull(provider, "provider"));
        WARNED_FAILURES.remove(safeId);
    }

    public static synchronized void unregister(Identifier id) {
        PROVIDERS.remove(id);
        WARNED_FAILURES.remove(id);
    }

    public static double evaluate(ServerPlayer player) {
        Map<Identifier, PersistentCombatContributionProvider> snapshot;
        synchronized (PersistentCombatBonusRegistry.class) {
            snapshot = new LinkedHashMap<>(PROVIDERS);
        }

        double total = 0.0;
        for (var entry : snapshot.entrySet()) {
            try {
                double value = entry.getValue().contribution(player);
                // Only finite positive results count; zero, negative, NaN and infinite values are
                // dropped silently.
                if (Double.isFinite(value) && value > 0.0) {
                    total += value;
                }
            } catch (RuntimeException exception) {
                boolean shouldWarn;
                synchronized (PersistentCombatBonusRegistry.class) {
                    // add returns false for an id already warned, which keeps repeated failures
                    // from flooding the log.
                    shouldWarn = WARNED_FAILURES.add(entry.getKey());
                }
                if (shouldWarn) {
                    BrasaLor.LOGGER.warn(
                            "Persistent combat compatibility provider {} failed; ignoring its contribution.",
                            entry.getKey(),
                            exception
                    );
                }
            }
        }
        return total;
    }
}
