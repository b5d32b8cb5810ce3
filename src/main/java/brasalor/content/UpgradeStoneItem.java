/*
 * Names an upgrade stone stack as its class display name, then its target tier's display name,
 * then "Upgrade Stone". Stacks without the component keep the default item name.
 */
package brasalor.content;

import brasalor.component.ProgressionComponents;
import brasalor.component.UpgradeStoneData;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class UpgradeStoneItem extends Item {
    public UpgradeStoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        UpgradeStoneData data = stack.get(ProgressionComponents.UPGRADE_STONE);
        if (data == null) {
            return super.getName(stack);
        }

        return Component.literal(data.upgradeClass().displayName()
                + " " + data.targetQuality().displayName()
                + " Upgrade Stone");
    }
}
