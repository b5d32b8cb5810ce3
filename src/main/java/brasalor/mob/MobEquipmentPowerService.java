/*
 * Sums item power over a mob's equipped stacks through an injected ItemPowerEvaluator, always in
 * the MOB_CURRENT_LEVEL context. It can leave out one chosen slot, and it can report only the
 * power that lies above a species' expected loadout.
 */
package brasalor.mob;

import brasalor.power.ItemPowerContext;
import brasalor.power.ItemPowerEvaluator;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

public final class MobEquipmentPowerService {
    /**
     * values() is read once, so the loops do not build a new array on each call.
     */
    private static final EquipmentSlot[] ALL_SLOTS = EquipmentSlot.values();
    private final ItemPowerEvaluator items;

    public MobEquipmentPowerService(ItemPowerEvaluator items) {
        this.items = items;
    }

    public double totalRecognizedEquipmentPower(Mob mob) {
        double total = 0.0;
        for (EquipmentSlot slot : ALL_SLOTS) {
            // Body and saddle slots are skipped, so items in them never count.
            if (slot == EquipmentSlot.BODY || slot == EquipmentSlot.SADDLE) {
                continue;
            }
            ItemStack stack = mob.getItemBySlot(slot);
            if (!stack.isEmpty()) {
                total += items.total(stack, ItemPowerContext.MOB_CURRENT_LEVEL);
            }
        }
        return total;
    }

    public double totalRecognizedEquipmentPowerExcluding(Mob mob, EquipmentSlot excluded) {
        double total = 0.0;
        for (EquipmentSlot slot : ALL_SLOTS) {
            // Passing BODY or SADDLE as the excluded slot changes nothing, because they are
            // skipped anyway.
            if (slot == excluded || slot == EquipmentSlot.BODY || slot == EquipmentSlot.SADDLE) {
                continue;
            }
            ItemStack stack = mob.getItemBySlot(slot);
            if (!stack.isEmpty()) {
                total += items.total(stack, ItemPowerContext.MOB_CURRENT_LEVEL);
            }
        }
        return total;
    }

    public double itemPower(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0.0;
        }
        return items.total(stack, ItemPowerContext.MOB_CURRENT_LEVEL);
    }

    public static double additionalPowerAboveSpeciesBaseline(
            double totalEquipmentPower,
            SpeciesBaselineProfile species
    ) {
        // Only equipment beyond the species' expected loadout counts; 12 total against a baseline
        // of 8 gives 4, and 6 total gives 0.
        return Math.max(0.0, totalEquipmentPower - species.baselineLoadoutPower());
    }

    public double additionalPowerAboveSpeciesBaseline(Mob mob, SpeciesBaselineProfile species) {
        return additionalPowerAboveSpeciesBaseline(totalRecognizedEquipmentPower(mob), species);
    }
}
