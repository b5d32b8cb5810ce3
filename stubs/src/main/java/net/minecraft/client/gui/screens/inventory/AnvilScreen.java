// Stand-in for Minecraft 26.1's AnvilScreen, so the mod can run here; not the real class.
package net.minecraft.client.gui.screens.inventory;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;

/**
 * No rename box is added here, unlike Minecraft's anvil screen.
 */
public class AnvilScreen extends ItemCombinerScreen<AnvilMenu> {
    public AnvilScreen(AnvilMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
