/*
 * Assigns progression data to a scalable mob the first time it is seen, either by rolling a target
 * level from its spawn band or by inheriting from a parent mob. A fresh assignment outside
 * migration fallback also gets generated gear, enchantments, runes and gear damage. Its real
 * equipment power is then measured again, and if the species or its gear cannot fit the band, the
 * mob is flagged ILLEGAL_NATURAL_SPAWN and rejected. The target is split into body power through
 * MobBudgetAllocator and stored as MobProgressionData, after which body scaling and special traits
 * are applied. The generation services are static and shared by every call.
 */
package brasalor.mob;

import brasalor.persistence.MobProgressionData;
import brasalor.persistence.ProgressionAttachments;
import brasalor.power.PowerServices;
import brasalor.region.RegionBand;
import brasalor.rune.RuneRegistry;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

public final class MobProgressionAssignmentService {
    private static final SpeciesBaselineRegistry SPECIES = PowerServices.SPECIES;
    private static final MobEquipmentPowerService EQUIPMENT = PowerServices.MOB_EQUIPMENT;
    private static final MobGeneratedEquipmentService GENERATED_EQUIPMENT = new MobGeneratedEquipmentService(
            new MobEquipmentProfileRegistry(),
            PowerServices.ITEMS,
            EQUIPMENT
    );
    private static final GeneratedMobEnchantmentService GENERATED_ENCHANTMENTS = new GeneratedMobEnchantmentService(PowerServices.ITEMS, EQUIPMENT);
    private static final GeneratedMobRuneService GENERATED_RUNES = new GeneratedMobRuneService(new RuneRegistry(), PowerServices.ITEMS, EQUIPMENT);

    private MobProgressionAssignmentService() {
    }

    /**
     * Returns true when the mob already has data or was just assigned. Returns false when the mob
     * is not scalable, has no species profile, or was flagged illegal. With migrationFallback set,
     * the band-limit checks and gear generation are skipped, and the target is not capped at the
     * band maximum.
     */
    public static boolean assignFresh(Mob mob, ServerLevel level, boolean migrationFallback) {
        if (!MobParticipationService.isScalable(mob)) {
            return false;
        }

        if (mob.hasAttached(ProgressionAttachments.MOB_PROGRESSION)) {
            return true;
        }

        SpeciesBaselineProfile species = SPECIES.find(mob).orElse(null);
        if (species == null) {
            return false;
        }

        RegionBand band = MobSpawnBandResolver.resolve(mob, level);
        double equipmentPower = EQUIPMENT.additionalPowerAboveSpeciesBaseline(mob, species);
        int rolled = MobTargetLevelRoller.roll(mob.getRandom(), band);
        // This is the lowest level that honestly covers the baseline plus the gear already held.
        // For example, baseline 12 and equipment 3.4 give ceil(15.4) = 16.
        int minimumTruthfulTarget = (int) Math.ceil(species.baselineLevel() + equipmentPower);
        int target;
        if (migrationFallback) {
            // In migration mode the target is only raised to cover existing gear, so it may exceed
            // the band maximum.
            target = Math.max(rolled, minimumTruthfulTarget);
        } else {
            // A species whose baseline alone is above the band cannot spawn legitimately here.
            // onEntityLoad discards mobs carrying this flag.
            if (species.baselineLevel() > band.maxLevel()) {
                mob.setAttached(ProgressionAttachments.ILLEGAL_NATURAL_SPAWN, true);
                return false;
            }
            if (minimumTruthfulTarget > band.maxLevel()) {
                mob.setAttached(ProgressionAttachments.ILLEGAL_NATURAL_SPAWN, true);
                return false;
            }

            // The rolled target is raised to the honest minimum and capped at the band maximum.
            // With a minimum of 16 and a maximum of 30, a roll of 8 gives 16 and a roll of 40
            // gives 30.
            target = Math.min(band.maxLevel(), Math.max(rolled, minimumTruthfulTarget));
            GENERATED_EQUIPMENT.populate(mob, band, target, species);
            GENERATED_ENCHANTMENTS.populate(mob, target, species);
            GENERATED_RUNES.populate(mob, target, species);
            GeneratedMobGearDamageService.apply(mob);
            // Generated gear, enchantments, runes and damage all change the mob's power, so it is
            // measured again. This final value, not the earlier one, is stored and checked against
            // the target.
            equipmentPower = EQUIPMENT.additionalPowerAboveSpeciesBaseline(mob, species);
            if (species.baselineLevel() + equipmentPower > target + 1.0e-6) {
                mob.setAttached(ProgressionAttachments.ILLEGAL_NATURAL_SPAWN, true);
                return false;
            }
        }

        MobSpecialTraitService.Roll traitRoll = MobSpecialTraitService.generate(mob, target, species.baselineLevel(), equipmentPower);
        MobBudgetPlan plan = MobBudgetAllocator.allocate(
                target,
                species.baselineLevel(),
                equipmentPower,
                traitRoll.power()
        );
        double bodyMultiplier = MobBudgetAllocator.bodyMultiplier(plan.bodyPower());
        double sizeScale = MobBudgetAllocator.sizeScaleForBand(target, band);
        // The movement multiplier is uniform in [1.0, 1.2).
        double movementMultiplier = 1.0 + mob.getRandom().nextDouble() * 0.20;

        // target fills both the position where inheritDerived passes its own target and the
        // position where it passes the parent's reward level. The reward multiplier starts at 1.0,
        // and the flag that inheritDerived sets to true is false here.
        MobProgressionData data = new MobProgressionData(
                MobProgressionData.CURRENT_VERSION,
                band.minLevel(),
                band.maxLevel(),
                species.baselineLevel(),
                species.baselineLoadoutPower(),
                target,
                target,
                1.0,
                plan.bodyPower(),
                equipmentPower,
                traitRoll.power(),
                bodyMultiplier,
                sizeScale,
                movementMultiplier,
                false,
                migrationFallback
        );

        mob.setAttached(ProgressionAttachments.MOB_PROGRESSION, data);
        MobBodyScaler.apply(mob, data, !migrationFallback);
        MobSpecialTraitService.attachAndApply(mob, traitRoll.traitIds());
        return true;
    }

