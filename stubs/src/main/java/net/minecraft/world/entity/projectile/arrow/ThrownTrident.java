// Stand-in for Minecraft 26.1's ThrownTrident, so the mod can run here; not the real class.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Each entity hit deals the base damage of 8, without the enchantment bonus, hit sound or one-hit
 * limit of Minecraft's trident.
 */
public class ThrownTrident extends AbstractArrow {
    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
        setBaseDamage(8.0);
    }
    public ThrownTrident(Level level, LivingEntity owner, ItemStack pickupItemStack) {
        super(EntityTypes.TRIDENT, owner, level, pickupItemStack, pickupItemStack);
        setBaseDamage(8.0);
    }
    @Override
    public ItemStack getWeaponItem() { return getPickupItemStackOrigin(); }
    @Override
    public void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        Entity owner = getOwner();
        DamageSource source = damageSources().trident(this, owner == null ? this : owner);
        if (level() instanceof ServerLevel level) target.hurtServer(level, source, (float) getBaseDamage());
        setDeltaMovement(getDeltaMovement().multiply(-0.01, -0.1, -0.01));
    }
}
