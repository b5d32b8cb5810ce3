/*
 * Rewrites a generated loot list in place, sending each non-empty stack to the first handler that
 * applies to it.
 */
package brasalor.loot;

import brasalor.power.PowerServices;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class ContainerLootScalingService {
    private final LootGearScaler vanillaGear;
    private final CompatibleModdedLootGearScaler compatibleModdedGear;

    public ContainerLootScalingService(LootGearScaler vanillaGear) {
        this.vanillaGear = vanillaGear;
        this.compatibleModdedGear = new CompatibleModdedLootGearScaler(PowerServices.ITEMS);
    }

    public void modify(LootProgressionContext context, List<ItemStack> generated) {
        for (int i = 0; i < generated.size(); i++) {
            ItemStack original = generated.get(i);
            if (original.isEmpty()) {
                continue;
            }

            // Vanilla catalog gear goes to the vanilla scaler, modded gear is tried next, and only
            // stacks neither scaler handles can be swapped as filler. The identity check works
            // because the modded scaler returns the same instance when it declines.
            if (VanillaLootGearCatalog.archetype(original).isPresent()) {
                generated.set(i, vanillaGear.scale(original, context));
                continue;
            }

            ItemStack compatible = compatibleModdedGear.scaleIfRecognized(original, context);
            if (compatible != original) {
                generated.set(i, compatible);
                continue;
            }

            generated.set(i, ContainerFillerReplacementService.replaceIfEligible(original, context));
        }
    }
}
