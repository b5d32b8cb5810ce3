/*
 * Implements the smithing recipe that raises an item's quality by exactly one tier using an
 * upgrade stone. matches checks that the stone's class and target tier fit the base and that the
 * addition slot is empty. assemble reruns that check before building the upgraded copy.
 */
package brasalor.quality;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;
import brasalor.component.UpgradeClass;
import brasalor.component.UpgradeStoneData;
import brasalor.content.ProgressionItems;

import net.minecraft.world.item.ItemStack;

public final class QualitySmithingLogic {
    private QualitySmithingLogic() {
    }

    public static boolean matches(ItemStack template, ItemStack base, ItemStack addition) {
        if (!template.is(ProgressionItems.UPGRADE_STONE) || !QualityEligibility.isEligible(base)) {
            return false;
        }
        UpgradeStoneData stone = template.get(ProgressionComponents.UPGRADE_STONE);
        if (stone == null) {
            return false;
        }
        UpgradeClass itemClass = UpgradeClassResolver.resolve(base).orElse(null);
        // The stone's upgrade class must equal the class resolved for the base, and a base with no
        // resolvable class never matches.
        if (itemClass == null || itemClass != stone.upgradeClass()) {
            return false;
        }
        // Items without a quality component count as Average, so their first stone must target the
        // tier after Average.
        QualityTier currentQuality = base.getOrDefault(ProgressionComponents.QUALITY, QualityTier.AVERAGE);
        // A stone only fits the very next tier: skipping tiers or reapplying the current tier
        // fails, and max-tier items never match.
        return !currentQuality.isMax()
                && currentQuality.next() == stone.targetQuality()
                && (addition == null || addition.isEmpty());
    }

    public static ItemStack assemble(ItemStack template, ItemStack base, ItemStack addition) {
        // Repeating matches here also guarantees that the stone component read below is non-null.
        if (!matches(template, base, addition)) {
            return ItemStack.EMPTY;
        }
        UpgradeStoneData stone = template.get(ProgressionComponents.UPGRADE_STONE);
        ItemStack result = base.copy();
        // Each craft yields a single upgraded item whatever the base stack count, and damageable
        // items come back fully repaired.
        result.setCount(1);
        result.set(ProgressionComponents.QUALITY, stone.targetQuality());
        if (result.isDamageableItem()) {
            result.setDamageValue(0);
        }
        return result;
    }
}
