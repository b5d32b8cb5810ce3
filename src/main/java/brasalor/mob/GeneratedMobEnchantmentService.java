/*
 * Randomly enchants unenchanted gear in the main hand and the four armour slots. The chance and
 * the enchantment cost rise with the target level. Each enchanted copy is kept only if the
 * equipment power above the species baseline stays within targetLevel minus the species baseline
 * level. Slots are processed in order, so a copy accepted earlier counts toward the limit for
 * later slots.
 */
package brasalor.mob;

import brasalor.power.ItemPowerEvaluator;

import java.util.Optional;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class GeneratedMobEnchantmentService {
	private static final EquipmentSlot[] ELIGIBLE = {EquipmentSlot.MAINHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
	private final ItemPowerEvaluator items;
	private final MobEquipmentPowerService equipmentPower;

	public GeneratedMobEnchantmentService(ItemPowerEvaluator items, MobEquipmentPowerService equipmentPower) {
		this.items = items;
		this.equipmentPower = equipmentPower;
	}

	public void populate(Mob mob, int targetLevel, SpeciesBaselineProfile species) {
		double maxEquipmentPower = Math.max(0.0D, targetLevel - species.baselineLevel());
		for (EquipmentSlot slot : ELIGIBLE) {
			ItemStack stack = mob.getItemBySlot(slot);
			// The chance roll happens only after the empty and already-enchanted checks, so
			// skipped slots consume no random draw.
			if (stack.isEmpty() || EnchantmentHelper.hasAnyEnchantments(stack) || mob.getRandom().nextDouble() >= chance(targetLevel)) {
				continue;
			}
			ItemStack candidate = stack.copy();
			// The item is enchanted as a copy, so a thrown exception or a rejection leaves the
			// mob's original item in place.
			try {
				candidate = EnchantmentHelper.enchantItem(mob.getRandom(), candidate, enchantmentCost(targetLevel), mob.registryAccess(), Optional.empty());
			} catch (RuntimeException ignored) {
				continue;
			}
			double otherSlotsPower = equipmentPower.totalRecognizedEquipmentPowerExcluding(mob, slot);
			double wholeEquipment = MobEquipmentPowerService.additionalPowerAboveSpeciesBaseline(otherSlotsPower + equipmentPower.itemPower(candidate), species);
			// The 1.0E-6 tolerance keeps rounding error from rejecting items that sit exactly on
			// the limit.
			if (wholeEquipment <= maxEquipmentPower + 1.0E-6D) {
				mob.setItemSlot(slot, candidate);
			}
		}
	}

	public static double chance(int level) { if (level < 25) return 0.03D; if (level < 60) return 0.10D; if (level < 105) return 0.20D; if (level < 140) return 0.32D; return 0.45D; }
	/**
	 * The cost starts at 4 and rises by one per 8 levels, clamped to the range 1 to 30. For
	 * example, level 100 gives 4 + 12 = 16, and level 208 or higher gives 30.
	 */
	public static int enchantmentCost(int level) { return Math.max(1, Math.min(30, 4 + level / 8)); }
}
