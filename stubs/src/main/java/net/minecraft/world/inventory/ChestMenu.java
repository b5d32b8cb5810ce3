// Stand-in for Minecraft 26.1's ChestMenu, so the mod can run here; not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

// The container's slots only; the player's inventory slots are not part of the stand-in.
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
        }
    }
    public static ChestMenu threeRows(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x3, containerId, inventory, container, 3);
    }
    public Container getContainer() { return container; }
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        throw new UnsupportedOperationException("not in the stand-in host yet");
    }
    // Vanilla's reach check: the block interaction range (4.5) plus 4 blocks.
    @Override
    public boolean stillValid(Player player) {
        return !(container instanceof BlockEntity be) || be.getLevel() == player.level() && player.distanceToSqr(Vec3.atCenterOf(be.getBlockPos())) <= 8.5 * 8.5;
    }
}
