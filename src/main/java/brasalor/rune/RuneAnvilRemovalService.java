/*
 * Takes the rune at a given index out of the gear in an open anvil's first slot and gives it back
 * to the player. The request is refused unless the open menu is an anvil with the expected
 * container id, the first slot holds gear, the second is empty and the index is in range. On
 * success the slot is updated, the anvil result is rebuilt, the rune goes to the inventory or is
 * dropped, and anvil wear is applied.
 */
package brasalor.rune;

import brasalor.component.ProgressionComponents;
import brasalor.component.RuneData;
import brasalor.component.RuneSocketsData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;

public final class RuneAnvilRemovalService {
    private RuneAnvilRemovalService() {
    }

    /**
     * Returns false without changing anything when any check fails.
     */
    public static boolean remove(ServerPlayer player, int expectedContainerId, int runeIndex) {
        if (!(player.containerMenu instanceof AnvilMenu menu)) {
            return false;
        }
        // A request naming a different container id, such as one for a menu the player has since
        // closed, is refused.
        if (menu.containerId != expectedContainerId) {
            return false;
        }

        ItemStack gear = menu.getSlot(0).getItem();
        ItemStack addition = menu.getSlot(1).getItem();
        if (gear.isEmpty() || !addition.isEmpty()) {
            return false;
        }

        RuneSocketsData sockets = gear.getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY);
        if (runeIndex < 0 || runeIndex >= sockets.runes().size()) {
            return false;
        }

        // Removal works on a copy, so slot 0 changes only after the removal has succeeded.
        ItemStack updated = gear.copy();
        RuneData removed = RuneSocketsService.remove(updated, runeIndex);
        if (removed == null) {
            return false;
        }

        ItemStack returnedRune = RuneRemovalResultService.runeForRemovedRune(removed);

        menu.getSlot(0).set(updated);
        menu.getSlot(0).setChanged();
        // The anvil output is rebuilt for the new input, then the changes are sent to the client.
        menu.createResult();
        menu.broadcastChanges();

        // A rune that does not fit in the inventory is dropped at the player.
        if (!returnedRune.isEmpty() && !player.getInventory().add(returnedRune)) {
            player.drop(returnedRune, false);
        }

        RuneAnvilWearService.applyNormalWear(menu, player);
        return true;
    }
}
