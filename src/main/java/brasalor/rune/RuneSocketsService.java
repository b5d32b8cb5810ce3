/*
 * Adds, removes and counts the rune entries kept in a stack's RUNE_SOCKETS component, an ordered
 * list of RuneData. Before appending, add validates the rune against the registry, the slot
 * capacity from RuneSlotCapacityService, and the category rules in isCompatible. remove deletes an
 * entry by index and clears related components. Every write builds a new list and sets a fresh
 * RuneSocketsData rather than changing the stored one. Capacity can fall below the stored list
 * size, so readers use activeRuneCount to decide which leading entries take effect.
 */
package brasalor.rune;

import brasalor.component.ProgressionComponents;
import brasalor.component.RuneData;
import brasalor.component.RuneSocketsData;
import brasalor.power.ItemCategoryResolver;
import brasalor.power.ItemPowerProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;

public final class RuneSocketsService {
    private RuneSocketsService() {
    }

    /**
     * Outcomes of add, checked in this order: rune validity and level first, then item
     * eligibility, category, slot space, and finally duplicates.
     */
    public enum AddResult {
        SUCCESS,
        ITEM_NOT_ELIGIBLE,
        NO_SLOT,
        DUPLICATE_TYPE,
        UNKNOWN_RUNE,
        WRONG_CATEGORY,
        INVALID_LEVEL
    }

    public static AddResult add(ItemStack stack, RuneData rune, RuneRegistry registry) {
        // The rune must be known to the given registry before anything about the stack is
        // examined.
        RuneDefinition definition = registry.get(rune.runeId()).orElse(null);
        if (definition == null) {
            return AddResult.UNKNOWN_RUNE;
        }
        // Levels run from 1 to the definition's maxLevel inclusive; with maxLevel 5, both 0 and 6
        // give INVALID_LEVEL.
        if (rune.level() < 1 || rune.level() > definition.maxLevel()) {
            return AddResult.INVALID_LEVEL;
        }

        int capacity = RuneSlotCapacityService.capacity(stack);
        // Zero capacity is reported as ITEM_NOT_ELIGIBLE even when the rune category would also
        // mismatch, because this check comes first.
        if (capacity <= 0) {
            return AddResult.ITEM_NOT_ELIGIBLE;
        }
        if (!isCompatible(stack, definition)) {
            return AddResult.WRONG_CATEGORY;
        }

        RuneSocketsData sockets = stack.getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY);
        // Compared against the full stored list, inert entries included, so a stack holding 3
        // runes at capacity 2 cannot take another.
        if (sockets.runes().size() >= capacity) {
            return AddResult.NO_SLOT;
        }
        // Only one entry per rune id is allowed, whatever its level: a level 2 might rune blocks
        // adding a level 4 one.
        if (sockets.runes().stream().anyMatch(existing -> existing.runeId().equals(rune.runeId()))) {
            return AddResult.DUPLICATE_TYPE;
        }

        // Copying into a new list means the component is replaced rather than modified in place.
        List<RuneData> updated = new ArrayList<>(sockets.runes());
        updated.add(rune);
        stack.set(ProgressionComponents.RUNE_SOCKETS, new RuneSocketsData(updated));
        return AddResult.SUCCESS;
    }

    public static RuneData remove(ItemStack stack, int index) {
        RuneSocketsData sockets = stack.getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY);
        // An out-of-range index returns null without touching the stack; any stored index can be
        // removed, including inert ones beyond capacity.
        if (index < 0 || index >= sockets.runes().size()) {
            return null;
        }
        List<RuneData> updated = new ArrayList<>(sockets.runes());
        RuneData removed = updated.remove(index);
        // Removing an Overkill rune also drops the stack's OVERKILL_CHARGE component, so stored
        // charge does not outlive the rune.
        if (removed.runeId().equals(OverkillRuneService.ID)) {
            stack.remove(ProgressionComponents.OVERKILL_CHARGE);
        }
        // When the last rune is removed, the component is removed entirely instead of storing an
        // empty list.
        if (updated.isEmpty()) {
            stack.remove(ProgressionComponents.RUNE_SOCKETS);
        } else {
            stack.set(ProgressionComponents.RUNE_SOCKETS, new RuneSocketsData(updated));
        }
        return removed;
    }

    /**
     * Returns the number of rune socket entries currently eligible to affect gameplay.
     *
     * <p>If the item's current capacity is lower than its stored socket entries, the extra
     * entries stay persisted but are inert until capacity rises again.</p>
     */
    public static int activeRuneCount(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }
        RuneSocketsData sockets = stack.getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY);
        // Takes the smaller of stored entries and capacity: 3 stored runes at capacity 1 give 1,
        // and 1 stored rune at capacity 3 gives 1.
        return Math.min(sockets.runes().size(), Math.max(0, RuneSlotCapacityService.capacity(stack)));
    }

    public static boolean isActiveRuneIndex(ItemStack stack, int index) {
        return index >= 0 && index < activeRuneCount(stack);
    }

    public static boolean hasFreeSlot(ItemStack stack) {
        RuneSocketsData sockets = stack.getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY);
        // Counts every stored entry, so a stack whose list already meets or exceeds capacity
        // reports no free slot.
        return sockets.runes().size() < RuneSlotCapacityService.capacity(stack);
    }

    public static boolean isCompatible(ItemStack stack, RuneDefinition definition) {
        ItemPowerProfile.Category category = category(stack);
        // The rune's category decides which item categories accept it; SHIELD uses the shield-type
        // check rather than the resolved category.
        boolean categoryCompatible = switch (definition.category()) {
            case WEAPON -> category == ItemPowerProfile.Category.WEAPON;
            case ARMOR -> category == ItemPowerProfile.Category.HELMET
                || category == ItemPowerProfile.Category.CHEST
                || category == ItemPowerProfile.Category.LEGS
                || category == ItemPowerProfile.Category.BOOTS;
            case SHIELD -> RuneItemCompatibility.isShieldType(stack);
        };
        if (!categoryCompatible) {
            return false;
        }
        // Tempo and Overkill are not allowed on projectile weapons; Marksman, Ballistics, and
        // Deadeye require a ranged weapon.
        if (definition.id().getPath().equals("tempo") && stack.getItem() instanceof ProjectileWeaponItem) {
            return false;
        }
        // These three runes return here directly, and isRangedWeapon also accepts items from the
        // ranged tag that are not ProjectileWeaponItem.
        if (definition.id().getPath().equals("marksman")
            || definition.id().getPath().equals("deadeye")
            || definition.id().getPath().equals("ballistics")) {
            return RuneItemCompatibility.isRangedWeapon(stack);
        }
        if (definition.id().getPath().equals("overkill")
            && stack.getItem() instanceof ProjectileWeaponItem) {
            return false;
        }
        return true;
    }

    private static ItemPowerProfile.Category category(ItemStack stack) {
        return ItemCategoryResolver.resolve(stack);
    }
}
