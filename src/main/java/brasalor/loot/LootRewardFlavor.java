package brasalor.loot;

/**
 * Reward flavor of a loot roll. Resolved contexts start as
 * {@link #NORMAL}.
 */
public enum LootRewardFlavor {
	/**
	 * Default flavor assigned by the context resolver.
	 */
	NORMAL
	,
	OMINOUS_VAULT
}
