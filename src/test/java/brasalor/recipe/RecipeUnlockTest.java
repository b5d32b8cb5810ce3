/*
 * Checks that a freshly joined player already knows exactly two recipes, and that those are the
 * very holders the server's recipe manager stores. It also checks that the copper smithing table
 * recipe turns a copper-and-planks grid into a vanilla smithing table.
 */
package brasalor.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brasalor.TestHost;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.junit.jupiter.api.Test;

class RecipeUnlockTest {
	@Test
	void joiningPlayerIsAwardedTheUpgradeStoneAndCopperSmithingTableRecipes() {
		ServerPlayer player = TestHost.player(false);
		// Keying by identifier string lets the sorted key list be compared with the exact expected
		// pair; Collectors.toMap throws on a repeated key, so a recipe awarded twice also fails
		// here.
		Map<String, RecipeHolder<?>> known = player.getKnownRecipes().stream()
			.collect(Collectors.toMap(holder -> holder.id().identifier().toString(), Function.identity()));
		assertEquals(List.of("better-progression:copper_smithing_table", "better-progression:upgrade_stone"), known.keySet().stream().sorted().toList());
		// assertSame, not assertEquals: each awarded holder must be the same object the recipe
		// manager returns for its key, not an equal copy.
		known.values().forEach(holder -> assertSame(holder, TestHost.SERVER.getRecipeManager().byKey(holder.id()).orElseThrow()));
		assertTrue(known.get("better-progression:upgrade_stone").value() instanceof UpgradeStoneCraftingRecipe);

		ItemStack copper = new ItemStack(Items.COPPER_INGOT);
		ItemStack planks = new ItemStack(Items.OAK_PLANKS);
		// Two columns by three rows in row-major order: copper fills the top row and planks fill
		// the lower two rows.
		CraftingInput grid = CraftingInput.of(2, 3, List.of(copper, copper, planks, planks, planks, planks));
		CraftingRecipe table = (CraftingRecipe) known.get("better-progression:copper_smithing_table").value();
		assertTrue(table.matches(grid, player.level()));
		assertTrue(table.assemble(grid).is(Items.SMITHING_TABLE));
	}
}
