/*
 * Runs crafting recipes through the server's recipe manager on a 3 by 3 grid. craft pads the given
 * stacks to nine slots in row order, finds a matching crafting recipe and assembles it, or returns
 * EMPTY when none matches. Helpers build rune, shard and quality-material stacks with their
 * components set. The apex fragment recipes depend on a config entry for the netherite sword that
 * is saved before all tests and replaced by the earlier config after them.
 */
package brasalor.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brasalor.BrasaLor;
import brasalor.TestHost;
import brasalor.component.ProgressionComponents;
import brasalor.component.QualityMaterialData;
import brasalor.component.QualityTier;
import brasalor.component.RuneData;
import brasalor.component.UpgradeClass;
import brasalor.component.UpgradeStoneData;
import brasalor.config.ProgressionConfig;
import brasalor.config.ProgressionConfigManager;
import brasalor.content.ProgressionItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CraftingRecipesTest {
	private static ProgressionConfig previous;

	@BeforeAll
	static void configureApexSword() {
		// The untouched copy is kept for restoreConfig. A second copy is edited: breaking a sword
		// yields 3 fragments, and rebuilding it takes 4 fragments plus a diamond.
		previous = ProgressionConfigManager.copyCurrent();
		ProgressionConfig config = ProgressionConfigManager.copyCurrent();
		ProgressionConfig.ApexItemSettings apex = new ProgressionConfig.ApexItemSettings();
		apex.fragment_yield = 3;
		apex.fragments_required = 4;
		apex.crafting_catalyst = "minecraft:diamond";
		config.apex_items.put("minecraft:netherite_sword", apex);
		ProgressionConfigManager.save(config);
	}

	@AfterAll
	static void restoreConfig() {
		ProgressionConfigManager.save(previous);
	}

	/**
	 * Fills slots row by row, top row first, so the second argument lands in the top middle slot.
	 * At most nine stacks may be passed, because nCopies throws on a negative count.
	 */
	private static ItemStack craft(ItemStack... slots) {
		List<ItemStack> items = new ArrayList<>(List.of(slots));
		items.addAll(Collections.nCopies(9 - slots.length, ItemStack.EMPTY));
		CraftingInput grid = CraftingInput.of(3, 3, items);
		return TestHost.SERVER.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, TestHost.SERVER.overworld())
			.map(holder -> holder.value().assemble(grid)).orElse(ItemStack.EMPTY);
	}

	private static ItemStack[] copies(int count, ItemStack stack) {
		// nCopies repeats one instance, so every slot shares the same stack object.
		return Collections.nCopies(count, stack).toArray(ItemStack[]::new);
	}

	private static ItemStack rune(Item item, int level) {
		ItemStack stack = new ItemStack(item);
		stack.set(ProgressionComponents.RUNE_DATA, new RuneData(BrasaLor.id("might"), level));
		return stack;
	}

	private static ItemStack material(Item item, UpgradeClass upgradeClass, QualityMaterialData.Stage stage) {
		ItemStack stack = new ItemStack(item);
		stack.set(ProgressionComponents.QUALITY_MATERIAL, new QualityMaterialData(upgradeClass, stage));
		return stack;
	}

	private static ItemStack reinforcement() {
		return material(ProgressionItems.QUALITY_MATERIAL, UpgradeClass.CLASS_II, QualityMaterialData.Stage.REINFORCEMENT);
	}

	@Test
	void eachRecipeFileCraftsItsResult() {
		// Nine level-2 shards make a level-3 rune; one level-4 rune alone in the top middle slot
		// makes a shard that keeps level 4.
		assertEquals(new RuneData(BrasaLor.id("might"), 3), craft(copies(9, rune(ProgressionItems.RUNE_SHARD, 2))).get(ProgressionComponents.RUNE_DATA));
		ItemStack shard = craft(ItemStack.EMPTY, rune(ProgressionItems.RUNE, 4));
		assertTrue(shard.is(ProgressionItems.RUNE_SHARD));
		assertEquals(4, shard.get(ProgressionComponents.RUNE_DATA).level());
		// Four class II reinforcements give class II tempering, while nine step up to class III
		// reinforcement.
		assertEquals(new QualityMaterialData(UpgradeClass.CLASS_II, QualityMaterialData.Stage.TEMPERING),
			craft(copies(4, reinforcement())).get(ProgressionComponents.QUALITY_MATERIAL));
		assertEquals(new QualityMaterialData(UpgradeClass.CLASS_III, QualityMaterialData.Stage.REINFORCEMENT),
			craft(copies(9, reinforcement())).get(ProgressionComponents.QUALITY_MATERIAL));
		ItemStack m = reinforcement();
		// The grid is a plus shape: material in the four edge slots, cobblestone in the center and
		// empty corners. It gives a class II stone that targets REINFORCED.
		assertEquals(new UpgradeStoneData(UpgradeClass.CLASS_II, QualityTier.REINFORCED),
			craft(ItemStack.EMPTY, m, ItemStack.EMPTY, m, new ItemStack(Items.COBBLESTONE), m, ItemStack.EMPTY, m).get(ProgressionComponents.UPGRADE_STONE));

		// A netherite sword alone gives exactly 3 fragments, and a diamond plus 4 fragments
		// rebuilds the sword at AVERAGE quality.
		ItemStack fragments = craft(new ItemStack(Items.NETHERITE_SWORD));
		assertTrue(fragments.is(ProgressionItems.APEX_FRAGMENT));
		assertEquals(3, fragments.getCount());
		ItemStack fragment = new ItemStack(ProgressionItems.APEX_FRAGMENT);
		ItemStack rebuilt = craft(new ItemStack(Items.DIAMOND), fragment, fragment, fragment, fragment);
		assertTrue(rebuilt.is(Items.NETHERITE_SWORD));
		assertEquals(QualityTier.AVERAGE, rebuilt.get(ProgressionComponents.QUALITY));
	}

	@Test
	void wrongGridsCraftNothing() {
		ItemStack m = reinforcement();
		ItemStack fragment = new ItemStack(ProgressionItems.APEX_FRAGMENT);
		// Each grid changes one thing from a working recipe: too few or mixed-level shards, extra
		// or data-less runes, three materials, the wrong stage, class IV, a mixed class, a shifted
		// cross, an iron center, an unconfigured sword, two swords, three fragments, or an iron
		// catalyst.
		List<ItemStack[]> grids = List.of(
			copies(8, rune(ProgressionItems.RUNE_SHARD, 2)),
			new ItemStack[]{rune(ProgressionItems.RUNE_SHARD, 1), rune(ProgressionItems.RUNE_SHARD, 2), rune(ProgressionItems.RUNE_SHARD, 2),
				rune(ProgressionItems.RUNE_SHARD, 2), rune(ProgressionItems.RUNE_SHARD, 2), rune(ProgressionItems.RUNE_SHARD, 2),
				rune(ProgressionItems.RUNE_SHARD, 2), rune(ProgressionItems.RUNE_SHARD, 2), rune(ProgressionItems.RUNE_SHARD, 2)},
			copies(2, rune(ProgressionItems.RUNE, 1)),
			new ItemStack[]{new ItemStack(ProgressionItems.RUNE)},
			copies(3, m),
			copies(4, material(ProgressionItems.MASTERWORK_CATALYST, UpgradeClass.CLASS_II, QualityMaterialData.Stage.MASTERWORK_CATALYST)),
			copies(9, material(ProgressionItems.QUALITY_MATERIAL, UpgradeClass.CLASS_IV, QualityMaterialData.Stage.REINFORCEMENT)),
			new ItemStack[]{m, m, m, material(ProgressionItems.QUALITY_MATERIAL, UpgradeClass.CLASS_I, QualityMaterialData.Stage.REINFORCEMENT)},
			new ItemStack[]{m, m, ItemStack.EMPTY, m, new ItemStack(Items.COBBLESTONE), m, ItemStack.EMPTY, m},
			new ItemStack[]{ItemStack.EMPTY, m, ItemStack.EMPTY, m, new ItemStack(Items.IRON_INGOT), m, ItemStack.EMPTY, m},
			new ItemStack[]{new ItemStack(Items.DIAMOND_SWORD)},
			new ItemStack[]{new ItemStack(Items.NETHERITE_SWORD), new ItemStack(Items.NETHERITE_SWORD)},
			new ItemStack[]{new ItemStack(Items.DIAMOND), fragment, fragment, fragment},
			new ItemStack[]{new ItemStack(Items.IRON_INGOT), fragment, fragment, fragment, fragment});
		for (ItemStack[] grid : grids) {
			// The message supplier lists the failing grid, and it is built only when the assertion
			// fails.
			assertTrue(craft(grid).isEmpty(), () -> List.of(grid).toString());
		}
	}
}
