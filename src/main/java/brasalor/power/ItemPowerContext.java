/*
 * Names the situation a power evaluation is made for.
 */
package brasalor.power;

public enum ItemPowerContext {
    PLAYER_LEVEL,
    MOB_CURRENT_LEVEL,
    MOB_GENERATION,
    GENERATED_LOOT,
    DEBUG
}
