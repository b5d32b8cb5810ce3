package brasalor.loot;

public final class LootItemBudgetService {
	private LootItemBudgetService() {}

	/**
	 * Item-power target for one loot slot: the given level scaled by the
	 * slot's share. Archetypes without a share get no budget.
	 */
	public static double slotBudget(LootGearArchetype archetype, int level) {
		// Shares add up to 0.78 for a full armor set; e.g. level 40 gives a chestplate budget of
		// 10.8.
		double slotShare = switch (archetype) {
			case SWORD, AXE, BOW, CROSSBOW, TRIDENT, MACE -> 0.21;
			case HELMET -> 0.13;
			case CHESTPLATE -> 0.27;
			case LEGGINGS -> 0.23;
			case BOOTS -> 0.15;
			// Other archetypes get a share of 0, which disables budget fitting and the underroll
			// floor.
			default -> 0.0;
		};
		return level * slotShare;
	}
}
