/*
 * Finds the living attacker and the weapon stack behind a damage source. There are two cases: a
 * melee hit, where the attacker is the direct entity and its weapon item is used, and an arrow
 * owned by the attacker, where the arrow's recorded weapon is used. Any other source, a non-living
 * attacker or an empty weapon gives null, which callers treat as no rune effect.
 */
package brasalor.rune;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;

public final class DirectWeaponDamageResolver {
    private DirectWeaponDamageResolver() {}

    public record DirectWeaponHit(LivingEntity attacker, ItemStack weapon) {}

    public static DirectWeaponHit resolve(DamageSource source) {
        Entity attackerEntity = source.getEntity();
        Entity directEntity = source.getDirectEntity();
        if (!(attackerEntity instanceof LivingEntity attacker)) {
            return null;
        }

        if (directEntity == attackerEntity) {
            ItemStack weapon = attacker.getWeaponItem();
            return weapon.isEmpty() ? null : new DirectWeaponHit(attacker, weapon);
        }

        // The arrow's owner must be the credited attacker; other projectile types fall through to
        // null.
        if (directEntity instanceof AbstractArrow arrow && arrow.getOwner() == attackerEntity) {
            ItemStack weapon = arrow.getWeaponItem();
            return weapon == null || weapon.isEmpty() ? null : new DirectWeaponHit(attacker, weapon);
        }

        return null;
    }
}
