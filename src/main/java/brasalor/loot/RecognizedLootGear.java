/*
 * Pairs a power-profile category with the archetype that sets its loot budget.
 */
package brasalor.loot;

import brasalor.power.ItemPowerProfile;

public record RecognizedLootGear(
        ItemPowerProfile.Category category,
        LootGearArchetype budgetArchetype
) {}
