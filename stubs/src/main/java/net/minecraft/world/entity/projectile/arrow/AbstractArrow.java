// Stand-in for Minecraft 26.1's AbstractArrow, so the mod can run here; not the real class.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean critArrow;
    protected ItemStack pickupItemStack = ItemStack.EMPTY;
    protected ItemStack firedFromWeapon;
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        this(type, level);
        this.pickupItemStack = pickupItemStack.copy();
        this.firedFromWeapon = firedFromWeapon == null ? null : firedFromWeapon.copy();
        setPos(owner.getX(), owner.getY() + owner.getBbHeight() * 0.85F - 0.1F, owner.getZ());
        setOwner(owner);
    }
    public double getBaseDamage() { return baseDamage; }
    public void setBaseDamage(double baseDamage) { this.baseDamage = baseDamage; }
    public boolean isCritArrow() { return critArrow; }
    public void setCritArrow(boolean critArrow) { this.critArrow = critArrow; }
    public ItemStack getPickupItemStackOrigin() { return pickupItemStack; }
    public ItemStack getWeaponItem() { return firedFromWeapon; }
    @Override
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) { super.shoot(x, y, z, velocity, inaccuracy); }
    @Override
    public void tick() { super.tick(); }
    public void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        float speed = (float) getDeltaMovement().length();
        int damage = (int) Math.ceil(Math.max(0.0, Math.min(speed * baseDamage, 2.147483647E9)));
        if (critArrow) damage = (int) Math.min((long) random.nextInt(damage / 2 + 2) + damage, Integer.MAX_VALUE);
        Entity owner = getOwner();
        DamageSource source = damageSources().arrow(this, owner != null ? owner : this);
        // This stub only deals the damage and discards the arrow, unlike Minecraft, which also
        // applies fire, knockback, piercing and hit effects.
        if (level() instanceof ServerLevel level && target.hurtServer(level, source, damage)) {
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
            setYRot(getYRot() + 180.0F);
        }
    }
}
