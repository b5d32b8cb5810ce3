/*
 * Covers socketing runes at the anvil, removing them through RemoveRunePayload (returned to the
 * inventory, dropped when it is full, anvil wear), stat-rune attribute modifiers, the ballistics
 * rune on arrows and tridents, and the repulse payload with its cooldown. The static helpers
 * level, rune, runeItem and gear also serve CombatRuneTest. Payloads are sent with
 * ClientPlayNetworking.send and their effects are checked right after the send or after ticking
 * the host. Each anvil test uses its own container id and block position.
 */
package brasalor.rune;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brasalor.BrasaLor;
import brasalor.TestHost;
import brasalor.component.ProgressionComponents;
import brasalor.config.ProgressionConfig;
import brasalor.config.ProgressionConfigManager;
import brasalor.component.QualityTier;
import brasalor.component.RuneData;
import brasalor.component.RuneSocketsData;
import brasalor.content.ProgressionItems;
import brasalor.network.ActivateRepulsePayload;
import brasalor.network.RemoveRunePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RuneJobsTest {
	static ServerLevel level() {
		return TestHost.SERVER.overworld();
	}

	static RuneData rune(String path, int level) {
		// Rune data is a mod-namespaced identifier built by BrasaLor.id from the path, together
		// with the rune level.
		return new RuneData(BrasaLor.id(path), level);
	}

	static ItemStack runeItem(RuneData data, int count) {
		ItemStack stack = new ItemStack(ProgressionItems.RUNE, count);
		stack.set(ProgressionComponents.RUNE_DATA, data);
		return stack;
	}

	static ItemStack gear(Item item, QualityTier quality, RuneData... runes) {
		ItemStack stack = new ItemStack(item);
		stack.set(ProgressionComponents.QUALITY, quality);
		// The sockets component is only set when runes are given, so gear with no runes has no
		// RUNE_SOCKETS at all, the state checked after removing a sword's last rune.
		if (runes.length > 0) {
			stack.set(ProgressionComponents.RUNE_SOCKETS, new RuneSocketsData(List.of(runes)));
		}
		return stack;
	}

	private static ItemStack anvilResult(ServerPlayer player, ItemStack base, ItemStack addition) {
		// The menu has no level access; filling both inputs makes slot 2 show the computed result,
		// which is read without being taken.
		AnvilMenu menu = new AnvilMenu(900, player.getInventory());
		menu.getSlot(0).set(base);
		menu.getSlot(1).set(addition);
		return menu.getSlot(2).getItem();
	}

	private static AnvilMenu openAnvil(ServerPlayer player, int id, BlockPos pos, ItemStack gear) {
		// The player is placed one block above a freshly set anvil, and the menu tied to that
		// position becomes the player's open container, so a payload naming this id reaches it.
		player.setPos(pos.getX(), pos.getY() + 1, pos.getZ());
		level().setBlock(pos, Blocks.ANVIL.defaultBlockState(), 3);
		AnvilMenu menu = new AnvilMenu(id, player.getInventory(), ContainerLevelAccess.create(level(), pos));
		player.containerMenu = menu;
		menu.getSlot(0).set(gear);
		return menu;
	}

	@Test
	void anvilSocketsARuneForNoXpUsingOneRune() {
		ServerPlayer player = TestHost.player(false);
		AnvilMenu menu = new AnvilMenu(901, player.getInventory());
		menu.getSlot(0).set(gear(Items.IRON_SWORD, QualityTier.TEMPERED));
		menu.getSlot(1).set(runeItem(rune("might", 2), 3));
		// Socketing costs 0 levels; taking the result uses one rune of the three, leaving 2, and
		// empties the gear slot.
		assertEquals(0, menu.getCost());
		menu.clicked(2, 0, ClickType.PICKUP, player);
		assertEquals(List.of(rune("might", 2)), menu.getCarried().get(ProgressionComponents.RUNE_SOCKETS).runes());
		assertEquals(2, menu.getSlot(1).getItem().getCount());
		assertTrue(menu.getSlot(0).getItem().isEmpty());
	}

	@Test
	void anvilRefusesIneligibleDuplicateWrongCategoryFullAndBadLevelAndClearsAStaleResult() {
		ServerPlayer player = TestHost.player(false);
		ItemStack might = runeItem(rune("might", 1), 1);
		// Refused in order: average quality; a refined sword already holding might (duplicate);
		// guard on a sword (wrong category); a tempered sword already filled by one tempo rune;
		// rune level 6.
		assertTrue(anvilResult(player, gear(Items.IRON_SWORD, QualityTier.AVERAGE), might).isEmpty());
		assertTrue(anvilResult(player, gear(Items.IRON_SWORD, QualityTier.REFINED, rune("might", 3)), might).isEmpty());
		assertTrue(anvilResult(player, gear(Items.IRON_SWORD, QualityTier.TEMPERED), runeItem(rune("guard", 1), 1)).isEmpty());
		assertTrue(anvilResult(player, gear(Items.IRON_SWORD, QualityTier.TEMPERED, rune("tempo", 1)), might).isEmpty());
		assertTrue(anvilResult(player, gear(Items.IRON_SWORD, QualityTier.TEMPERED), runeItem(rune("might", 6), 1)).isEmpty());

		AnvilMenu menu = new AnvilMenu(902, player.getInventory());
		menu.getSlot(0).set(gear(Items.IRON_SWORD, QualityTier.TEMPERED));
		menu.getSlot(1).set(might.copy());
		// Stale result: a valid result first appears, then swapping in an ineligible rune must
		// clear slot 2, and clicking that slot picks nothing up.
		assertFalse(menu.getSlot(2).getItem().isEmpty());
		menu.getSlot(1).set(runeItem(rune("guard", 1), 1));
		assertTrue(menu.getSlot(2).getItem().isEmpty());
		menu.clicked(2, 0, ClickType.PICKUP, player);
		assertTrue(menu.getCarried().isEmpty());
	}

	@Test
	void removeRunePayloadReturnsTheRuneDropsItWhenFullAndWearsTheAnvilButNeverForCreative() {
		ServerPlayer player = TestHost.player(false);
		BlockPos pos = new BlockPos(70000, 64, 500);
		AnvilMenu menu = openAnvil(player, 31, pos, gear(Items.IRON_SWORD, QualityTier.REFINED, rune("might", 2), rune("leech", 1)));
		// Removes socket index 1, the leech rune: leech lands in inventory slot 0 and might stays
		// in the socket list.
		ClientPlayNetworking.send(new RemoveRunePayload(31, 1));
		assertEquals(List.of(rune("might", 2)), menu.getSlot(0).getItem().get(ProgressionComponents.RUNE_SOCKETS).runes());
		assertEquals(rune("leech", 1), player.getInventory().getItem(0).get(ProgressionComponents.RUNE_DATA));

		// All 36 main inventory slots get full cobblestone stacks, so the next removed rune must
		// drop as an item entity near the player; the drops are discarded afterwards.
		for (int i = 0; i < 36; i++) {
			player.getInventory().setItem(i, new ItemStack(Items.COBBLESTONE, 64));
		}
		ClientPlayNetworking.send(new RemoveRunePayload(31, 0));
		assertFalse(menu.getSlot(0).getItem().has(ProgressionComponents.RUNE_SOCKETS));
		List<ItemEntity> dropped = level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(2.0D));
		assertEquals(List.of(rune("might", 2)), dropped.stream().map(item -> item.getItem().get(ProgressionComponents.RUNE_DATA)).toList());
		dropped.forEach(ItemEntity::discard);

		// For the survival player, repeated removals wear the anvil down to chipped; the creative
		// player reaches the 300-pass bound with the anvil untouched.
		assertEquals(Blocks.CHIPPED_ANVIL, usesUntilWorn(player, menu, 31, pos));
		ServerPlayer creative = TestHost.player(true);
		BlockPos creativePos = new BlockPos(70010, 64, 500);
		assertEquals(Blocks.ANVIL, usesUntilWorn(creative, openAnvil(creative, 32, creativePos, ItemStack.EMPTY), 32, creativePos));
	}

	private static Object usesUntilWorn(ServerPlayer player, AnvilMenu menu, int id, BlockPos pos) {
		// Each pass empties inventory slot 0, loads a one-rune sword and removes that rune,
		// stopping once the block is no longer a plain anvil or after 300 passes; it returns the
		// block left at pos.
		for (int i = 0; i < 300 && level().getBlockState(pos).is(Blocks.ANVIL); i++) {
			player.getInventory().setItem(0, ItemStack.EMPTY);
			menu.getSlot(0).set(gear(Items.IRON_SWORD, QualityTier.TEMPERED, rune("might", 1)));
			ClientPlayNetworking.send(new RemoveRunePayload(id, 0));
		}
		return level().getBlockState(pos).getBlock();
	}

	@Test
	void removeRunePayloadChangesNothingForAWrongContainerIndexOrFilledSecondSlot() {
		ServerPlayer player = TestHost.player(false);
		ItemStack gear = gear(Items.IRON_SWORD, QualityTier.TEMPERED, rune("might", 1));
		BlockPos pos = new BlockPos(70020, 64, 500);
		AnvilMenu menu = openAnvil(player, 33, pos, gear.copy());
		// In turn: wrong container id 34, index 1 past the only socket, index -1, and a valid
		// index with the second slot filled; after all four, the gear, inventory slot 0 and the
		// anvil must be unchanged.
		ClientPlayNetworking.send(new RemoveRunePayload(34, 0));
		ClientPlayNetworking.send(new RemoveRunePayload(33, 1));
		ClientPlayNetworking.send(new RemoveRunePayload(33, -1));
		menu.getSlot(1).set(new ItemStack(Items.COBBLESTONE));
		ClientPlayNetworking.send(new RemoveRunePayload(33, 0));
		assertTrue(ItemStack.matches(gear, menu.getSlot(0).getItem()));
		assertTrue(player.getInventory().getItem(0).isEmpty());
		assertTrue(level().getBlockState(pos).is(Blocks.ANVIL));
	}

	private static Map<String, Map.Entry<Holder<Attribute>, Double>> runeModifiers(ItemStack stack, EquipmentSlot slot) {
		Map<String, Map.Entry<Holder<Attribute>, Double>> found = new HashMap<>();
		stack.forEachModifier(slot, (attribute, modifier) -> {
			// Only modifiers whose id path starts with "rune/" are kept, keyed by that path with
			// their attribute and amount; a repeated path keeps the last one seen.
			if (modifier.id().getPath().startsWith("rune/")) {
				found.put(modifier.id().getPath(), Map.entry(attribute, modifier.amount()));
			}
		});
		return found;
	}

	@Test
	void statRunesAddModifiersThroughForEachModifierButNotOverCapacity() {
		assertEquals(Map.of("rune/might/mainhand", Map.entry(Attributes.ATTACK_DAMAGE, RuneEffectValues.might(3)), "rune/tempo/mainhand", Map.entry(Attributes.ATTACK_SPEED, RuneEffectValues.tempo(2))),
				runeModifiers(gear(Items.IRON_SWORD, QualityTier.REFINED, rune("might", 3), rune("tempo", 2)), EquipmentSlot.MAINHAND));
		assertEquals(Map.of("rune/guard/chest", Map.entry(Attributes.ARMOR, RuneEffectValues.guard(1)), "rune/fortitude/chest", Map.entry(Attributes.ARMOR_TOUGHNESS, RuneEffectValues.fortitude(2)),
				"rune/vitality/chest", Map.entry(Attributes.MAX_HEALTH, RuneEffectValues.vitality(3))),
				runeModifiers(gear(Items.IRON_CHESTPLATE, QualityTier.MASTERWORK, rune("guard", 1), rune("fortitude", 2), rune("vitality", 3)), EquipmentSlot.CHEST));
		// A tempered sword only applies its first listed rune, so the might rune beyond its
		// capacity adds no modifier.
		assertEquals(Map.of("rune/tempo/mainhand", Map.entry(Attributes.ATTACK_SPEED, RuneEffectValues.tempo(1))),
				runeModifiers(gear(Items.IRON_SWORD, QualityTier.TEMPERED, rune("tempo", 1), rune("might", 1)), EquipmentSlot.MAINHAND));
	}

	private static double speed(AbstractArrow arrow) {
		return arrow.getDeltaMovement().length();
	}

	@Test
	void ballisticsArrowsFlyFasterWithBaseDamageDividedAndTridentsKeepTheirDamage() {
		ServerPlayer player = TestHost.player(false);
		player.setPos(70000, 100, 600);
		// The level-5 velocity bonus scales shot speed, so speed 3 becomes 3 × factor, while the
		// arrow's base damage is divided by the same factor.
		double factor = 1.0D + RuneEffectValues.ballisticsVelocityBonus(5);
		Arrow plain = new Arrow(level(), player, new ItemStack(Items.ARROW), new ItemStack(Items.BOW));
		Arrow fast = new Arrow(level(), player, new ItemStack(Items.ARROW), gear(Items.BOW, QualityTier.MASTERWORK, rune("ballistics", 5)));
		plain.shoot(1.0D, 0.0D, 0.0D, 3.0F, 0.0F);
		fast.shoot(1.0D, 0.0D, 0.0D, 3.0F, 0.0F);
		assertEquals(3.0D * factor, speed(fast), 1.0E-5D);
		assertEquals(plain.getBaseDamage() / factor, fast.getBaseDamage(), 1.0E-9D);
		ProgressionConfig original = ProgressionConfigManager.copyCurrent();
		ProgressionConfig tridentAsWeapon = ProgressionConfigManager.copyCurrent();
		// The trident gets an item profile with category "weapon" before it is thrown; the
		// original config is saved back in finally.
		tridentAsWeapon.item_profiles.put("minecraft:trident", new ProgressionConfig.ItemProfileSettings());
		tridentAsWeapon.item_profiles.get("minecraft:trident").category = "weapon";
		ProgressionConfigManager.save(tridentAsWeapon);
		try {
			ThrownTrident trident = new ThrownTrident(level(), player, gear(Items.TRIDENT, QualityTier.MASTERWORK, rune("ballistics", 5)));
			trident.shoot(1.0D, 0.0D, 0.0D, 2.5F, 0.0F);
			// The trident's speed is scaled like the arrow's, but its base damage stays 8.0 and is
			// not divided.
			assertEquals(2.5D * factor, speed(trident), 1.0E-5D);
			assertEquals(8.0D, trident.getBaseDamage());
		} finally {
			ProgressionConfigManager.save(original);
		}
	}

	@Test
	void repulsePayloadPushesEnemiesBackInWavesOnceUntilTheCooldownEnds() {
		Zombie zombie = new Zombie(EntityTypes.ZOMBIE, level());
		zombie.setPos(70003, 100, 700);
		level().addFreshEntity(zombie);
		ServerPlayer bare = TestHost.player(false);
		bare.setPos(70000, 100, 700);
		// The first player holds no repulse rune; after its payload and ten ticks, the zombie
		// three blocks east has not moved.
		ClientPlayNetworking.send(ActivateRepulsePayload.INSTANCE);
		TestHost.tick(10);
		assertEquals(Vec3.ZERO, zombie.getDeltaMovement());

		ServerPlayer player = TestHost.player(false);
		player.setPos(70000, 100, 700);
		player.setItemInHand(InteractionHand.OFF_HAND, gear(Items.SHIELD, QualityTier.TEMPERED, rune("repulse", 1)));
		ClientPlayNetworking.send(ActivateRepulsePayload.INSTANCE);
		// With the rune on the off-hand shield, nothing has moved after one tick, but within ten
		// more ticks the zombie is pushed along +x.
		TestHost.tick(1);
		assertEquals(Vec3.ZERO, zombie.getDeltaMovement());
		TestHost.tick(10);
		assertTrue(zombie.getDeltaMovement().x > 0.0D);
		zombie.setDeltaMovement(Vec3.ZERO);
		// A second activation straight after, while the cooldown is still running, must not push
		// the zombie again.
		ClientPlayNetworking.send(ActivateRepulsePayload.INSTANCE);
		TestHost.tick(10);
		assertEquals(Vec3.ZERO, zombie.getDeltaMovement());
		zombie.discard();
	}
}
