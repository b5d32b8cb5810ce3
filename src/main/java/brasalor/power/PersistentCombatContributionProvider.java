/*
 * Supplies one extra combat power value for a player; the registry keeps only finite positive
 * results.
 */
package brasalor.power;

import net.minecraft.server.level.ServerPlayer;

@FunctionalInterface
public interface PersistentCombatContributionProvider {

    double contribution(ServerPlayer player);
}
