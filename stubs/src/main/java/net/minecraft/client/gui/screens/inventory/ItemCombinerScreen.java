// Stand-in for Minecraft 26.1's ItemCombinerScreen, so the mod can run here; not the real class.
package net.minecraft.client.gui.screens.inventory;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ItemCombinerMenu;

public abstract class ItemCombinerScreen<T extends ItemCombinerMenu> extends AbstractContainerScreen<T> {
    public ItemCombinerScreen(T menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
