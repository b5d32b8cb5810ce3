/*
 * Sums a power score over a stack's enchantments. Each enchantment's registry identifier and level
 * are passed to a fixed per-enchantment table. Only the vanilla namespace scores; other
 * namespaces, unlisted paths and curses add nothing. The table is static, so it can be queried
 * without a stack.
 */
package brasalor.power;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class EnchantmentPowerService {

    public double evaluate(ItemStack stack, ItemPowerContext context) {
        var enchantments = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        double total = 0;
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            Holder<Enchantment> holder = entry.getKey();
            int level = entry.getIntValue();
            // Holders without a registry key map to null and are skipped below, as are entries
            // whose level is zero or negative.
            Identifier id = holder.unwrapKey().map(key -> key.identifier()).orElse(null);
            if (id != null && level > 0) {
                total += contribution(id, level);
            }
        }
        return total;
    }

    /**
     * Most entries grow linearly with level, but sharpness adds a flat 0.5, so level 5 gives 0.5 +
     * 2.5 = 3.0. Multishot and channeling give 2.0 at any level.
     */
    public static double contribution(Identifier id, int level) {
        // The namespace is checked first, so an enchantment from another namespace scores zero
        // even when its path matches a listed name such as sharpness.
        if (!id.getNamespace().equals("minecraft")) return 0;
        return switch (id.getPath()) {
            case "sharpness" -> 0.5 + (level * 0.5);
            case "smite", "bane_of_arthropods" -> level * 1.25;
            case "impaling" -> level * 1.5;
            case "power" -> level * 1.5;
            case "flame" -> level * 1.25;
            case "punch" -> level * 0.75;
            case "piercing" -> level * 0.9;
            case "multishot" -> 2.0;
            case "quick_charge" -> level * 0.9;
            case "loyalty" -> level * 0.5;
            case "riptide" -> level * 1.0;
            case "channeling" -> 2.0;
            case "protection" -> level * 1.25;
            case "fire_protection", "blast_protection", "projectile_protection" -> level * 1.0;
            case "feather_falling" -> level * 0.75;
            case "thorns" -> level * 1.5;
            case "fire_aspect" -> level * 1.25;
            case "knockback" -> level * 0.75;
            case "sweeping_edge" -> level * 1.0;
            case "binding_curse", "vanishing_curse" -> 0.0;
            case "unbreaking", "mending", "efficiency", "fortune", "silk_touch", "looting", "luck_of_the_sea", "lure", "respiration", "aqua_affinity", "depth_strider", "frost_walker", "soul_speed", "swift_sneak" -> 0.0;
            default -> 0.0;
        };
    }
}
