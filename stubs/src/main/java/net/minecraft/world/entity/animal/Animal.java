// Stand-in for Minecraft 26.1's Animal, so the mod can run here; not the real class.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Animal extends AgeableMob {
    public Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }
    @Override
    protected int getBaseExperienceReward(ServerLevel level) { return 1 + random.nextInt(3); }
}
