/*
 * Checks that the second anvil input is a rune item carrying rune data, then builds a single copy
 * of the base item with that rune socketed. The returned Result pairs the socketing status with
 * the output, which stays empty for every failure.
 */
package brasalor.rune;

import brasalor.component.ProgressionComponents;
import brasalor.component.RuneData;
import brasalor.content.ProgressionItems;

import net.minecraft.world.item.ItemStack;

/**
 * Builds the anvil result stack for rune socketing.
 */
public final class RuneAnvilSocketService {
    /**
     * Registry instance handed to RuneSocketsService.add to check the rune being socketed.
     */
    private static final RuneRegistry RUNES = new RuneRegistry();

    private RuneAnvilSocketService() {
    }

    public record Result(RuneSocketsService.AddResult status, ItemStack output) {
        /**
         * Needs both a SUCCESS status and a non-empty stack.
         */
        public boolean success() {
            return status == RuneSocketsService.AddResult.SUCCESS && !output.isEmpty();
        }
    }

    public static boolean isRuneAddition(ItemStack addition) {
        return !addition.isEmpty()
                && addition.is(ProgressionItems.RUNE)
                && addition.has(ProgressionComponents.RUNE_DATA);
    }

    public static Result create(ItemStack base, ItemStack addition) {
        if (base.isEmpty() || !isRuneAddition(addition)) {
            // Empty gear or a non-rune addition is reported as UNKNOWN_RUNE.
            return new Result(RuneSocketsService.AddResult.UNKNOWN_RUNE, ItemStack.EMPTY);
        }

        RuneData rune = addition.get(ProgressionComponents.RUNE_DATA);
        if (rune == null) {
            return new Result(RuneSocketsService.AddResult.UNKNOWN_RUNE, ItemStack.EMPTY);
        }

        // The base is copied so it is untouched, and cut to one so a stacked base yields a single
        // socketed item.
        ItemStack output = base.copy();
        output.setCount(1);

        RuneSocketsService.AddResult status = RuneSocketsService.add(output, rune, RUNES);
        if (status != RuneSocketsService.AddResult.SUCCESS) {
            return new Result(status, ItemStack.EMPTY);
        }
        return new Result(status, output);
    }
}
