/*
 * Hooks server entity loading so that every loaded Mob passes through FixedBossProgressionService.
 * Nothing is applied until initialize has been called once at startup.
 */
package brasalor.mob;

import brasalor.BrasaLor;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public final class FixedBossProgressionInitializer {
	private FixedBossProgressionInitializer() {
	}
	public static void initialize() {
		ServerEntityEvents.ENTITY_LOAD.register(FixedBossProgressionInitializer::onLoad);
		BrasaLor.LOGGER.info("Registered fixed boss progression.");
	}
	private static void onLoad(Entity entity, ServerLevel level) {
		if (entity instanceof Mob mob) {
			FixedBossProgressionService.applyIfBoss(mob);
		}
	}
}
