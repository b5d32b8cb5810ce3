/*
 * Reads socketed rune levels from item stacks and combines them over an entity's four armor slots.
 * level() scans only the first activeRuneCount entries of the RUNE_SOCKETS component, so stored
 * entries beyond current capacity are ignored. Each armor helper calls level() once per slot and
 * combines the results as a maximum, as a sum of caller-supplied per-level values, or as a count
 * of pieces. Nothing is cached, so every query rereads the equipped stacks.
 */
package brasalor.rune;

import brasalor.component.ProgressionComponents;
import brasalor.component.RuneData;
import brasalor.component.RuneSocketsData;

import java.util.function.IntToDoubleFunction;
import java.util.function.IntUnaryOperator;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Central read path for socketed runes on equipment.
 */
public final class RuneLookupService {
    /**
     * Only head, chest, legs and feet are scanned, so hand-held items never contribute to the
     * armor results.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
        EquipmentSlot.HEAD,
        EquipmentSlot.CHEST,
        EquipmentSlot.LEGS,
        EquipmentSlot.FEET
    };

    private RuneLookupService() {
    }

    /**
     * Returns the highest level of the queried rune across the active socket entries on one stack.
     */
    public static int level(ItemStack stack, Identifier runeId) {
        if (stack.isEmpty()) {
            return 0;
        }
        RuneSocketsData sockets = stack.getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY);
        int highest = 0;
        // Bounding the loop by the active count rather than the list size keeps inert entries out;
        // with three stored runes and capacity 1, only index 0 is read.
        int activeCount = RuneSocketsService.activeRuneCount(stack);
        for (int i = 0; i < activeCount; i++) {
            RuneData rune = sockets.runes().get(i);
            // The strict comparison keeps the highest level found; add rejects duplicate ids, so
            // normally at most one entry matches.
            if (rune.runeId().equals(runeId) && rune.level() > highest) {
                highest = rune.level();
            }
        }
        return highest;
    }

    public static int highestArmorLevel(LivingEntity entity, Identifier runeId) {
        int highest = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            // Maximum across slots, not a sum: a helmet at level 2 and boots at level 4 give 4.
            highest = Math.max(highest, level(entity.getItemBySlot(slot), runeId));
        }
        return highest;
    }

    /**
     * Adds one value per equipped armor piece carrying the queried rune.
     */
    public static double sumArmorValue(
        LivingEntity entity,
        Identifier runeId,
        IntToDoubleFunction valueForLevel
    ) {
        double total = 0.0D;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            int level = level(entity.getItemBySlot(slot), runeId);
            // Pieces without the rune are skipped, so valueForLevel is never called with 0; levels
            // 2 and 3 on two pieces give f(2) + f(3).
            if (level > 0) {
                total += valueForLevel.applyAsDouble(level);
            }
        }
        return total;
    }

    public static int sumArmorIntValue(
        LivingEntity entity,
        Identifier runeId,
        IntUnaryOperator valueForLevel
    ) {
        int total = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            int level = level(entity.getItemBySlot(slot), runeId);
            if (level > 0) {
                // Same skip of zero levels as sumArmorValue, but the per-level values are added as
                // ints.
                total += valueForLevel.applyAsInt(level);
            }
        }
        return total;
    }

    public static int armorRuneCount(LivingEntity entity, Identifier runeId) {
        int count = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            // Counts pieces rather than levels: two pieces at level 5 give 2.
            if (level(entity.getItemBySlot(slot), runeId) > 0) {
                count++;
            }
        }
        return count;
    }
}
