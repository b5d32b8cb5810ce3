/*
 * Checks the mod's creative tab and items: the tab's name and number of stacks, the names at fixed
 * positions along its order, which stacks glint, and the base names of the six items.
 */
package brasalor.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brasalor.TestHost;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class ProgressionItemsTest {
	@Test
	void itemsShowTheirNamesAndGlintAndTheTabHoldsEveryVariant() {
		// Touching SERVER runs TestHost's static block, so the mod is loaded before the tab is
		// read.
		TestHost.SERVER.getClass();
		CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(ProgressionCreativeTab.KEY.identifier());
		tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
		List<ItemStack> stacks = List.copyOf(tab.getDisplayItems());
		// The tab holds 232 stacks; indexes 0, 100, 200, 212 and 222 fall on runes, rune shards,
		// reinforcement materials, catalysts and upgrade stones.
		assertEquals(232, stacks.size());
		assertEquals("Better Progression", tab.getDisplayName().getString());
		assertEquals("Might Rune I", stacks.get(0).getHoverName().getString());
		assertEquals("Might Rune Shard I", stacks.get(100).getHoverName().getString());
		assertEquals("Class I Reinforcement Material", stacks.get(200).getHoverName().getString());
		// The reinforcement material has no glint, while the catalyst at 212 has one.
		assertFalse(stacks.get(200).hasFoil());
		assertEquals("Class I Masterwork Catalyst", stacks.get(212).getHoverName().getString());
		assertTrue(stacks.get(212).hasFoil());
		assertEquals("Class II Refined Upgrade Stone", stacks.get(222).getHoverName().getString());
		// Bare stacks with no components show each item's base name.
		assertEquals(List.of("Rune", "Rune Shard", "Apex Fragment", "Quality Material", "Upgrade Stone", "Masterwork Catalyst"),
			List.of(ProgressionItems.RUNE, ProgressionItems.RUNE_SHARD, ProgressionItems.APEX_FRAGMENT, ProgressionItems.QUALITY_MATERIAL,
				ProgressionItems.UPGRADE_STONE, ProgressionItems.MASTERWORK_CATALYST).stream().map(item -> new ItemStack(item).getHoverName().getString()).toList());
		// A bare catalyst with no components glints as well.
		assertTrue(new ItemStack(ProgressionItems.MASTERWORK_CATALYST).hasFoil());
	}
}
