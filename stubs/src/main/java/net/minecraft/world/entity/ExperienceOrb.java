// Stand-in for Minecraft 26.1's ExperienceOrb, so the mod can run here; not the real class.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;
    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }
    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityTypes.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }
    public int getValue() { return value; }
    /**
     * Every split spawns a new orb, unlike Minecraft, which first tries to merge the value into
     * nearby existing orbs.
     */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int value = getExperienceValue(amount);
            amount -= value;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, value));
        }
    }
    public static int getExperienceValue(int xp) {
        if (xp >= 2477) return 2477;
        if (xp >= 1237) return 1237;
        if (xp >= 617) return 617;
        if (xp >= 307) return 307;
        if (xp >= 149) return 149;
        if (xp >= 73) return 73;
        if (xp >= 37) return 37;
        if (xp >= 17) return 17;
        if (xp >= 7) return 7;
        return xp >= 3 ? 3 : 1;
    }
}
