// Stand-in for Minecraft 26.1's Inventory, so the mod can run here; not the real class.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Iterable<ItemStack> {
    public static final int INVENTORY_SIZE = 36;
    private static final EquipmentSlot[] EQUIPMENT_SLOTS = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};
    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    private int selected;
    public Inventory(Player player) { this.player = player; }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }
    public int getContainerSize() { return INVENTORY_SIZE + EQUIPMENT_SLOTS.length; }
    public ItemStack getItem(int slot) {
        return slot < INVENTORY_SIZE ? items.get(slot) : player.getItemBySlot(EQUIPMENT_SLOTS[slot - INVENTORY_SIZE]);
    }
    public void setItem(int slot, ItemStack stack) {
        if (slot < INVENTORY_SIZE) items.set(slot, stack);
        else player.setItemSlot(EQUIPMENT_SLOTS[slot - INVENTORY_SIZE], stack);
    }
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        // This stub merges into matching main-inventory stacks in slot order only, unlike
        // Minecraft, which tries the selected slot and the offhand first.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack existing = items.get(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                if (moved > 0) {
                    existing.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        // This stub reports failure when nothing fit, even for a creative player, unlike
        // Minecraft, which empties the stack and returns true for players with infinite materials.
        return stack.getCount() < before;
    }
    @Override
    public Iterator<ItemStack> iterator() {
        List<ItemStack> all = new ArrayList<>(getContainerSize());
        for (int i = 0; i < getContainerSize(); i++) all.add(getItem(i));
        return all.iterator();
    }
}
