// Stand-in for Fabric API's FabricCreativeModeTab, so the mod can run here; not the real class.
package net.fabricmc.fabric.api.creativetab.v1;

import net.minecraft.world.item.CreativeModeTab;

public class FabricCreativeModeTab {
    public static CreativeModeTab.Builder builder() {
        return new CreativeModeTab.Builder(null, -1);
    }
}
