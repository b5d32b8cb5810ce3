// Stand-in for Minecraft 26.1's Slime, so the mod can run here; not the real class.
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class Slime extends Mob implements Enemy {
    private int size = 1;
    public Slime(EntityType<? extends Slime> type, Level level) { super(type, level); }
    public int getSize() { return size; }
    /**
     * This stub keeps the clamped size in a plain field and never refreshes the hitbox or
     * position, unlike Minecraft, which syncs the size as entity data and refreshes the
     * dimensions.
     */
    public void setSize(int size, boolean resetHealth) {
        this.size = Math.max(1, Math.min(127, size));
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(this.size * this.size);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.2F + 0.1F * this.size);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(this.size);
        if (resetHealth) setHealth(getMaxHealth());
        this.xpReward = this.size;
    }
    @Override
    public EntityDimensions getDimensions(Pose pose) { return super.getDimensions(pose).scale(size); }
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason, SpawnGroupData groupData) {
        int i = random.nextInt(3);
        if (i < 2 && random.nextFloat() < 0.5F * difficulty.getSpecialMultiplier()) i++;
        setSize(1 << i, true);
        return super.finalizeSpawn(level, difficulty, spawnReason, groupData);
    }
    @Override
    public void remove(RemovalReason reason) {
        int i = getSize();
        if (level() instanceof ServerLevel serverLevel && i > 1 && isDeadOrDying()) {
            float offset = getDimensions(getPose()).width() / 2.0F;
            int childSize = i / 2;
            int count = 2 + random.nextInt(3);
            for (int l = 0; l < count; l++) {
                float dx = ((l % 2) - 0.5F) * offset;
                float dz = ((l / 2) - 0.5F) * offset;
                @SuppressWarnings("unchecked")
                Slime child = ((EntityType<? extends Slime>) getType()).create(serverLevel, EntitySpawnReason.TRIGGERED);
                if (child == null) continue;
                child.setSize(childSize, true);
                child.snapTo(getX() + dx, getY() + 0.5, getZ() + dz, random.nextFloat() * 360.0F, 0.0F);
                serverLevel.addFreshEntity(child);
            }
        }
        super.remove(reason);
    }
}
