// Stand-in for Minecraft 26.1's BaseContainerBlockEntity, so the mod can run here; not the real class.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    protected final List<ItemStack> items;

    protected BaseContainerBlockEntity(BlockPos pos, int size) {
        super(pos);
        this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }
    /**
     * No canOpen check is made in this stub, so a menu is always built, while Minecraft returns
     * null when the player may not open the container.
     */
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return createMenu(containerId, inventory);
    }
    protected abstract AbstractContainerMenu createMenu(int containerId, Inventory inventory);
    @Override
    public int getContainerSize() { return items.size(); }
    @Override
    public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
    @Override
    public ItemStack getItem(int slot) { return items.get(slot); }
    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = items.get(slot);
        if (stack.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.copyWithCount(Math.min(count, stack.getCount()));
        stack.shrink(taken.getCount());
        if (stack.isEmpty()) items.set(slot, ItemStack.EMPTY);
        // setChanged does nothing in this stub, unlike Minecraft, which marks the chunk unsaved
        // and updates neighbours such as comparators.
        setChanged();
        return taken;
    }
    @Override
    public ItemStack removeItemNoUpdate(int slot) { return items.set(slot, ItemStack.EMPTY); }
    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }
    @Override
    public void clearContent() { Collections.fill(items, ItemStack.EMPTY); }
}
