/*
 * Decides whether an item stack can carry a quality tier by checking several independent sources
 * in turn and returning true at the first match. Empty stacks are never eligible.
 */
package brasalor.quality;

import brasalor.BrasaLor;
import brasalor.component.ProgressionComponents;
import brasalor.config.ProgressionConfigManager;
import brasalor.power.ItemCategoryResolver;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class QualityEligibility {
    public static final TagKey<Item> QUALITY_ELIGIBLE = TagKey.create(Registries.ITEM, BrasaLor.id("quality_eligible"));

    private QualityEligibility() {
    }

    public static boolean isEligible(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Explicit opt-ins come first: the item tag, a quality component already on the stack, or
        // a config entry that marks the item as apex or gives it an upgrade class override.
        if (stack.is(QUALITY_ELIGIBLE) || stack.has(ProgressionComponents.QUALITY) || ProgressionConfigManager.isApexItem(id)
                || ProgressionConfigManager.upgradeClassOverride(id).isPresent()) {
            return true;
        }
        if (MaterialFamilyResolver.resolve(stack).isPresent()) {
            return true;
        }
        if (UpgradeClassResolver.isBodyArmor(stack)) {
            return true;
        }
        // This is the last fallback, by category, where every category except OTHER is eligible.
        return switch (ItemCategoryResolver.resolve(stack)) {
            case WEAPON, HELMET, CHEST, LEGS, BOOTS, SHIELD, ELYTRA, TOOL -> true;
            case OTHER -> false;
        };
    }
}
