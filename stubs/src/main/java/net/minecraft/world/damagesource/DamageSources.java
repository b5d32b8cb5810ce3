// Stand-in for Minecraft 26.1's DamageSources, so the mod can run here; not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

public class DamageSources {
    /**
     * Each type is a fresh direct holder, where the game looks damage types up in its registry.
     */
    public static final Holder<DamageType> GENERIC = Holder.direct(new DamageType("generic"));
    public static final Holder<DamageType> MOB_ATTACK = Holder.direct(new DamageType("mob"));
    public static final Holder<DamageType> PLAYER_ATTACK = Holder.direct(new DamageType("player"));
    public static final Holder<DamageType> ARROW = Holder.direct(new DamageType("arrow"));
    public static final Holder<DamageType> TRIDENT = Holder.direct(new DamageType("trident"));
    private final DamageSource generic = new DamageSource(GENERIC);
    public DamageSource generic() { return generic; }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource(PLAYER_ATTACK, player); }
    public DamageSource arrow(AbstractArrow arrow, Entity owner) { return new DamageSource(ARROW, arrow, owner); }
    public DamageSource trident(Entity trident, Entity owner) { return new DamageSource(TRIDENT, trident, owner); }
}
