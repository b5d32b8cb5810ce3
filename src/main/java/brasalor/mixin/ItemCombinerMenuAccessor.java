/*
 * Mixin accessor exposing the ContainerLevelAccess that an ItemCombinerMenu holds, which is the
 * level and position context of menus such as the anvil.
 */
package brasalor.mixin;

import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ItemCombinerMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemCombinerMenu.class)
public interface ItemCombinerMenuAccessor {
	@Accessor("access")
	ContainerLevelAccess rpgProgression$getAccess();
}
