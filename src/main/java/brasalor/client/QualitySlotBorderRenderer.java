/*
 * Draws a two-ring translucent frame around item icons whose quality is above Average, in the
 * tier's color. The item-decorations callback calls render for each drawn stack, which checks the
 * stack's quality and then whether it is a stationary slot item. In a container screen, that means
 * the exact stack object in an active slot of the open menu and not the carried stack. Outside
 * container screens, every render is framed. The outer ring lies one pixel outside the 16x16 icon
 * at alpha 0xB0, and the inner ring lies one pixel inside it at alpha 0x50 with the same RGB.
 */
package brasalor.client;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;

import net.fabricmc.fabric.api.client.rendering.v1.ExtractItemDecorationsCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class QualitySlotBorderRenderer {
    private QualitySlotBorderRenderer() {
    }

    public static void initialize() {
        ExtractItemDecorationsCallback.EVENT.register(QualitySlotBorderRenderer::render);
    }

    private static void render(
        GuiGraphicsExtractor graphics,
        Font font,
        ItemStack stack,
        int x,
        int y
    ) {
        if (stack.isEmpty()) {
            return;
        }

        // A stack with no quality component counts as Average and so gets no frame.
        QualityTier quality = stack.getOrDefault(
            ProgressionComponents.QUALITY,
            QualityTier.AVERAGE
        );

        // The cheap quality check comes first, so the screen and slot scan runs only for stacks
        // above Average.
        if (quality == QualityTier.AVERAGE || !isStationarySlotRender(stack, x, y)) {
            return;
        }

        int outer = outerColor(quality);
        int inner = innerColor(quality);

        // Top and bottom rows span all 18 pixels, from x-1 through x+16, while the side columns
        // cover only y to y+15, so no pixel is painted twice and the translucent corners keep the
        // same shade.
        graphics.fill(x - 1, y - 1, x + 17, y, outer);
        graphics.fill(x - 1, y + 16, x + 17, y + 17, outer);
        graphics.fill(x - 1, y, x, y + 16, outer);
        graphics.fill(x + 16, y, x + 17, y + 16, outer);

        // The inner ring uses the same split inside the icon: full-width rows at y and y+15, and
        // side columns from y+1 to y+14.
        graphics.fill(x, y, x + 16, y + 1, inner);
        graphics.fill(x, y + 15, x + 16, y + 16, inner);
        graphics.fill(x, y + 1, x + 1, y + 15, inner);
        graphics.fill(x + 15, y + 1, x + 16, y + 15, inner);
    }

    /**
     * Compares stacks with ==, so only the exact object held by a slot or by the cursor matches;
     * another stack with equal contents does not.
     */
    private static boolean isStationarySlotRender(ItemStack stack, int x, int y) {
        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.gui.screen() instanceof AbstractContainerScreen<?> screen) {
            if (screen.getMenu().getCarried() == stack) {
                return false;
            }

            for (Slot slot : screen.getMenu().slots) {
                if (slot.isActive() && slot.getItem() == stack) {
                    return true;
                }
            }

            // Stacks not held by an active slot of the open menu get no border.
            return false;
        }

        // Without a container screen, every item render counts as stationary.
        return true;
    }

    /**
     * AVERAGE maps to fully transparent; the switch must still name every tier because it has no
     * default.
     */
    private static int outerColor(QualityTier quality) {
        return switch (quality) {
            case AVERAGE -> 0x00000000;
            case REINFORCED -> 0xB070E080;
            case TEMPERED -> 0xB070B8F0;
            case REFINED -> 0xB0C080F0;
            case MASTERWORK -> 0xB0F0A060;
        };
    }

    private static int innerColor(QualityTier quality) {
        return switch (quality) {
            case AVERAGE -> 0x00000000;
            case REINFORCED -> 0x5070E080;
            case TEMPERED -> 0x5070B8F0;
            case REFINED -> 0x50C080F0;
            case MASTERWORK -> 0x50F0A060;
        };
    }
}
