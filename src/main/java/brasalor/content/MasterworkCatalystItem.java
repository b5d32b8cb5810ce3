/*
 * A quality material item whose stacks always render with the enchantment glint, whatever their
 * data.
 */
package brasalor.content;

import net.minecraft.world.item.ItemStack;

public final class MasterworkCatalystItem extends QualityMaterialItem {
    public MasterworkCatalystItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }
}
