/*
 * Recognizes non-empty stacks outside the vanilla gear catalog by their power category, and maps
 * each category to a vanilla archetype whose slot budget they borrow.
 */
package brasalor.loot;

import brasalor.power.ItemPowerEvaluator;
import brasalor.power.ItemPowerProfile;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public final class LootGearRecognitionService {
    private final ItemPowerEvaluator items;

    public LootGearRecognitionService(ItemPowerEvaluator items) {
        this.items = items;
    }

    public Optional<RecognizedLootGear> recognizeNonVanillaCatalogGear(ItemStack stack) {
        if (stack.isEmpty() || VanillaLootGearCatalog.archetype(stack).isPresent()) {
            return Optional.empty();
        }

        ItemPowerProfile.Category category = items.category(stack);
        LootGearArchetype archetype = budgetArchetype(category);
        if (archetype == null) {
            return Optional.empty();
        }

        return Optional.of(new RecognizedLootGear(category, archetype));
    }

    /**
     * Every weapon is budgeted as a sword and every tool as a pickaxe; OTHER yields null, which
     * recognizeNonVanillaCatalogGear turns into an empty result.
     */
    private static LootGearArchetype budgetArchetype(ItemPowerProfile.Category category) {
        return switch (category) {
            case WEAPON -> LootGearArchetype.SWORD;
            case HELMET -> LootGearArchetype.HELMET;
            case CHEST -> LootGearArchetype.CHESTPLATE;
            case LEGS -> LootGearArchetype.LEGGINGS;
            case BOOTS -> LootGearArchetype.BOOTS;
            case SHIELD -> LootGearArchetype.SHIELD;
            case ELYTRA -> LootGearArchetype.ELYTRA;
            case TOOL -> LootGearArchetype.PICKAXE;
            case OTHER -> null;
        };
    }
}
