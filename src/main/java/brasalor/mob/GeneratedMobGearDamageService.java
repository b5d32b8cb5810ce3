package brasalor.mob;

import brasalor.quality.GeneratedGearDamageService;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;

public final class GeneratedMobGearDamageService {
	private GeneratedMobGearDamageService() {
	}

	/**
	 * Wears each equipped stack of a freshly generated mob the way loot gear is worn, using the
	 * mob's own random.
	 */
	public static void apply(Mob mob) {
		// Every slot is visited, empty ones too, and each stack is rolled with the mob's own
		// random.
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			GeneratedGearDamageService.maybeDamage(mob.getItemBySlot(slot), mob.getRandom());
		}
	}
}
