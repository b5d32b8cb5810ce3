/*
 * Read-only Mixin accessors for a container screen's non-public left and top pixel position and
 * its image width, taken from AbstractContainerScreen.
 */
package brasalor.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
	@Accessor("leftPos")
	int brasaLor$getLeftPos();

	@Accessor("topPos")
	int brasaLor$getTopPos();

	@Accessor("imageWidth")
	int brasaLor$getImageWidth();
}
