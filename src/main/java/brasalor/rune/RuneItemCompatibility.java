package brasalor.rune;

import brasalor.BrasaLor;
import brasalor.power.ItemCategoryResolver;
import brasalor.power.ItemPowerProfile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;

/**
 * Shared semantic item checks for gear-specific runes.
 *
 * <p>A few runes are limited to a family of weapons instead of a broad category. The helpers keep
 * that policy in one place.</p>
 */
public final class RuneItemCompatibility {
    /**
     * Extra items treated as ranged weapons in addition to every {@link ProjectileWeaponItem}.
     */
    public static final TagKey<Item> RANGED_WEAPONS = TagKey.create(
        Registries.ITEM,
        BrasaLor.id("ranged_weapons")
    );

    /**
     * Extra items treated as shields in addition to stacks with {@link DataComponents#BLOCKS_ATTACKS}
     * or the SHIELD upgrade category.
     */
    public static final TagKey<Item> SHIELD_TYPES = TagKey.create(
        Registries.ITEM,
        BrasaLor.id("shield_types")
    );

    private RuneItemCompatibility() {
    }

    /**
     * Empty stacks are never ranged weapons, even if the empty item happens to match the tag.
     */
    public static boolean isRangedWeapon(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        // Any ProjectileWeaponItem counts without tagging; the tag only widens the set, it cannot
        // exclude a projectile weapon.
        return stack.getItem() instanceof ProjectileWeaponItem || stack.is(RANGED_WEAPONS);
    }

    public static boolean isShieldType(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        // Any one of the three signals is enough; the category check lets the upgrade system's
        // SHIELD classification count even without a blocking component.
        return stack.has(DataComponents.BLOCKS_ATTACKS)
            || ItemCategoryResolver.resolve(stack) == ItemPowerProfile.Category.SHIELD
            || stack.is(SHIELD_TYPES);
    }
}
