/*
 * Rolls, stores and reapplies special traits for a mob. generate picks up to two traits that fit
 * the power left between the target level and the mob's baseline plus its equipment.
 * attachAndApply records the chosen ids as a data attachment and applies their modifiers.
 * applyPersisted rebuilds the modifiers from that attachment, and removeAll undoes both.
 */
package brasalor.mob;

import brasalor.config.ProgressionConfigManager;
import brasalor.persistence.MobSpecialTraitData;
import brasalor.persistence.ProgressionAttachments;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;

public final class MobSpecialTraitService {
    private static final MobSpecialTrait[] TRAITS = MobSpecialTrait.values();

    private MobSpecialTraitService() {
    }

    public static Roll generate(Mob mob, int targetLevel, int speciesBaseline, double equipmentPower) {
        // Example: target 60, baseline 10 and equipment 20 leave a budget of 30, which covers any
        // single trait's cost; the tiny tolerance below lets a cost equal to the budget pass
        // despite floating-point error.
        double remaining = Math.max(0.0d, targetLevel - speciesBaseline - equipmentPower);
        List<MobSpecialTrait> eligible = new ArrayList<>();
        for (MobSpecialTrait trait : TRAITS) {
            if (targetLevel < trait.minimumTargetLevel()
                    || trait.powerCost() > remaining + 0.000001d
                    || !trait.supportedBy(mob)) {
                continue;
            }
            eligible.add(trait);
        }
        if (eligible.isEmpty()) {
            return Roll.EMPTY;
        }

        // Example: with a cap of 200, a target of 100 gives progress 0.5 and a first-trait chance
        // of 0.275.
        double progress = Math.min(1.0d, targetLevel / (double) ProgressionConfigManager.globalCap());
        double firstChance = 0.10d + progress * 0.35d;
        RandomSource random = mob.getRandom();
        if (random.nextDouble() >= firstChance) {
            return Roll.EMPTY;
        }

        List<String> selected = new ArrayList<>(2);
        double power = 0.0d;
        // Removing the first pick from the list keeps the second draw from choosing the same
        // trait.
        MobSpecialTrait first = eligible.remove(random.nextInt(eligible.size()));
        selected.add(first.id());
        power += first.powerCost();
        remaining -= first.powerCost();

        // A second trait is possible only at target level 100 or above, and it must fit the budget
        // left after the first; its chance ranges from 5% to 17%.
        if (targetLevel >= 100 && !eligible.isEmpty()) {
            double remainingBudget = remaining;
            eligible.removeIf(candidate -> candidate.powerCost() > remainingBudget + 0.000001d);
            double secondChance = 0.05d + progress * 0.12d;
            if (!eligible.isEmpty() && random.nextDouble() < secondChance) {
                MobSpecialTrait second = eligible.get(random.nextInt(eligible.size()));
                selected.add(second.id());
                power += second.powerCost();
            }
        }
        return new Roll(List.copyOf(selected), power);
    }

    public static void attachAndApply(Mob mob, List<String> traitIds) {
        // An empty list returns early and leaves any existing attachment in place.
        if (traitIds.isEmpty()) {
            return;
        }
        MobSpecialTraitData data = new MobSpecialTraitData(traitIds);
        mob.setAttached(ProgressionAttachments.MOB_SPECIAL_TRAITS, data);
        apply(mob, data);
    }

    public static void applyPersisted(Mob mob) {
        MobSpecialTraitData data = mob.getAttached(ProgressionAttachments.MOB_SPECIAL_TRAITS);
        if (data != null) {
            apply(mob, data);
        }
    }

    /**
     * Removes every trait's modifier, not just the recorded ones, and then drops the attachment.
     */
    public static void removeAll(Mob mob) {
        for (MobSpecialTrait trait : TRAITS) {
            trait.remove(mob);
        }
        mob.removeAttached(ProgressionAttachments.MOB_SPECIAL_TRAITS);
    }

    /**
     * Ids with no matching trait are skipped.
     */
    private static void apply(Mob mob, MobSpecialTraitData data) {
        for (String id : data.traitIds()) {
            MobSpecialTrait trait = MobSpecialTrait.byId(id);
            if (trait != null) {
                trait.apply(mob);
            }
        }
    }

    public record Roll(List<String> traitIds, double power) {
        /**
         * Shared result for no traits, with zero power.
         */
        public static final Roll EMPTY = new Roll(List.of(), 0.0d);
    }
}
