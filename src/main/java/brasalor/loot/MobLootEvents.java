/*
 * Registers a single loot-table drop hook that sends a killed mob's drops to
 * MobProgressionDropService. The drops are passed on only when the table being rolled is the mob's
 * own table and a player is credited with the damage. initialize must run once during mod setup;
 * calling it again registers a second listener.
 */
package brasalor.loot;

import brasalor.BrasaLor;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Hands drops from a mob's own loot table to the progression drop service
 * when a player is credited with the kill.
 */
public final class MobLootEvents {
	private MobLootEvents() {}

	public static void initialize() {
		LootTableEvents.MODIFY_DROPS.register((holder, context, drops) -> {
			Entity entity = context.getOptionalParameter(LootContextParams.THIS_ENTITY);
			if (!(entity instanceof Mob mob)) return;
			ResourceKey<LootTable> tableKey = holder.unwrapKey().orElse(null);
			ResourceKey<LootTable> mobLootTable = mob.getLootTable().orElse(null);
			// A missing key on either side, or any table other than the mob's own, leaves the
			// drops untouched.
			if (tableKey == null || mobLootTable == null || !mobLootTable.equals(tableKey)) return;

			Player creditedPlayer = context.getOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER);
			// Drops with no credited player stay as they are.
			if (creditedPlayer == null) return;
			MobProgressionDropService.modify(mob, creditedPlayer, drops);
		});
		BrasaLor.LOGGER.info("Registered progression mob drop post-processing.");
	}
}
