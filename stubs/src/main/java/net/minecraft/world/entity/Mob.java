// Stand-in for Minecraft 26.1's Mob, so the mod can run here; not the real class.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    public static final float DEFAULT_EQUIPMENT_DROP_CHANCE = 0.085F;
    protected int xpReward;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
    /**
     * Returns the group data unchanged, while Minecraft also rolls handedness and a follow-range
     * bonus.
     */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason, SpawnGroupData groupData) {
        return groupData;
    }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, DEFAULT_EQUIPMENT_DROP_CHANCE); }
    @Override
    protected int getBaseExperienceReward(ServerLevel level) {
        if (xpReward <= 0) return xpReward;
        int xp = xpReward;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.canIncreaseExperience() && !getItemBySlot(slot).isEmpty() && getDropChance(slot) <= 1.0F) xp += 1 + random.nextInt(3);
        }
        return xp;
    }
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getDropChance(slot);
            boolean preserve = chance > 1.0F;
            if (!stack.isEmpty() && chance != 0.0F && (killedByPlayer || preserve) && random.nextFloat() < chance) {
                if (!preserve && stack.isDamageableItem()) {
                    int max = stack.getMaxDamage();
                    stack.setDamageValue(max - random.nextInt(1 + random.nextInt(Math.max(max - 3, 1))));
                }
                spawnAtLocation(level, stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }
}
