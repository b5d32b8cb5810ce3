/*
 * Tests loot changes end to end in the shared test server's overworld. Helpers spawn and kill
 * zombies, place vanilla structures, and build mansion-table chests and vaults, then collect what
 * drops, rolls or ejects. Each test sorts those stacks by whether they are catalog gear, whether
 * they carry the quality components, and whether their item comes from the namespace checked in
 * modded. Tests work at separate coordinates, and kill removes the item entities it collects so
 * they cannot be counted twice.
 */
package brasalor.loot;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brasalor.TestHost;
import brasalor.component.ProgressionComponents;
import brasalor.config.ProgressionConfigManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.vault.VaultBlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;

import org.junit.jupiter.api.Test;

class LootJobsTest {
	/**
	 * Read once when the class loads, so TestHost.SERVER must already be non-null by then.
	 */
	private static final ServerLevel LEVEL = TestHost.SERVER.overworld();

	/**
	 * True only when the item's registry id uses exactly the namespace compared here; vanilla
	 * items under "minecraft" are false.
	 */
	static boolean modded(ItemStack stack) {
		return BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().equals("better-progression");
	}

	/**
	 * A stack is gear when the catalog maps it to an archetype; everything else counts as non-gear
	 * in these tests.
	 */
	static boolean gear(ItemStack stack) {
		return VanillaLootGearCatalog.archetype(stack).isPresent();
	}

	/**
	 * Always spawns at y 64 with reason COMMAND, so every zombie here goes through the same spawn
	 * path.
	 */
	static Mob zombie(int x, int z) {
		return EntityTypes.ZOMBIE.spawn(LEVEL, new BlockPos(x, 64, z), EntitySpawnReason.COMMAND);
	}

	/**
	 * Damage of 1.0E6 kills outright. Drops are taken from the mob's box grown by 2 blocks on
	 * every side, then discarded from the world so a later kill nearby cannot collect them again.
	 */
	static List<ItemStack> kill(Mob mob, DamageSource source) {
		mob.hurtServer(LEVEL, source, 1.0E6F);
		List<ItemEntity> drops = LEVEL.getEntitiesOfClass(ItemEntity.class, mob.getBoundingBox().inflate(2.0D));
		drops.forEach(ItemEntity::discard);
		return drops.stream().map(ItemEntity::getItem).toList();
	}

