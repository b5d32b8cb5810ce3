/*
 * Drives the vanilla smithing menu with quality upgrade stones. smith writes template, base and
 * addition into slots 0 to 2 and reads the result from slot 3, relying on the menu to recompute
 * its output whenever an input slot is set. Each test reuses one menu, and every call overwrites
 * all three inputs. The tests cover a stone raising an iron sword one tier with full repair, a
 * netherite upgrade resetting quality, and inputs that must give nothing.
 */
package brasalor.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brasalor.BrasaLor;
import brasalor.TestHost;
import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;
import brasalor.component.RuneData;
import brasalor.component.RuneSocketsData;
import brasalor.component.UpgradeClass;
import brasalor.component.UpgradeStoneData;
import brasalor.content.ProgressionItems;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class QualitySmithingTest {
	private static ItemStack stone(UpgradeClass upgradeClass, QualityTier target) {
		ItemStack stone = new ItemStack(ProgressionItems.UPGRADE_STONE);
		stone.set(ProgressionComponents.UPGRADE_STONE, new UpgradeStoneData(upgradeClass, target));
		return stone;
	}

	private static SmithingMenu menu() {
		ServerPlayer player = TestHost.player(false);
		// ContainerLevelAccess.NULL gives the menu no block position; the player only supplies an
		// inventory and a level.
		return new SmithingMenu(0, player.getInventory(), ContainerLevelAccess.NULL, player.level(), TestHost.SERVER.getRecipeManager());
	}

	private static ItemStack smith(SmithingMenu menu, ItemStack template, ItemStack base, ItemStack addition) {
		menu.getSlot(0).set(template);
		menu.getSlot(1).set(base);
		menu.getSlot(2).set(addition);
		return menu.getSlot(3).getItem();
	}

	@Test
	void upgradeStoneRaisesAnEligibleItemOneTierFullyRepairedAndNetheriteResetsQuality() {
		SmithingMenu menu = menu();
		ItemStack sword = new ItemStack(Items.IRON_SWORD);
		// Damage 100 on an iron sword with no quality set; a class II stone targeting REINFORCED
		// must give REINFORCED with damage reset to 0.
		sword.setDamageValue(100);
		assertTrue(menu.getSlot(1).mayPlace(sword));
		ItemStack upgraded = smith(menu, stone(UpgradeClass.CLASS_II, QualityTier.REINFORCED), sword, ItemStack.EMPTY);
		assertEquals(QualityTier.REINFORCED, upgraded.get(ProgressionComponents.QUALITY));
		assertEquals(0, upgraded.getDamageValue());

		ItemStack diamond = new ItemStack(Items.DIAMOND_SWORD);
		diamond.set(ProgressionComponents.QUALITY, QualityTier.MASTERWORK);
		// A masterwork diamond sword upgraded with netherite must come out as a netherite sword at
		// AVERAGE quality.
		ItemStack netherite = smith(menu, new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE), diamond, new ItemStack(Items.NETHERITE_INGOT));
		assertTrue(netherite.is(Items.NETHERITE_SWORD));
		assertEquals(QualityTier.AVERAGE, netherite.get(ProgressionComponents.QUALITY));

		RuneData might = new RuneData(BrasaLor.id("might"), 1);
		// Once a rune is socketed in the diamond sword, the same netherite upgrade must give
		// nothing.
		diamond.set(ProgressionComponents.RUNE_SOCKETS, new RuneSocketsData(List.of(might)));
		assertTrue(smith(menu, new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE), diamond, new ItemStack(Items.NETHERITE_INGOT)).isEmpty());
	}

	@Test
	void ineligibleItemsMismatchedOrMissingStonesGiveNothing() {
		SmithingMenu menu = menu();
		ItemStack sword = new ItemStack(Items.IRON_SWORD);
		assertFalse(menu.getSlot(1).mayPlace(new ItemStack(Items.STRING)));
		// String cannot be placed in the base slot. The other cases vary one input each: class
		// III, a TEMPERED target, an ingot addition, no template, or a stone with no data.
		assertTrue(smith(menu, stone(UpgradeClass.CLASS_II, QualityTier.REINFORCED), new ItemStack(Items.STRING), ItemStack.EMPTY).isEmpty());
		assertTrue(smith(menu, stone(UpgradeClass.CLASS_III, QualityTier.REINFORCED), sword, ItemStack.EMPTY).isEmpty());
		assertTrue(smith(menu, stone(UpgradeClass.CLASS_II, QualityTier.TEMPERED), sword, ItemStack.EMPTY).isEmpty());
		assertTrue(smith(menu, stone(UpgradeClass.CLASS_II, QualityTier.REINFORCED), sword, new ItemStack(Items.IRON_INGOT)).isEmpty());
		assertTrue(smith(menu, ItemStack.EMPTY, sword, ItemStack.EMPTY).isEmpty());
		assertTrue(smith(menu, new ItemStack(ProgressionItems.UPGRADE_STONE), sword, ItemStack.EMPTY).isEmpty());
		ItemStack masterwork = sword.copy();
		masterwork.set(ProgressionComponents.QUALITY, QualityTier.MASTERWORK);
		// A masterwork sword with a masterwork-target stone must give nothing.
		assertTrue(smith(menu, stone(UpgradeClass.CLASS_II, QualityTier.MASTERWORK), masterwork, ItemStack.EMPTY).isEmpty());
	}
}
