package brasalor.rune;

import brasalor.component.ProgressionComponents;
import brasalor.component.RuneData;
import brasalor.content.ProgressionItems;

import net.minecraft.world.item.ItemStack;

/**
 * Builds the item recovered when a rune is extracted from a socketed item.
 *
 * <p>The service has no inventory side effects; callers decide where the resulting stack goes.
 * The stack carries the exact removed {@link RuneData}.</p>
 */
public final class RuneRemovalResultService {
    private RuneRemovalResultService() {
    }

    /**
     * Returns a rune stack for the removed data, or the empty stack when nothing was removed.
     */
    public static ItemStack runeForRemovedRune(RuneData removed) {
        // remove returns null for an out-of-range index, and this maps that case to the empty
        // stack.
        if (removed == null) {
            return ItemStack.EMPTY;
        }
        ItemStack rune = new ItemStack(ProgressionItems.RUNE);
        // The stored data is reused as-is, so level and id survive a remove-then-add round trip.
        rune.set(ProgressionComponents.RUNE_DATA, removed);
        return rune;
    }
}
