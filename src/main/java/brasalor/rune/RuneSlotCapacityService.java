/*
 * Derives how many rune sockets an item stack offers, from its quality tier alone. The stack must
 * be non-empty and not body armor. It must also be shield-type or resolve to a weapon or one of
 * the four armor categories; anything else gets 0. RuneSocketsService uses this for adding runes,
 * free-slot checks and the active-rune count.
 */
package brasalor.rune;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;
import brasalor.power.ItemCategoryResolver;
import brasalor.power.ItemPowerProfile;
import brasalor.quality.UpgradeClassResolver;

import net.minecraft.world.item.ItemStack;

public final class RuneSlotCapacityService {
    private RuneSlotCapacityService() {
    }

    /**
     * Computes socket count from quality rather than upgrade level. Body armor is excluded.
     */
    public static int capacity(ItemStack stack) {
        if (stack.isEmpty() || UpgradeClassResolver.isBodyArmor(stack)) {
            return 0;
        }
        ItemPowerProfile.Category category = ItemCategoryResolver.resolve(stack);
        boolean compatibleCombatGear = RuneItemCompatibility.isShieldType(stack)
            || category == ItemPowerProfile.Category.WEAPON
            || category == ItemPowerProfile.Category.HELMET
            || category == ItemPowerProfile.Category.CHEST
            || category == ItemPowerProfile.Category.LEGS
            || category == ItemPowerProfile.Category.BOOTS;
        if (!compatibleCombatGear) {
            return 0;
        }
        // A stack without a QUALITY component counts as AVERAGE and so gets no sockets.
        QualityTier quality = stack.getOrDefault(ProgressionComponents.QUALITY, QualityTier.AVERAGE);
        // For example, a REFINED sword gets 2 sockets and a REINFORCED helmet gets 0.
        return switch (quality) {
            case AVERAGE, REINFORCED -> 0;
            case TEMPERED -> 1;
            case REFINED -> 2;
            case MASTERWORK -> 3;
        };
    }
}
