/*
 * Item for quality material stacks that takes its name and glint from the stack's quality-material
 * component. When the component is absent, it falls back to the normal item behaviour.
 */
package brasalor.content;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityMaterialData;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class QualityMaterialItem extends Item {
    public QualityMaterialItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        QualityMaterialData data = stack.get(ProgressionComponents.QUALITY_MATERIAL);
        // Catalyst-stage data forces the glint; otherwise the usual rule, such as having
        // enchantments, decides.
        return (data != null && data.stage() == QualityMaterialData.Stage.MASTERWORK_CATALYST) || super.isFoil(stack);
    }

    @Override
    public Component getName(ItemStack stack) {
        QualityMaterialData data = stack.get(ProgressionComponents.QUALITY_MATERIAL);
        if (data == null) {
            return super.getName(stack);
        }

        return Component.literal(data.upgradeClass().displayName() + " " + data.stage().displayName());
    }
}
