// Stand-in for Minecraft 26.1's ResultContainer, so the mod can run here; not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class ResultContainer extends SimpleContainer {
    public ResultContainer() {
        super(1);
    }
}
