/*
 * Gives a newly spawned mob random weapon and armor while keeping the gear's power within the
 * level budget left above its species baseline. populate first checks for an equipment profile and
 * passes a level-scaled chance roll. It then takes material and quality ceilings from the band
 * midpoint and fills the main hand before a shuffled set of armor slots. For each slot,
 * bestFittingCandidate walks the material ladder and the quality tiers downward and keeps the
 * first stack that fits the budget. The power of the other slots is read again for each slot, so
 * every later pick sees what was chosen before it.
 */
package brasalor.mob;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;
import brasalor.power.ItemPowerEvaluator;
import brasalor.region.RegionBand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class MobGeneratedEquipmentService {
    /**
     * Every slot filled through equipGenerated gets this 2% drop chance. A held weapon whose
     * quality is only re-rolled keeps its existing drop chance.
     */
    private static final float GENERATED_GEAR_DROP_CHANCE = 0.02F;
    /**
     * The quality loops index this array by ordinal, so QUALITY_TIERS[q] is the tier whose ordinal
     * is q.
     */
    private static final QualityTier[] QUALITY_TIERS = QualityTier.values();
    /**
     * These are copied and shuffled per mob, so which armor slots get filled first varies from mob
     * to mob.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    private final MobEquipmentProfileRegistry profiles;
    private final ItemPowerEvaluator items;
    private final MobEquipmentPowerService equipmentPower;

    public MobGeneratedEquipmentService(
            MobEquipmentProfileRegistry profiles,
            ItemPowerEvaluator items,
            MobEquipmentPowerService equipmentPower
    ) {
        this.profiles = profiles;
        this.items = items;
        this.equipmentPower = equipmentPower;
    }

    /**
     * The power budget is targetLevel minus the species baseline, floored at zero. For example,
     * target 40 with baseline 10 gives 30, and target 8 with baseline 10 gives 0. Weapon and armor
     * picks must all fit inside this budget together.
     */
    public void populate(Mob mob, RegionBand band, int targetLevel, SpeciesBaselineProfile species) {
        MobEquipmentProfile profile = this.profiles.find(mob).orElse(null);
        if (profile == null) {
            return;
        }

        RandomSource random = mob.getRandom();
        // A mob that fails this roll gets no generated gear at all. At level 15 or below it passes
        // only 8% of the time.
        if (random.nextDouble() >= chanceAnyEquipment(targetLevel)) {
            return;
        }

        double maxAdditionalEquipmentPower = Math.max(0.0, targetLevel - species.baselineLevel());
        GeneratedGearBands.MaterialCeiling materialCeiling = GeneratedGearBands.materialCeiling(band.midpoint());
        QualityTier qualityCeiling = GeneratedGearBands.mobQualityCeiling(band.midpoint());

        // The weapon is tried first, so its power is already counted in the other-slots total when
        // armor candidates are measured, and armor only gets what is left.
        tryWeapon(mob, profile.weaponMode(), materialCeiling, qualityCeiling, species, maxAdditionalEquipmentPower, random);

        if (!profile.armor()) {
            return;
        }

        List<EquipmentSlot> slots = new ArrayList<>(List.of(ARMOR_SLOTS));
        // Collections.shuffle needs a java.util.Random, so it is seeded from the mob's
        // RandomSource.
        Collections.shuffle(slots, new Random(random.nextLong()));
        // Integer division gives the piece cap. Level 25 or below allows 1 piece, level 70 gives 1
        // + 45/45 = 2, and level 160 gives 1 + 135/45 = 4. The cap never goes above 4.
        int maxPieces = Math.min(4, 1 + Math.max(0, targetLevel - 25) / 45);
        // The desired count is uniform in 1..maxPieces.
        int desiredPieces = 1 + random.nextInt(Math.max(1, maxPieces));
        int equipped = 0;

        // Slots the mob cannot use, or where nothing fits the budget, do not count toward
        // desiredPieces, so the mob can end up with fewer pieces than desired.
        for (EquipmentSlot slot : slots) {
            if (equipped >= desiredPieces) {
                break;
            }

            if (!mob.canUseSlot(slot)) {
                continue;
            }

            // This snapshot of the current stack is written back when no candidate fits, so the
            // slot keeps what it had.
            ItemStack original = mob.getItemBySlot(slot).copy();
            ItemStack candidate = bestFittingCandidate(
                    mob,
                    slot,
                    VanillaGeneratedGearCatalog.armor(slot),
                    materialCeiling,
                    qualityCeiling,
                    species,
                    maxAdditionalEquipmentPower,
                    random
            );

            if (candidate.isEmpty()) {
                mob.setItemSlot(slot, original);
                continue;
            }

            // Only slots that actually received a generated stack advance the count.
            equipGenerated(mob, slot, candidate);
            equipped++;
        }
    }

    /**
     * NONE leaves the main hand alone. PRESERVE_EXISTING only re-rolls the quality of a held item
     * and does nothing for an empty hand. AXE and SWORD use their own ladder, and any other mode
     * picks one of the two at 50/50.
     */
    private void tryWeapon(
            Mob mob,
            MobEquipmentProfile.WeaponMode mode,
            GeneratedGearBands.MaterialCeiling materialCeiling,
            QualityTier qualityCeiling,
            SpeciesBaselineProfile species,
            double maxEquipmentPower,
            RandomSource random
    ) {
        if (mode == MobEquipmentProfile.WeaponMode.NONE) {
            return;
        }

        EquipmentSlot slot = EquipmentSlot.MAINHAND;
        ItemStack current = mob.getItemBySlot(slot);
        if (mode == MobEquipmentProfile.WeaponMode.PRESERVE_EXISTING) {
            if (current.isEmpty()) {
                return;
            }

            tryQualityUpgradeExisting(mob, slot, current, qualityCeiling, species, maxEquipmentPower, random);
            return;
        }

        List<VanillaGeneratedGearCatalog.TieredItem> ladder = mode == MobEquipmentProfile.WeaponMode.AXE
                ? VanillaGeneratedGearCatalog.axe()
                : mode == MobEquipmentProfile.WeaponMode.SWORD
                ? VanillaGeneratedGearCatalog.sword()
                : random.nextBoolean() ? VanillaGeneratedGearCatalog.sword() : VanillaGeneratedGearCatalog.axe();
        ItemStack candidate = bestFittingCandidate(
                mob,
                slot,
                ladder,
                materialCeiling,
                qualityCeiling,
                species,
                maxEquipmentPower,
                random
        );
        // An empty result means even the lowest fitting option is over budget, so the main hand
        // keeps whatever it held.
        if (!candidate.isEmpty()) {
            equipGenerated(mob, slot, candidate);
        }
    }

    /**
     * Walks the ladder from its last entry back to its first. For each material at or under the
     * ceiling, it tries the rolled quality first and then every lower tier down to ordinal 0. The
     * first stack whose total power above baseline fits maxEquipmentPower wins, so later ladder
     * entries and higher qualities are preferred. It returns EMPTY when no material and quality
     * combination fits.
     */
    private ItemStack bestFittingCandidate(
            Mob mob,
            EquipmentSlot slot,
            List<VanillaGeneratedGearCatalog.TieredItem> ladder,
            GeneratedGearBands.MaterialCeiling materialCeiling,
            QualityTier qualityCeiling,
            SpeciesBaselineProfile species,
            double maxEquipmentPower,
            RandomSource random
    ) {
        if (ladder.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // This excludes the slot being filled, so whatever it currently holds is not counted
        // against its replacement. It is computed once, because only this slot's stack changes
        // inside the loops.
        double otherSlotsPower = this.equipmentPower.totalRecognizedEquipmentPowerExcluding(mob, slot);
        for (int i = ladder.size() - 1; i >= 0; i--) {
            VanillaGeneratedGearCatalog.TieredItem entry = ladder.get(i);
            // Material tier and ceiling are compared by ordinal, so the two enums must list
            // materials in the same order.
            if (entry.tier().ordinal() > materialCeiling.ordinal()) {
                continue;
            }

            Item item = entry.item();
            for (int qualityAttempt = qualityCeiling.ordinal(); qualityAttempt >= 0; qualityAttempt--) {
                // Only the first attempt at the ceiling uses a random roll. Each fallback step
                // uses the exact lower tier.
                QualityTier desired = qualityAttempt == qualityCeiling.ordinal()
                        ? GeneratedQualityRoller.roll(random, qualityCeiling)
                        : QUALITY_TIERS[qualityAttempt];
                ItemStack candidate = new ItemStack(item);
                candidate.set(ProgressionComponents.QUALITY, desired);
                // Turns the raw sum of all slot powers into power above the species baseline, the
                // same measure as the budget.
                double total = MobEquipmentPowerService.additionalPowerAboveSpeciesBaseline(
                        otherSlotsPower + this.equipmentPower.itemPower(candidate),
                        species
                );
                // The 1e-6 slack keeps floating-point error from rejecting a total that lands
                // exactly on the budget.
                if (total <= maxEquipmentPower + 1.0e-6) {
                    return candidate;
                }
            }
        }

        return ItemStack.EMPTY;
    }

    private static void equipGenerated(Mob mob, EquipmentSlot slot, ItemStack stack) {
        mob.setItemSlot(slot, stack);
        mob.setDropChance(slot, GENERATED_GEAR_DROP_CHANCE);
    }

    /**
     * Runs the same downward quality search as bestFittingCandidate, but on a copy of the held
     * item instead of a new stack. If no quality fits, the slot is left untouched.
     */
    private void tryQualityUpgradeExisting(
            Mob mob,
            EquipmentSlot slot,
            ItemStack current,
            QualityTier qualityCeiling,
            SpeciesBaselineProfile species,
            double maxEquipmentPower,
            RandomSource random
    ) {
        ItemStack original = current.copy();
        double otherSlotsPower = this.equipmentPower.totalRecognizedEquipmentPowerExcluding(mob, slot);
        for (int q = qualityCeiling.ordinal(); q >= 0; q--) {
            QualityTier desired = q == qualityCeiling.ordinal()
                    ? GeneratedQualityRoller.roll(random, qualityCeiling)
                    : QUALITY_TIERS[q];
            // Each attempt starts from the untouched original, so only the quality component
            // differs between tries.
            ItemStack candidate = original.copy();
            candidate.set(ProgressionComponents.QUALITY, desired);
            double total = MobEquipmentPowerService.additionalPowerAboveSpeciesBaseline(
                    otherSlotsPower + this.equipmentPower.itemPower(candidate),
                    species
            );
            if (total <= maxEquipmentPower + 1.0e-6) {
                mob.setItemSlot(slot, candidate);
                return;
            }
        }
    }

    /**
     * The chance rises by 0.0045 per level above 15, starting at 0.08. Level 50 gives 0.08 +
     * 0.0045 × 35 = 0.2375, and the 0.75 cap is reached from level 164 on.
     */
    public static double chanceAnyEquipment(int level) {
        return clamp(0.08 + 0.0045 * Math.max(0, level - 15), 0.08, 0.75);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
