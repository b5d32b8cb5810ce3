// Stand-in for Minecraft 26.1's AnvilMenu, so the mod can run here; not the real class.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Repairable;

/**
 * Repairs an item with material or with a second item of the same kind, and charges levels when
 * the result is taken. Renaming and enchantment merging are absent, as are enchanted books, which
 * Minecraft accepts as additions.
 */
public class AnvilMenu extends ItemCombinerMenu {
    int repairItemCountCost;
    private final DataSlot cost = DataSlot.standalone();

    public AnvilMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ANVIL, containerId, inventory, access, createInputSlotDefinitions());
    }

    private static ItemCombinerMenuSlotDefinition createInputSlotDefinitions() {
        return ItemCombinerMenuSlotDefinition.create().withSlot(0, 27, 47, stack -> true).withSlot(1, 76, 47, stack -> true).withResultSlot(2, 134, 47).build();
    }

    @Override
    protected boolean mayPickup(Player player, boolean hasStack) {
        return (player.hasInfiniteMaterials() || player.experienceLevel >= cost.get()) && cost.get() > 0;
    }

    /**
     * Minecraft's anvil may also be damaged or broken through the level access here, and it plays
     * a sound; this stub does neither.
     */
    @Override
    protected void onTake(Player player, ItemStack carried) {
        if (!player.hasInfiniteMaterials()) {
            player.giveExperienceLevels(-cost.get());
        }
        if (repairItemCountCost > 0) {
            ItemStack addition = inputSlots.getItem(1);
            if (!addition.isEmpty() && addition.getCount() > repairItemCountCost) {
                addition.shrink(repairItemCountCost);
                inputSlots.setItem(1, addition);
            } else {
                inputSlots.setItem(1, ItemStack.EMPTY);
            }
        } else {
            inputSlots.setItem(1, ItemStack.EMPTY);
        }
        cost.set(0);
        inputSlots.setItem(0, ItemStack.EMPTY);
    }

    // Vanilla's repair and combine rules; renaming and merging the addition's enchantments are not in the stand-in.
    public void createResult() {
        ItemStack input = inputSlots.getItem(0);
        cost.set(1);
        int price = 0;
        if (input.isEmpty()) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            cost.set(0);
            return;
        }
        ItemStack result = input.copy();
        ItemStack addition = inputSlots.getItem(1);
        long tax = (long) input.getOrDefault(DataComponents.REPAIR_COST, 0) + addition.getOrDefault(DataComponents.REPAIR_COST, 0);
        repairItemCountCost = 0;
        if (!addition.isEmpty()) {
            Repairable repairable = result.get(DataComponents.REPAIRABLE);
            if (result.isDamageableItem() && repairable != null && repairable.isValidRepairItem(addition)) {
                int repairAmount = Math.min(result.getDamageValue(), result.getMaxDamage() / 4);
                if (repairAmount <= 0) {
                    resultSlots.setItem(0, ItemStack.EMPTY);
                    cost.set(0);
                    return;
                }
                int count;
                for (count = 0; repairAmount > 0 && count < addition.getCount(); count++) {
                    result.setDamageValue(result.getDamageValue() - repairAmount);
                    price++;
                    repairAmount = Math.min(result.getDamageValue(), result.getMaxDamage() / 4);
                }
                repairItemCountCost = count;
            } else {
                // Minecraft lets an enchanted book through this check as the addition; in this
                // stub it gives an empty result.
                if (!result.is(addition.getItem()) || !result.isDamageableItem()) {
                    resultSlots.setItem(0, ItemStack.EMPTY);
                    cost.set(0);
                    return;
                }
                int remaining = input.getMaxDamage() - input.getDamageValue() + addition.getMaxDamage() - addition.getDamageValue() + result.getMaxDamage() * 12 / 100;
                int resultDamage = Math.max(0, result.getMaxDamage() - remaining);
                if (resultDamage < result.getDamageValue()) {
                    result.setDamageValue(resultDamage);
                    price += 2;
                }
                if (EnchantmentHelper.hasAnyEnchantments(addition)) {
                    // Minecraft merges these enchantments into the result; here an enchanted
                    // addition throws before any result or cost is stored.
                    throw new UnsupportedOperationException("not in the stand-in host yet");
                }
            }
        }
        cost.set((int) Math.min(tax + price, Integer.MAX_VALUE));
        if (price <= 0 || (cost.get() >= 40 && !player.hasInfiniteMaterials())) {
            result = ItemStack.EMPTY;
        }
        if (!result.isEmpty()) {
            int baseCost = Math.max(result.getOrDefault(DataComponents.REPAIR_COST, 0), addition.getOrDefault(DataComponents.REPAIR_COST, 0));
            result.set(DataComponents.REPAIR_COST, (int) Math.min((long) baseCost * 2L + 1L, Integer.MAX_VALUE));
        }
        resultSlots.setItem(0, result);
        broadcastChanges();
    }

    public int getCost() {
        return cost.get();
    }
}
