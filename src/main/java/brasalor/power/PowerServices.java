/*
 * Wires the power services into one set of shared static singletons, built once when the class is
 * initialized. The independent registries and rune, enchantment and bonus services come first, so
 * that the item evaluator can take them. The player, mob-equipment and mob services are then built
 * on top of that evaluator and the species registry.
 */
package brasalor.power;

import brasalor.mob.MobEquipmentPowerService;
import brasalor.mob.MobPowerService;
import brasalor.mob.SpeciesBaselineRegistry;

public final class PowerServices {
    private PowerServices() {
    }

    public static final CompatibilityPowerRegistry COMPATIBILITY = new CompatibilityPowerRegistry();
    public static final VanillaPowerProfiles VANILLA_PROFILES = new VanillaPowerProfiles();
    public static final RunePowerService RUNES = new RunePowerService();
    public static final EnchantmentPowerService ENCHANTMENTS = new EnchantmentPowerService();
    public static final PersistentCombatBonusService PERSISTENT_BONUSES = new PersistentCombatBonusService();
    /**
     * Static fields initialize in textual order, so each dependency must be declared above the
     * field that passes it. Moving a field below its user would hand that constructor a null.
     */
    public static final ItemPowerEvaluator ITEMS = new ItemPowerEvaluator(
        VANILLA_PROFILES,
        RUNES,
        ENCHANTMENTS,
        COMPATIBILITY
    );
    public static final PlayerPowerService PLAYERS = new PlayerPowerService(ITEMS, PERSISTENT_BONUSES);
    public static final SpeciesBaselineRegistry SPECIES = new SpeciesBaselineRegistry();
    public static final MobEquipmentPowerService MOB_EQUIPMENT = new MobEquipmentPowerService(ITEMS);
    public static final MobPowerService MOBS = new MobPowerService(SPECIES, MOB_EQUIPMENT);
}
