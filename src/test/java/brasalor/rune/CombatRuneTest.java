/*
 * Checks each combat rune by hurting live entities directly and measuring the change in health
 * plus absorption. Attackers are skeleton monsters holding masterwork gear with the rune socketed;
 * targets are horse animals, some wearing a tempered iron chestplate that carries a defensive
 * rune. Expected values are built from RuneEffectValues at rune level 5, mostly as amount × (1 +
 * bonus), and compared with a 1e-4 tolerance. Gear, rune and level helpers come from RuneJobsTest.
 */
package brasalor.rune;

import static brasalor.rune.RuneJobsTest.gear;
import static brasalor.rune.RuneJobsTest.level;
import static brasalor.rune.RuneJobsTest.rune;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import brasalor.TestHost;
import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;
import brasalor.component.RuneData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class CombatRuneTest {
	/**
	 * Shared across all tests in the class: every target and attacker takes the next value, so
	 * entities get distinct z positions counting up from 1000.
	 */
	private static int nextZ = 1000;

	private static Animal target() {
		Animal horse = new Animal(EntityTypes.HORSE, level());
		horse.setPos(70100, 100, nextZ++);
		return horse;
	}

	private static Animal wearing(RuneData rune) {
		Animal horse = target();
		horse.setItemSlot(EquipmentSlot.CHEST, gear(Items.IRON_CHESTPLATE, QualityTier.TEMPERED, rune));
		return horse;
	}

	private static Monster attacker(Item weapon, RuneData... runes) {
		Monster skeleton = new Monster(EntityTypes.SKELETON, level());
		skeleton.setPos(70101, 100, nextZ++);
		skeleton.setItemSlot(EquipmentSlot.MAINHAND, gear(weapon, QualityTier.MASTERWORK, runes));
		return skeleton;
	}

	private static float effectiveHealth(LivingEntity entity) {
		// Absorption is added so that damage soaked by absorption hearts still counts as damage
		// taken.
		return entity.getHealth() + entity.getAbsorptionAmount();
	}

	private static float melee(LivingEntity attacker, LivingEntity target, float amount) {
		float before = effectiveHealth(target);
		// The damage source is a mob attack from the attacker, so runes on the attacker's main
		// hand and on the target's armour can act; the return value is the effective health lost.
		target.hurtServer(level(), attacker.damageSources().mobAttack(attacker), amount);
		return before - effectiveHealth(target);
	}

	private static float shot(LivingEntity attacker, LivingEntity target, float amount, boolean crit) {
		// The attacker is the arrow's owner and its main-hand item is passed as the weapon, so bow
		// runes socketed there apply to the shot.
		Arrow arrow = new Arrow(level(), attacker, new ItemStack(Items.ARROW), attacker.getMainHandItem());
		arrow.setCritArrow(crit);
		float before = effectiveHealth(target);
		target.hurtServer(level(), arrow.damageSources().arrow(arrow, attacker), amount);
		return before - effectiveHealth(target);
	}

	private static float bonus(float amount, double bonus) {
		// Expected damage after a fractional bonus; e.g. amount 4 with bonus 0.25 gives 4 × 1.25 =
		// 5.0.
		return (float) (amount * (1.0D + bonus));
	}

	@AfterAll
	static void dropLoot() {
		// A fresh target() sits at x 70100, next to every entity here, so inflating its box by 200
		// blocks catches the loot dropped by killed targets; the call also advances nextZ.
		level().getEntitiesOfClass(ItemEntity.class, target().getBoundingBox().inflate(200.0D)).forEach(ItemEntity::discard);
	}

	@Test
	void openingBoostsAHitOnAFullHealthTargetOnly() {
		Monster skeleton = attacker(Items.IRON_SWORD, rune("opening", 5));
		Animal horse = target();
		// The first hit lands on a full-health horse and gets the opening bonus; the second hit
		// finds the horse already hurt and deals the plain 4.
		assertEquals(bonus(4.0F, RuneEffectValues.opening(5)), melee(skeleton, horse, 4.0F), 1.0E-4F);
		assertEquals(4.0F, melee(skeleton, horse, 4.0F), 1.0E-4F);
	}

	@Test
	void marksmanReadsTheTrackedPathNotTheShootersDistance() {
		Monster skeleton = attacker(Items.BOW, rune("marksman", 5));
		Animal horse = target();
		Arrow arrow = new Arrow(level(), skeleton, new ItemStack(Items.ARROW), skeleton.getMainHandItem());
		// Speed 3 with zero inaccuracy along +x; the ten ticks that follow give the 30 blocks of
		// tracked path asserted below.
		arrow.shoot(1.0D, 0.0D, 0.0D, 3.0F, 0.0F);
		for (int i = 0; i < 10; i++) {
			arrow.tick();
		}
		// Moving both the horse and the shooter onto the arrow makes the shooter's distance zero,
		// so any bonus can only come from the arrow's tracked path.
		horse.setPos(arrow.position());
		skeleton.setPos(arrow.position());
		double travelled = ((MarksmanDistanceAccess) arrow).brasaLor$travelDistance();
		assertEquals(30.0D, travelled, 1.0E-6D);
		float before = horse.getHealth();
		arrow.onHitEntity(new EntityHitResult(horse));
		double start = RuneEffectValues.marksmanStartDistanceBlocks();
		// The factor rises linearly from 0 at the start distance to 1 at the full-bonus distance
		// and is capped at 1; a path halfway between the two gives 0.5.
		double factor = Math.min(1.0D, (travelled - start) / (RuneEffectValues.marksmanFullBonusDistanceBlocks() - start));
		assertEquals(bonus(6.0F, RuneEffectValues.marksmanMaxBonus(5) * factor), before - horse.getHealth(), 1.0E-4F);
	}

	@Test
	void deadeyeBoostsEveryThirdCriticalBowHit() {
		Monster skeleton = attacker(Items.BOW, rune("deadeye", 5));
		Animal horse = target();
		List<Float> taken = new ArrayList<>();
		// Pattern crit, plain, crit, crit, crit. Only the fourth shot, the third critical hit, is
		// boosted: the plain shot neither counts nor resets the count, and the fifth shot starts a
		// new count.
		for (boolean crit : new boolean[] {true, false, true, true, true}) {
			taken.add(shot(skeleton, horse, 2.0F, crit));
		}
		assertEquals(List.of(2.0F, 2.0F, 2.0F, bonus(2.0F, RuneEffectValues.deadeye(5)), 2.0F), taken);
	}

	@Test
	void momentumGrowsWithConsecutiveHitsOnOneTarget() {
		Monster skeleton = attacker(Items.IRON_SWORD, rune("momentum", 5));
		Animal horse = target();
		float per = (float) RuneEffectValues.momentumPerHit(5);
		// On the same horse hits deal plain, then +1 × per, then +2 × per; switching to a fresh
		// target drops back to the plain 10.
		assertEquals(10.0F, melee(skeleton, horse, 10.0F), 1.0E-4F);
		assertEquals(bonus(10.0F, per), melee(skeleton, horse, 10.0F), 1.0E-4F);
		assertEquals(bonus(10.0F, 2 * per), melee(skeleton, horse, 10.0F), 1.0E-4F);
		assertEquals(10.0F, melee(skeleton, target(), 10.0F), 1.0E-4F);
	}

	@Test
	void executionerBoostsHitsOnALowHealthTarget() {
		Monster skeleton = attacker(Items.IRON_SWORD, rune("executioner", 5));
		Animal horse = target();
		// A hit on the full-health horse is plain; after its health is set to 10 the same hit gets
		// the executioner bonus.
		assertEquals(4.0F, melee(skeleton, horse, 4.0F), 1.0E-4F);
		horse.setHealth(10.0F);
		assertEquals(bonus(4.0F, RuneEffectValues.executioner(5)), melee(skeleton, horse, 4.0F), 1.0E-4F);
	}

	@Test
	void riposteBoostsTheNextHitAfterAShieldBlock() {
		Monster skeleton = attacker(Items.IRON_SWORD);
		// The riposte rune sits on the off-hand shield, while the main-hand sword carries no rune.
		skeleton.setItemInHand(InteractionHand.OFF_HAND, gear(Items.SHIELD, QualityTier.TEMPERED, rune("riposte", 5)));
		Animal horse = target();
		assertEquals(4.0F, melee(skeleton, horse, 4.0F), 1.0E-4F);
		// While the shield is raised, the horse's 5-damage hit is fully blocked and 0 is taken;
		// the next hit then gets the riposte bonus once, and the one after is plain again.
		skeleton.startUsingItem(InteractionHand.OFF_HAND);
		assertEquals(0.0F, melee(horse, skeleton, 5.0F));
		skeleton.stopUsingItem();
		assertEquals(bonus(4.0F, RuneEffectValues.riposte(5)), melee(skeleton, horse, 4.0F), 1.0E-4F);
		assertEquals(4.0F, melee(skeleton, horse, 4.0F), 1.0E-4F);
	}

	@Test
	void overkillStoresExcessFromAKillAndSpendsItOnTheNextHit() {
		Monster skeleton = attacker(Items.IRON_SWORD, rune("overkill", 5));
		Animal victim = target();
		victim.setHealth(2.0F);
		melee(skeleton, victim, 10.0F);
		assertFalse(victim.isAlive());
		// The victim has 2 health and takes 10, so the excess is 8; the stored charge is 8 ×
		// transfer fraction, capped at 10 × the maximum stored fraction.
		double stored = Math.min(8.0D * RuneEffectValues.overkillTransferFraction(5), 10.0D * RuneEffectValues.overkillMaxStoredBonusFraction());
		assertEquals(stored, skeleton.getMainHandItem().get(ProgressionComponents.OVERKILL_CHARGE).storedBonusDamage(), 1.0E-5D);
		// The charge is added as flat damage to the next hit, even on a different target, and the
		// component is then removed from the weapon.
		assertEquals((float) (4.0D + stored), melee(skeleton, target(), 4.0F), 1.0E-4F);
		assertNull(skeleton.getMainHandItem().get(ProgressionComponents.OVERKILL_CHARGE));
	}

	@Test
	void leechHealsTheAttackerAShareOfTheHealthTaken() {
		Monster skeleton = attacker(Items.IRON_SWORD, rune("leech", 5));
		skeleton.setHealth(10.0F);
		melee(skeleton, target(), 20.0F);
		// The skeleton is at 10 health and deals 20, so it heals by 20 × leech percent, capped at
		// the level's hit-point cap.
		assertEquals(10.0F + (float) Math.min(20.0D * RuneEffectValues.leechPercent(5), RuneEffectValues.leechCapHp(5)), skeleton.getHealth(), 1.0E-4F);
	}

	@Test
	void tenacityReducesEachFurtherHitInAChain() {
		Monster skeleton = attacker(Items.IRON_SWORD);
		Animal horse = wearing(rune("tenacity", 5));
		float step = (float) RuneEffectValues.tenacityReductionPerStep(5);
		// The rune is on the horse's armour, so the reduction grows with each hit in the chain:
		// 10, then 10 × (1 − step), then 10 × (1 − 2 × step).
		assertEquals(10.0F, melee(skeleton, horse, 10.0F), 1.0E-4F);
		assertEquals(10.0F * (1.0F - step), melee(skeleton, horse, 10.0F), 1.0E-4F);
		assertEquals(10.0F * (1.0F - 2 * step), melee(skeleton, horse, 10.0F), 1.0E-4F);
	}

	@Test
	void recoveryReturnsPartOfTheHealthLostOverTicksAfterADelay() {
		Animal horse = wearing(rune("recovery", 5));
		melee(attacker(Items.IRON_SWORD), horse, 16.0F);
		float hurt = horse.getHealth();
		// Seconds are converted to ticks at 20 per second; one tick short of the delay, health is
		// unchanged.
		long delay = Math.round(RuneEffectValues.recoveryDelaySeconds() * 20.0D);
		TestHost.tick((int) delay - 1);
		assertEquals(hurt, horse.getHealth());
		// After the restore window plus two spare ticks, the horse has regained 16 × recovery
		// fraction of the 16 lost.
		TestHost.tick((int) Math.round(RuneEffectValues.recoveryRestoreSeconds() * 20.0D) + 2);
		assertEquals(hurt + 16.0F * (float) RuneEffectValues.recoveryFraction(5), horse.getHealth(), 1.0E-4F);
	}

	@Test
	void rejuvenationRaisesHealing() {
		Animal horse = wearing(rune("rejuvenation", 5));
		horse.setHealth(10.0F);
		// The 5 points healed are raised by the rejuvenation bonus, on top of the 10 health set
		// just before.
		horse.heal(5.0F);
		assertEquals(10.0F + bonus(5.0F, RuneEffectValues.rejuvenationHealingBonus(5)), horse.getHealth(), 1.0E-4F);
	}

	@Test
	void overflowTurnsOverhealingIntoAbsorptionThatExpires() {
		ServerPlayer player = TestHost.player(false);
		player.setItemSlot(EquipmentSlot.CHEST, gear(Items.IRON_CHESTPLATE, QualityTier.TEMPERED, rune("overflow", 5)));
		// At one below max health, healing 6 overheals by 5; the absorption granted must equal
		// exactly the per-piece cap for the single armour piece.
		player.setHealth(player.getMaxHealth() - 1.0F);
		player.heal(6.0F);
		assertEquals((float) RuneEffectValues.overflowAbsorptionCapHpPerPiece(5), player.getAbsorptionAmount(), 1.0E-4F);
		// One tick past the duration, both the absorption and the maximum absorption must be back
		// to 0.
		TestHost.tick((int) Math.round(RuneEffectValues.overflowDurationSeconds() * 20.0D) + 1);
		assertEquals(0.0F, player.getAbsorptionAmount());
		assertEquals(0.0F, player.getMaxAbsorption());
	}

	@Test
	void secondWindGrantsResistanceAndRegenerationAtLowHealthThenWaitsForItsCooldown() {
		Monster skeleton = attacker(Items.IRON_SWORD);
		Animal horse = wearing(rune("second_wind", 5));
		// There is no resistance after the 40-damage hit; the following 4-damage hit grants
		// resistance lasting level-5 seconds × 20 ticks, plus regeneration.
		melee(skeleton, horse, 40.0F);
		assertFalse(horse.hasEffect(MobEffects.RESISTANCE));
		melee(skeleton, horse, 4.0F);
		assertEquals(RuneEffectValues.secondWindDurationSeconds(5) * 20, horse.getEffect(MobEffects.RESISTANCE).getDuration());
		assertTrue(horse.hasEffect(MobEffects.REGENERATION));
		// With the effects cleared, another hit during the cooldown must add no effect at all.
		horse.getActiveEffectsMap().clear();
		melee(skeleton, horse, 1.0F);
		assertTrue(horse.getActiveEffectsMap().isEmpty());
	}
}