    /**
     * A child takes the parent's original target unless its own baseline plus gear needs more. It
     * gets no generated gear and no band checks. It keeps the parent's ability power, region
     * bounds, movement multiplier, reward level and trait ids, and its reward multiplier is cut by
     * the relationship factor.
     */
    public static boolean inheritDerived(Mob child, DerivedSpawnContext.Inheritance inheritance) {
        if (!MobParticipationService.isScalable(child)) {
            return false;
        }

        if (child.hasAttached(ProgressionAttachments.MOB_PROGRESSION)) {
            return true;
        }

        MobProgressionData parentData = inheritance.parentData();
        SpeciesBaselineProfile species = SPECIES.find(child).orElse(null);
        if (species == null) {
            return false;
        }

        double equipmentPower = EQUIPMENT.additionalPowerAboveSpeciesBaseline(child, species);
        // For example, a parent target of 20 and a child with baseline 18 and 4.2 equipment give
        // max(20, ceil(22.2)) = 23.
        int target = Math.max(parentData.originalTargetLevel(), (int) Math.ceil(species.baselineLevel() + equipmentPower));
        MobBudgetPlan plan = MobBudgetAllocator.allocate(
                target,
                species.baselineLevel(),
                equipmentPower,
                parentData.abilityPower()
        );
        double bodyMultiplier = MobBudgetAllocator.bodyMultiplier(plan.bodyPower());
        double sizeScale = MobBudgetAllocator.sizeScaleForBand(target, parentData.originalBand());
        // A parent reward multiplier of 1.0 becomes 0.05 for a split cube and 0.25 for a zombie
        // reinforcement.
        double relationshipFactor = switch (inheritance.kind()) {
            case CUBE_SPLIT -> 0.05;
            case ZOMBIE_REINFORCEMENT -> 0.25;
        };

        MobProgressionData childData = new MobProgressionData(
                MobProgressionData.CURRENT_VERSION,
                parentData.regionMin(),
                parentData.regionMax(),
                species.baselineLevel(),
                species.baselineLoadoutPower(),
                target,
                parentData.originalRewardLevel(),
                parentData.rewardMultiplier() * relationshipFactor,
                plan.bodyPower(),
                equipmentPower,
                parentData.abilityPower(),
                bodyMultiplier,
                sizeScale,
                parentData.movementMultiplier(),
                true,
                false
        );

        child.setAttached(ProgressionAttachments.MOB_PROGRESSION, childData);
        MobBodyScaler.apply(child, childData, true);
        MobSpecialTraitService.attachAndApply(child, inheritance.parentTraitIds());
        return true;
    }
}
