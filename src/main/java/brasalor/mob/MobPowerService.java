/*
 * Reads a mob's stored progression data to report its current effective level and its reward
 * level. A mob without data reports 0 for both.
 */
package brasalor.mob;

import brasalor.persistence.GiantMobData;
import brasalor.persistence.MobProgressionData;
import brasalor.persistence.ProgressionAttachments;

import net.minecraft.world.entity.Mob;

public final class MobPowerService {
   private final SpeciesBaselineRegistry species;
   private final MobEquipmentPowerService equipment;

   public MobPowerService(SpeciesBaselineRegistry species, MobEquipmentPowerService equipment) {
      this.species = species;
      this.equipment = equipment;
   }

   /**
    * The level is stored baseline + body + ability + the equipment power the mob carries right
    * now, so gear gained or lost after spawn changes the result. A giant multiplier scales the
    * whole sum: baseline 10, body 5, ability 3 and equipment 2 give 20, which becomes 30 at a 1.5
    * multiplier.
    */
   public double currentEffectiveLevel(Mob mob) {
      MobProgressionData data = mob.getAttached(ProgressionAttachments.MOB_PROGRESSION);
      if (data == null) {
         return 0.0;
      }

      // When the registry has no entry for this mob, a profile is rebuilt from the baseline values
      // saved at assignment.
      SpeciesBaselineProfile profile = this.species.find(mob).orElse(new SpeciesBaselineProfile(data.speciesBaseline(), data.baselineLoadoutPower()));
      double currentEquipment = this.equipment.additionalPowerAboveSpeciesBaseline(mob, profile);
      double effective = data.speciesBaseline() + data.bodyPower() + data.abilityPower() + currentEquipment;
      GiantMobData giant = mob.getAttached(ProgressionAttachments.GIANT_MOB);
      if (giant != null) {
         effective *= giant.powerMultiplier();
      }

      return effective;
   }

   public int originalRewardLevel(Mob mob) {
      MobProgressionData data = mob.getAttached(ProgressionAttachments.MOB_PROGRESSION);
      return data == null ? 0 : data.originalRewardLevel();
   }

}