	/**
	 * The name is looked up in the minecraft namespace, and the structure is placed only inside a
	 * 17 by 17 column (center ±8 on x and z, y 0 to 128) in the chunk containing center.
	 */
	static void place(String structure, BlockPos center) {
		Structure type = BuiltinStructures.get(ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(structure)));
		LEVEL.placeStructure(type, ChunkPos.containing(center), List.of(new BoundingBox(center.getX() - 8, 0, center.getZ() - 8, center.getX() + 8, 128, center.getZ() + 8)));
	}

	/**
	 * The chest is given a level but is not placed in the world, and it holds only a table
	 * reference and a seed here; a fixed seed makes each roll repeatable.
	 */
	static ChestBlockEntity chest(BlockPos pos, long seed) {
		ChestBlockEntity chest = new ChestBlockEntity(pos);
		chest.setLevel(LEVEL);
		chest.setLootTable(BuiltInLootTables.WOODLAND_MANSION, seed);
		return chest;
	}

	/**
	 * Creating the menu is what unpacks the loot table. The stacks read back are the chest's own
	 * instances, which the last test compares by identity.
	 */
	static List<ItemStack> open(ChestBlockEntity chest, ServerPlayer player) {
		chest.createMenu(1, player.getInventory(), player);
		List<ItemStack> items = new ArrayList<>();
		for (int i = 0; i < chest.getContainerSize(); i++) {
			items.add(chest.getItem(i));
		}
		return items;
	}

	/**
	 * Pools 25 calls on a vault that is not placed in the world, giving the gear and quality
	 * checks a larger sample.
	 */
	static List<ItemStack> eject(VaultBlockEntity vault, ServerPlayer player) {
		List<ItemStack> items = new ArrayList<>();
		for (int i = 0; i < 25; i++) {
			items.addAll(vault.resolveItemsToEject(LEVEL, player));
		}
		return items;
	}

	@Test
	void playerKillsOfHighBandZombiesDropRewardsAndGiantsTheirMaterials() {
		ServerPlayer player = TestHost.player(true);
		DamageSource hit = player.damageSources().playerAttack(player);
		List<ItemStack> drops = new ArrayList<>();
		// Twenty zombies 6 blocks apart along x at z 40000, each killed by a player attack; only
		// one of all their drops needs to be modded for the test to pass.
		for (int i = 0; i < 20; i++) {
			drops.addAll(kill(zombie(-4000 + i * 6, 40000), hit));
		}
		assertTrue(drops.stream().anyMatch(LootJobsTest::modded), drops::toString);

		Mob giant = zombie(-3700, 40000);
		// Teleports the player 3 blocks from the zombie at -3700 so that "/rpg giant" converts it,
		// and the first line of the command's output must start with "Converted".
		TestHost.run(player, "/tp -3700 64 40003");
		assertTrue(TestHost.run(player, "/rpg giant").getFirst().startsWith("Converted"));
		long materials = kill(giant, hit).stream().filter(stack -> stack.has(ProgressionComponents.QUALITY_MATERIAL)).count();
		// Math.max makes at least one quality material required even when the configured minimum
		// is 0.
		assertTrue(materials >= Math.max(1, ProgressionConfigManager.giantSettings().guaranteed_quality_materials_min));
	}

	@Test
	void openingAHighBandDungeonChestRerollsItsGearAndFiller() {
		// Two chests with seeds 11 and 9, at the structure's center and one block east, are
		// pooled. At least one gear stack is needed, every gear stack must carry QUALITY, and some
		// item must be modded.
		BlockPos pos = new BlockPos(2000, 40, 40000);
		place("mansion", pos);
		ServerPlayer player = TestHost.player(false);
		List<ItemStack> items = new ArrayList<>(open(chest(pos, 11L), player));
		items.addAll(open(chest(new BlockPos(2001, 40, 40000), 9L), player));
		List<ItemStack> gear = items.stream().filter(LootJobsTest::gear).toList();
		assertFalse(gear.isEmpty());
		assertTrue(gear.stream().allMatch(stack -> stack.has(ProgressionComponents.QUALITY)), gear::toString);
		assertTrue(items.stream().anyMatch(LootJobsTest::modded), items::toString);
	}

	@Test
	void vaultsInsideATrialChamberEjectScaledRewardsAndOutsideNothingChanges() {
		BlockPos inside = new BlockPos(-2000, 40, 40000);
		place("trial_chambers", inside);
		ServerPlayer player = TestHost.player(false);
		// Both vaults sit inside the placed trial chambers; the second is built with the boolean
		// true and 2 blocks east. Each vault's pool must contain gear and all of it must carry
		// QUALITY.
		for (List<ItemStack> rewards : List.of(eject(new VaultBlockEntity(inside, false), player), eject(new VaultBlockEntity(new BlockPos(-1998, 40, 40000), true), player))) {
			List<ItemStack> gear = rewards.stream().filter(LootJobsTest::gear).toList();
			assertFalse(gear.isEmpty());
			assertTrue(gear.stream().allMatch(stack -> stack.has(ProgressionComponents.QUALITY)), gear::toString);
		}
		// At z 43000 this vault is 3000 blocks from where the structure was placed; it must still
		// eject gear, but none of it may carry QUALITY.
		List<ItemStack> outside = eject(new VaultBlockEntity(new BlockPos(-2000, 40, 43000), false), player);
		assertTrue(outside.stream().anyMatch(LootJobsTest::gear));
		assertTrue(outside.stream().noneMatch(stack -> stack.has(ProgressionComponents.QUALITY)), outside::toString);
	}

	@Test
	void noPlayerKillKeepsVanillaDropsAndAnOpenedChestIsNotScaledAgain() {
		List<ItemStack> drops = new ArrayList<>();
		// Eight zombies at z 42000 are killed by generic damage with no player involved; their
		// drops must be non-empty and contain nothing modded.
		for (int i = 0; i < 8; i++) {
			Mob mob = zombie(4000 - i * 6, 42000);
			drops.addAll(kill(mob, mob.damageSources().generic()));
		}
		assertFalse(drops.isEmpty());
		assertTrue(drops.stream().noneMatch(LootJobsTest::modded), drops::toString);

		BlockPos pos = new BlockPos(3000, 40, 42000);
		place("mansion", pos);
		ChestBlockEntity chest = chest(pos, 11L);
		ServerPlayer player = TestHost.player(false);
		// The same chest object is opened twice; a second roll would put new stack objects in its
		// slots.
		List<ItemStack> first = open(chest, player);
		List<ItemStack> second = open(chest, player);
		for (int i = 0; i < first.size(); i++) {
			// assertSame checks object identity, so even an equal-looking rerolled stack in a slot
			// would fail here.
			assertSame(first.get(i), second.get(i));
		}
	}
}
