// Stand-in for Minecraft 26.1's EnchantmentHelper, so the mod can run here; not the real class.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    private static final String ARMOR = ".*_(helmet|chestplate|leggings|boots)", SWORD = ".*_sword";
    // The vanilla enchanting-table enchantments: weight, max level, min and max cost (base, per level), exclusive set, primary items.
    private static final List<Holder.Reference<Enchantment>> IN_ENCHANTING_TABLE = List.of(
            of("protection", 10, 4, 1, 11, 12, 11, "armor", ARMOR), of("fire_protection", 5, 4, 10, 8, 18, 8, "armor", ARMOR),
            of("blast_protection", 2, 4, 5, 8, 13, 8, "armor", ARMOR), of("projectile_protection", 5, 4, 3, 6, 9, 6, "armor", ARMOR),
            of("feather_falling", 5, 4, 5, 6, 11, 6, "", ".*_boots"), of("depth_strider", 2, 3, 10, 10, 25, 10, "", ".*_boots"),
            of("respiration", 2, 3, 10, 10, 40, 10, "", ".*_helmet"), of("aqua_affinity", 2, 1, 1, 0, 41, 0, "", ".*_helmet"),
            of("thorns", 1, 3, 10, 20, 60, 20, "", ".*_chestplate"), of("sharpness", 10, 5, 1, 11, 21, 11, "damage", SWORD),
            of("smite", 5, 5, 5, 8, 25, 8, "damage", SWORD), of("bane_of_arthropods", 5, 5, 5, 8, 25, 8, "damage", SWORD),
            of("knockback", 5, 2, 5, 20, 55, 20, "", SWORD), of("fire_aspect", 2, 2, 10, 20, 60, 20, "", SWORD),
            of("looting", 2, 3, 15, 9, 65, 9, "", SWORD), of("sweeping_edge", 2, 3, 5, 9, 20, 9, "", SWORD),
            of("efficiency", 10, 5, 1, 10, 51, 10, "", ".*_(pickaxe|shovel|axe|hoe)"), of("unbreaking", 5, 3, 5, 8, 55, 8, "", ".*"),
            of("power", 10, 5, 1, 10, 16, 10, "", "bow"), of("punch", 2, 2, 12, 20, 37, 20, "", "bow"),
            of("flame", 2, 1, 20, 0, 50, 0, "", "bow"), of("infinity", 1, 1, 20, 0, 50, 0, "", "bow"),
            of("multishot", 2, 1, 20, 0, 50, 0, "crossbow", "crossbow"), of("piercing", 10, 4, 1, 10, 50, 0, "crossbow", "crossbow"),
            of("quick_charge", 5, 3, 12, 20, 50, 0, "", "crossbow"), of("loyalty", 5, 3, 12, 7, 50, 0, "", "trident"),
            of("impaling", 2, 5, 1, 8, 21, 8, "", "trident"), of("channeling", 1, 1, 25, 0, 50, 0, "", "trident"));

    private static Holder.Reference<Enchantment> of(String id, int weight, int max, int minBase, int minPer, int maxBase, int maxPer, String exclusive, String items) {
        return new Holder.Reference<>(ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(id)),
                new Enchantment(weight, max, minBase, minPer, maxBase, maxPer, exclusive, items));
    }

    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        // This always reads ENCHANTMENTS, whereas the game reads STORED_ENCHANTMENTS for an
        // enchanted book, so a book's contents are invisible here and to hasAnyEnchantments.
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public static boolean hasAnyEnchantments(ItemStack stack) {
        return !getEnchantmentsForCrafting(stack).isEmpty();
    }

    // Vanilla's selectEnchantment over the enchanting-table set, then each pick is applied to the stack.
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int cost, RegistryAccess registryAccess, Optional<? extends HolderSet<Enchantment>> set) {
        // Only the default enchanting-table set is supported; passing an explicit set throws,
        // while the game draws from that set.
        if (set.isPresent()) throw new UnsupportedOperationException("not in the stand-in host yet");
        Enchantable enchantable = stack.get(DataComponents.ENCHANTABLE);
        if (enchantable == null) return stack;
        int level = cost + 1 + random.nextInt(enchantable.value() / 4 + 1) + random.nextInt(enchantable.value() / 4 + 1);
        float spread = (random.nextFloat() + random.nextFloat() - 1.0F) * 0.15F;
        level = Math.max(1, Math.round(level + level * spread));
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        List<Holder.Reference<Enchantment>> available = new ArrayList<>();
        List<Integer> levels = new ArrayList<>();
        for (Holder.Reference<Enchantment> holder : IN_ENCHANTING_TABLE) {
            // An item is eligible when its registry path matches a regex, not by the primary-item
            // tags the game uses, and compatibility below compares exclusive-set names as strings.
            if (!path.matches(holder.value().primaryItems())) continue;
            for (int l = holder.value().maxLevel(); l >= 1; l--) {
                if (level >= holder.value().getMinCost(l) && level <= holder.value().getMaxCost(l)) {
                    available.add(holder);
                    levels.add(l);
                    break;
                }
            }
        }
        ItemEnchantments.Mutable picked = new ItemEnchantments.Mutable(getEnchantmentsForCrafting(stack));
        for (int picks = 0; !available.isEmpty() && (picks == 0 || random.nextInt(50) <= level); picks++) {
            int total = available.stream().mapToInt(h -> h.value().weight()).sum(), roll = random.nextInt(total), i = 0;
            while ((roll -= available.get(i).value().weight()) >= 0) i++;
            Enchantment chosen = available.get(i).value();
            // set overwrites any level already on the stack, where the game keeps the higher of
            // the old and new levels.
            picked.set(available.get(i), levels.get(i));
            for (int j = available.size() - 1; j >= 0; j--) {
                Enchantment other = available.get(j).value();
                if (other == chosen || !chosen.exclusiveSet().isEmpty() && chosen.exclusiveSet().equals(other.exclusiveSet())) {
                    available.remove(j);
                    levels.remove(j);
                }
            }
            if (picks > 0) level /= 2;
        }
        stack.set(DataComponents.ENCHANTMENTS, picked.toImmutable());
        return stack;
    }
}
