/*
 * Tests mob progression in the shared server's overworld. Spawned or loaded mobs are expected to
 * carry a MOB_PROGRESSION attachment whose levels depend on position, and the tests read it back
 * along with health, attack, scale, gear, experience, spawn pools and drops of derived mobs.
 * Giants are made through the "/rpg giant" command, through GiantMobService.force, or through
 * withGiantChance, which saves a config with spawn_chance 1.0 and restores the earlier config
 * afterwards. Tests discard the entities they add so later tests see a cleaner area.
 */
package brasalor.mob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brasalor.BrasaLor;
import brasalor.TestHost;
import brasalor.component.ProgressionComponents;
import brasalor.component.RuneSocketsData;
import brasalor.config.ProgressionConfig;
import brasalor.config.ProgressionConfigManager;
import brasalor.persistence.MobProgressionData;
import brasalor.persistence.ProgressionAttachments;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class MobJobsTest {
	/**
	 * The x coordinate of every far spawn; at x 0, z 0 region min is asserted to be at least 60 at
	 * this x.
	 */
	private static final int FAR = -30000;

	private static ServerLevel level() {
		return TestHost.SERVER.overworld();
	}

	private static <T extends Mob> T spawn(EntityType<T> type, int x, int z, EntitySpawnReason reason) {
		return type.spawn(level(), new BlockPos(x, 64, z), reason);
	}

	/**
	 * Creates the mob with reason LOAD and adds it without calling finalizeSpawn; tests using this
	 * still expect progression data, marked as migration fallback.
	 */
	private static <T extends Mob> T load(EntityType<T> type, int x, int z) {
		T mob = type.create(level(), EntitySpawnReason.LOAD);
		mob.setPos(x, 64, z);
		level().addFreshEntity(mob);
		return mob;
	}

	/**
	 * Null when the attachment is absent, which several tests assert directly.
	 */
	private static MobProgressionData data(Mob mob) {
		return mob.getAttached(ProgressionAttachments.MOB_PROGRESSION);
	}

	private static <T extends Mob> List<T> near(Class<T> type, Mob parent) {
		// Living mobs of the given class within 48 blocks of the parent's box, excluding the
		// parent itself.
		return level().getEntitiesOfClass(type, parent.getBoundingBox().inflate(48.0), mob -> mob != parent && mob.isAlive());
	}

	private static void discard(Entity... entities) {
		Arrays.stream(entities).forEach(Entity::discard);
	}

	private static void withGiantChance(Runnable body) {
		// Two separate copies are taken: one is edited and saved, the other stays untouched so it
		// can be restored.
		ProgressionConfig before = ProgressionConfigManager.copyCurrent();
		ProgressionConfig always = ProgressionConfigManager.copyCurrent();
		always.giants.spawn_chance = 1.0D;
		ProgressionConfigManager.save(always);
		try {
			body.run();
		} finally {
			ProgressionConfigManager.save(before);
		}
	}

	@Test
	void spawnLevelsTheMobAndHighBandsGiveWornEnchantedRunedGear() {
		// Near the origin at x -60: region max must be 10 and the target level must be between 5
		// and 10. No SPAWN_REASON attachment may remain after the spawn.
		Zombie low = spawn(EntityTypes.ZOMBIE, -60, 0, EntitySpawnReason.NATURAL);
		MobProgressionData lowData = data(low);
		assertEquals(10, lowData.regionMax());
		assertTrue(lowData.originalTargetLevel() >= 5 && lowData.originalTargetLevel() <= 10);
		assertNull(low.getAttached(ProgressionAttachments.SPAWN_REASON));

		// Built by hand, with random seed 1 set before finalizeSpawn, so the gear, enchantment and
		// rune rolls repeat on every run. This zombie is never added to the world.
		Zombie high = EntityTypes.ZOMBIE.create(level(), EntitySpawnReason.NATURAL);
		high.setPos(FAR, 64, 0);
		high.getRandom().setSeed(1L);
		high.finalizeSpawn(level(), level().getCurrentDifficultyAt(high.blockPosition()), EntitySpawnReason.NATURAL, null);
		assertTrue(data(high).regionMin() >= 60);
		assertTrue(high.getMaxHealth() > 20.0F && high.getAttributeValue(Attributes.ATTACK_DAMAGE) > 3.0D && high.getScale() > 1.0F);
		assertNotNull(high.getAttached(ProgressionAttachments.MOB_SPECIAL_TRAITS));
		// Gathers the non-empty stack in each equipment slot. All of them must have QUALITY, and
		// at least one must be damaged, at least one enchanted and at least one socketed with
		// runes.
		List<ItemStack> gear = Arrays.stream(EquipmentSlot.values()).map(high::getItemBySlot).filter(stack -> !stack.isEmpty()).toList();
		assertTrue(gear.stream().allMatch(stack -> stack.has(ProgressionComponents.QUALITY)));
		assertTrue(gear.stream().anyMatch(ItemStack::isDamaged));
		assertTrue(gear.stream().anyMatch(ItemStack::isEnchanted));
		assertTrue(gear.stream().anyMatch(stack -> !stack.getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY).runes().isEmpty()));
		discard(low);
	}

	@Test
	void loadFallbackAssignsCullsOverBandSpawnsAndReappliesScaling() {
		Zombie loaded = load(EntityTypes.ZOMBIE, FAR, 100);
		assertTrue(data(loaded).migrationFallback() && loaded.getMaxHealth() > 20.0F);
		// Given the first zombie's attachment before being added; it must end up with exactly the
		// same max health.
		Zombie reloaded = EntityTypes.ZOMBIE.create(level(), EntitySpawnReason.LOAD);
		reloaded.setPos(FAR, 64, 110);
		reloaded.setAttached(ProgressionAttachments.MOB_PROGRESSION, data(loaded));
		level().addFreshEntity(reloaded);
		assertEquals(loaded.getMaxHealth(), reloaded.getMaxHealth());
		// A natural witch at x -70 is expected to be removed at once instead of kept.
		assertTrue(spawn(EntityTypes.WITCH, -70, 0, EntitySpawnReason.NATURAL).isRemoved());
		withGiantChance(() -> {
			Zombie generated = EntityTypes.ZOMBIE.create(level(), EntitySpawnReason.NATURAL);
			generated.setPos(FAR, 64, 120);
			generated.finalizeSpawn(() -> level(), level().getCurrentDifficultyAt(generated.blockPosition()), EntitySpawnReason.NATURAL, null);
			// SPAWN_REASON must be present after finalizeSpawn but before the mob is added, and
			// the giant attachment is checked only after addFreshEntity.
			assertEquals(EntitySpawnReason.NATURAL, generated.getAttached(ProgressionAttachments.SPAWN_REASON));
			level().addFreshEntity(generated);
			assertNotNull(generated.getAttached(ProgressionAttachments.GIANT_MOB));
			discard(generated);
		});
		discard(loaded, reloaded);
	}

	@Test
	void witherAndDragonGetTheirFixedLevels() {
		// Both are loaded far out, but their target levels are fixed offsets: end baseline min +
		// 45 for the wither and global cap + 40 for the dragon.
		Mob wither = load(EntityTypes.WITHER, FAR, 200);
		Mob dragon = load(EntityTypes.ENDER_DRAGON, FAR, 300);
		assertEquals(ProgressionConfigManager.endBaselineMin() + 45, data(wither).originalTargetLevel());
		assertEquals(ProgressionConfigManager.globalCap() + 40, data(dragon).originalTargetLevel());
		discard(wither, dragon);
	}

	@Test
	void giantsAreLargerTougherHitHarderAndShootLargerArrows() {
		ServerPlayer player = TestHost.player(true);
		// The player is moved next to the zombie so the command converts it. Health, armor and
		// scale are captured before conversion, and each must rise afterwards.
		TestHost.run(player, "/tp " + FAR + " 64 400");
		Zombie giant = spawn(EntityTypes.ZOMBIE, FAR + 2, 400, EntitySpawnReason.COMMAND);
		float health = giant.getMaxHealth();
		double armor = giant.getAttributeValue(Attributes.ARMOR);
		float scale = giant.getScale();
		assertTrue(TestHost.run(player, "/rpg giant").get(0).startsWith("Converted nearest hostile"));
		assertNotNull(giant.getAttached(ProgressionAttachments.GIANT_MOB));
		assertTrue(giant.getMaxHealth() > health && giant.getAttributeValue(Attributes.ARMOR) > armor && giant.getScale() > scale);

		Zombie normal = load(EntityTypes.ZOMBIE, FAR, 440);
		Zombie target = load(EntityTypes.ZOMBIE, FAR, 450);
		float before = target.getHealth();
		// The same 4.0 damage hits target first from normal and then from the giant; the giant's
		// hit must take more health.
		target.hurtServer(level(), target.damageSources().mobAttack(normal), 4.0F);
		float normalHit = before - target.getHealth();
		before = target.getHealth();
		target.hurtServer(level(), target.damageSources().mobAttack(giant), 4.0F);
		assertTrue(before - target.getHealth() > normalHit);

		Mob skeleton = load(EntityTypes.SKELETON, FAR, 460);
		assertTrue(GiantMobService.force(skeleton, level()));
		Arrow plain = new Arrow(level(), normal, new ItemStack(Items.ARROW), ItemStack.EMPTY);
		Arrow large = new Arrow(level(), skeleton, new ItemStack(Items.ARROW), ItemStack.EMPTY);
		// Each arrow ticks once before widths are compared; the width ratio must equal the
		// skeleton's sizeScale within 1.0E-4.
		plain.tick();
		large.tick();
		assertEquals(skeleton.getAttached(ProgressionAttachments.GIANT_MOB).sizeScale(), large.getBbWidth() / plain.getBbWidth(), 1.0E-4D);

		withGiantChance(() -> {
			Zombie natural = spawn(EntityTypes.ZOMBIE, FAR, 480, EntitySpawnReason.NATURAL);
			assertNotNull(natural.getAttached(ProgressionAttachments.GIANT_MOB));
			discard(natural);
		});
		// Removing giant status must return the scale to the value captured before conversion.
		GiantMobService.remove(giant);
		assertEquals(scale, giant.getScale(), 1.0E-4F);
		discard(giant, normal, target, skeleton, player);
	}

	@Test
	void experienceIsScaledAndMoreSoForGiants() {
		// plain is never added to the world and gives the baseline reward; the expected order is
		// baseline < levelled < giant.
		Zombie plain = EntityTypes.ZOMBIE.create(level(), EntitySpawnReason.LOAD);
		Zombie levelled = load(EntityTypes.ZOMBIE, FAR, 500);
		Zombie giant = load(EntityTypes.ZOMBIE, FAR, 520);
		assertTrue(GiantMobService.force(giant, level()));
		int vanilla = plain.getExperienceReward(level(), null);
		int scaled = levelled.getExperienceReward(level(), null);
		assertTrue(scaled > vanilla);
		assertTrue(giant.getExperienceReward(level(), null) > scaled);
		discard(levelled, giant);
	}

	@Test
	void lowBandSpawnPoolDropsSpeciesTooStrongForIt() {
		ServerLevel level = level();
		// Monster spawn pools are compared at x -60 and at FAR. The low pool must hold zombies but
		// no witches or endermen, and the far pool must hold witches.
		List<?> low = NaturalSpawner.mobsAt(level, level.structureManager(), level.getGenerator(), MobCategory.MONSTER, new BlockPos(-60, 64, 0), null)
				.unwrap().stream().map(entry -> entry.value().type()).toList();
		List<?> high = NaturalSpawner.mobsAt(level, level.structureManager(), level.getGenerator(), MobCategory.MONSTER, new BlockPos(FAR, 64, 0), null)
				.unwrap().stream().map(entry -> entry.value().type()).toList();
		assertTrue(low.contains(EntityTypes.ZOMBIE) && !low.contains(EntityTypes.WITCH) && !low.contains(EntityTypes.ENDERMAN));
		assertTrue(high.contains(EntityTypes.WITCH));
	}

	@Test
	void reinforcementsAndSplitSlimesInheritTheParentsProgression() {
		ServerPlayer player = TestHost.player(false);
		Zombie parent = load(EntityTypes.ZOMBIE, FAR, 1000);
		// Reinforcement chance 1.0 lets the one-point player hit summon a reinforcement; the first
		// zombie found nearby is taken as that reinforcement.
		parent.getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).setBaseValue(1.0D);
		parent.hurtServer(level(), parent.damageSources().playerAttack(player), 1.0F);
		Zombie reinforcement = near(Zombie.class, parent).get(0);
		assertTrue(data(reinforcement).derived());
		assertEquals(data(parent).originalTargetLevel(), data(reinforcement).originalTargetLevel());
		// A reinforcement keeps the parent's target level but gets a quarter of its reward
		// multiplier, e.g. 2.0 on the parent gives 0.5.
		assertEquals(data(parent).rewardMultiplier() * 0.25D, data(reinforcement).rewardMultiplier(), 1.0E-9D);

		Slime slime = spawn(EntityTypes.SLIME, FAR, 1200, EntitySpawnReason.NATURAL);
		// A size-4 slime killed outright; each child found nearby must be derived and have a
		// target level at least the parent's.
		slime.setSize(4, true);
		slime.hurtServer(level(), slime.damageSources().generic(), Float.MAX_VALUE);
		List<Slime> children = near(Slime.class, slime);
		assertFalse(children.isEmpty());
		assertTrue(children.stream().allMatch(child -> data(child).derived() && data(child).originalTargetLevel() >= data(slime).originalTargetLevel()));
		children.forEach(Entity::discard);
		discard(parent, reinforcement, player);
	}

	@Test
	void tamingAWolfRemovesItsProgression() {
		Wolf wolf = spawn(EntityTypes.WOLF, FAR, 1400, EntitySpawnReason.NATURAL);
		assertNotNull(data(wolf));
		// Taming must remove both the attachment and the max-health modifier with id
		// mob_body/max_health.
		wolf.setTame(true, true);
		assertNull(data(wolf));
		assertNull(wolf.getAttribute(Attributes.MAX_HEALTH).getModifier(BrasaLor.id("mob_body/max_health")));
		discard(wolf);
	}

	@Test
	void nonParticipantsAndParentsWithoutDataRollNothingInherited() {
		Mob pig = spawn(EntityTypes.PIG, FAR, 1600, EntitySpawnReason.NATURAL);
		assertNull(data(pig));
		// A pig has no progression data, and force must refuse it by returning false.
		assertFalse(GiantMobService.force(pig, level()));

		ServerPlayer player = TestHost.player(false);
		// Created and positioned but never added, unlike load; a reinforcement summoned from it
		// must not be marked derived.
		Zombie orphan = EntityTypes.ZOMBIE.create(level(), EntitySpawnReason.LOAD);
		orphan.setPos(FAR, 64, 1800);
		orphan.getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).setBaseValue(1.0D);
		orphan.hurtServer(level(), orphan.damageSources().playerAttack(player), 1.0F);
		Zombie reinforcement = near(Zombie.class, orphan).get(0);
		assertFalse(data(reinforcement).derived());
		discard(pig, reinforcement, player);
	}
}
