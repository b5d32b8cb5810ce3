// Stand-in for Minecraft 26.1's Zombie, so the mod can run here; not the real class.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class Zombie extends Monster {
    private static final Identifier REINFORCEMENT_CALLER_CHARGE_ID = Identifier.withDefaultNamespace("reinforcement_caller_charge");
    private static final AttributeModifier ZOMBIE_REINFORCEMENT_CALLEE_CHARGE =
            new AttributeModifier(Identifier.withDefaultNamespace("reinforcement_callee_charge"), -0.05F, AttributeModifier.Operation.ADD_VALUE);
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason, SpawnGroupData groupData) {
        groupData = super.finalizeSpawn(level, difficulty, spawnReason, groupData);
        // This stub sets only the reinforcement chance, unlike Minecraft's zombie, which also
        // rolls baby status, equipment and further attribute bonuses while spawning.
        getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).setBaseValue(random.nextDouble() * 0.1F);
        return groupData;
    }
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        if (!super.hurtServer(level, source, damage)) return false;
        LivingEntity target = getTarget();
        if (target == null && source.getEntity() instanceof LivingEntity attacker) target = attacker;
        // This stub rolls the reinforcement chance at any difficulty, unlike Minecraft, which
        // calls reinforcements only on Hard.
        if (target == null || isDeadOrDying() || random.nextFloat() >= getAttributeValue(Attributes.SPAWN_REINFORCEMENTS_CHANCE)) return true;
        @SuppressWarnings("unchecked")
        Zombie reinforcement = ((EntityType<? extends Zombie>) getType()).create(level, EntitySpawnReason.REINFORCEMENT);
        if (reinforcement == null) return true;
        // This stub takes one random spot at the caller's height without checking it, unlike
        // Minecraft, which tries up to 50 spots and needs a valid, unobstructed one with no player
        // close by.
        int x = (int) Math.floor(getX()) + nextInt(7, 40) * nextInt(-1, 1);
        int z = (int) Math.floor(getZ()) + nextInt(7, 40) * nextInt(-1, 1);
        reinforcement.setPos(x, getY(), z);
        reinforcement.setTarget(target);
        reinforcement.finalizeSpawn(level, level.getCurrentDifficultyAt(BlockPos.containing(x, getY(), z)), EntitySpawnReason.REINFORCEMENT, null);
        level.addFreshEntity(reinforcement);
        AttributeInstance chance = getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE);
        AttributeModifier charge = chance.getModifier(REINFORCEMENT_CALLER_CHARGE_ID);
        double previous = charge != null ? charge.amount() : 0.0;
        chance.removeModifier(REINFORCEMENT_CALLER_CHARGE_ID);
        chance.addPermanentModifier(new AttributeModifier(REINFORCEMENT_CALLER_CHARGE_ID, previous - 0.05, AttributeModifier.Operation.ADD_VALUE));
        reinforcement.getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).addPermanentModifier(ZOMBIE_REINFORCEMENT_CALLEE_CHARGE);
        return true;
    }
    private int nextInt(int min, int max) { return min >= max ? min : random.nextInt(max - min + 1) + min; }
}
