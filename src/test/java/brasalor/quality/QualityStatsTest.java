/*
 * Tests quality effects on items and the mining gate on players. stack sets a QUALITY tier on a
 * fresh vanilla item, and the first test compares max damage, summed main-hand attack modifiers
 * and destroy speed across tiers. The second test switches the held tool on survival and creative
 * players and checks the chat messages the survival player has received.
 */
package brasalor.quality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brasalor.TestHost;
import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class QualityStatsTest {
	private static ItemStack stack(Item item, QualityTier quality) {
		ItemStack stack = new ItemStack(item);
		stack.set(ProgressionComponents.QUALITY, quality);
		return stack;
	}

	private static double attackDamage(ItemStack stack) {
		// A one-element array lets the lambda add to the total, because a lambda cannot assign to
		// a local variable.
		double[] total = {0.0D};
		stack.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
			if (attribute.equals(Attributes.ATTACK_DAMAGE)) {
				total[0] += modifier.amount();
			}
		});
		return total[0];
	}

	private static List<String> messages(ServerPlayer player) {
		return player.getReceivedMessages().stream().map(Component::getString).toList();
	}

	@Test
	void qualityRaisesDurabilityAttackAndMiningSpeed() {
		// Touches TestHost.SERVER so TestHost is initialised before any stack is created.
		TestHost.SERVER.getClass();
		ItemStack average = stack(Items.IRON_SWORD, QualityTier.AVERAGE);
		ItemStack masterwork = stack(Items.IRON_SWORD, QualityTier.MASTERWORK);
		// An average iron sword keeps the vanilla durability of 250; masterwork must be above it.
		assertEquals(250, average.getMaxDamage());
		assertTrue(masterwork.getMaxDamage() > 250);
		assertTrue(attackDamage(masterwork) > attackDamage(average));
		assertTrue(stack(Items.IRON_PICKAXE, QualityTier.REFINED).getDestroySpeed(Blocks.STONE.defaultBlockState())
				> stack(Items.IRON_PICKAXE, QualityTier.AVERAGE).getDestroySpeed(Blocks.STONE.defaultBlockState()));
	}

	@Test
	void miningGateStopsSurvivalToolsBelowTheBlocksTierButNotCreative() {
		ServerPlayer survival = TestHost.player(false);
		survival.getInventory().setSelectedItem(stack(Items.STONE_PICKAXE, QualityTier.AVERAGE));
		// Obsidian is checked twice and stone once, yet exactly one message must arrive: the
		// repeat gives no second message, and stone passes silently.
		assertEquals(0.0F, survival.getDestroySpeed(Blocks.OBSIDIAN.defaultBlockState()));
		assertEquals(0.0F, survival.getDestroySpeed(Blocks.OBSIDIAN.defaultBlockState()));
		assertTrue(survival.getDestroySpeed(Blocks.STONE.defaultBlockState()) > 0.0F);
		assertEquals(List.of("Your tool's quality is too low to mine this block"), messages(survival));
		// After 20 ticks, another blocked check must add a second message.
		TestHost.tick(20);
		survival.getDestroySpeed(Blocks.OBSIDIAN.defaultBlockState());
		assertEquals(2, messages(survival).size());

		// A reinforced iron pickaxe is still blocked on diamond ore, while an average diamond
		// pickaxe passes it.
		survival.getInventory().setSelectedItem(stack(Items.IRON_PICKAXE, QualityTier.REINFORCED));
		assertEquals(0.0F, survival.getDestroySpeed(Blocks.DIAMOND_ORE.defaultBlockState()));
		survival.getInventory().setSelectedItem(stack(Items.DIAMOND_PICKAXE, QualityTier.AVERAGE));
		assertTrue(survival.getDestroySpeed(Blocks.DIAMOND_ORE.defaultBlockState()) > 0.0F);

		ServerPlayer creative = TestHost.player(true);
		// The creative player mines obsidian with an average iron pickaxe, which survival mode
		// would block.
		creative.getInventory().setSelectedItem(stack(Items.IRON_PICKAXE, QualityTier.AVERAGE));
		assertTrue(creative.getDestroySpeed(Blocks.OBSIDIAN.defaultBlockState()) > 0.0F);
	}
}
