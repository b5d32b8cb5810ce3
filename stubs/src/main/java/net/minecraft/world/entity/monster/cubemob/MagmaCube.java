// Stand-in for Minecraft 26.1's MagmaCube, so the mod can run here; not the real class.
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class MagmaCube extends Slime {
    public MagmaCube(EntityType<? extends MagmaCube> type, Level level) { super(type, level); }
    @Override
    public void setSize(int size, boolean resetHealth) {
        super.setSize(size, resetHealth);
        getAttribute(Attributes.ARMOR).setBaseValue(getSize() * 3);
    }
}
