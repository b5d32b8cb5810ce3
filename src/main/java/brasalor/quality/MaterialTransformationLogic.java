package brasalor.quality;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;
import brasalor.component.RuneSocketsData;

import net.minecraft.world.item.ItemStack;

/**
 * Pure transformation rules for material-change recipes.
 */
public final class MaterialTransformationLogic {

    private MaterialTransformationLogic() {}

    /**
     * The result starts with Average quality irrespective of the source tier;
     * all other components of the given result are copied over unchanged.
     */
    public static ItemStack applyMaterialTransformation(ItemStack vanillaResult) {
        // Works on a copy so the caller's stack is not modified.
        ItemStack result = vanillaResult.copy();
        result.set(ProgressionComponents.QUALITY, QualityTier.AVERAGE);
        return result;
    }

    /**
     * Returns true iff the runes socketed in the source item fit into the
     * given rune capacity of the resulting item.
     */
    public static boolean runeCapacityIsSafe(ItemStack source, int resultingAverageCapacity) {
        // A source with no socket data counts as having zero runes, so it always fits any capacity
        // of zero or more.
        RuneSocketsData sockets = source.getOrDefault(
                ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY);
        return sockets.runes().size() <= resultingAverageCapacity;
    }
}
