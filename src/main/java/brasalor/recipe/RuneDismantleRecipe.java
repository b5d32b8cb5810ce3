/*
 * Breaks a single rune into a rune shard that carries the same rune data. matches accepts a grid
 * with exactly one occupied slot holding a rune that has rune data; assemble runs its own scan
 * with the same rules and copies that data onto a new shard.
 */
package brasalor.recipe;

import brasalor.component.ProgressionComponents;
import brasalor.component.RuneData;
import brasalor.content.ProgressionItems;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class RuneDismantleRecipe extends CustomRecipe {
	public static final RuneDismantleRecipe INSTANCE = new RuneDismantleRecipe();
	public static final MapCodec<RuneDismantleRecipe> CODEC = MapCodec.unit(INSTANCE);
	public static final StreamCodec<RegistryFriendlyByteBuf, RuneDismantleRecipe> STREAM_CODEC = StreamCodec.unit(INSTANCE);
	public static final RecipeSerializer<RuneDismantleRecipe> SERIALIZER = new RecipeSerializer<>(CODEC, STREAM_CODEC);

	private RuneDismantleRecipe() {
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		int occupied = 0;
		for (ItemStack stack : input.items()) {
			if (stack.isEmpty()) {
				continue;
			}
			occupied++;
			// Any non-rune item, or a rune without rune data, fails the whole grid; stack size
			// never matters because slots are counted, not items.
			if (!stack.is(ProgressionItems.RUNE) || stack.get(ProgressionComponents.RUNE_DATA) == null) {
				return false;
			}
		}
		// An empty grid gives 0 and two runes give 2, and both fail.
		return occupied == 1;
	}

	@Override
	public ItemStack assemble(CraftingInput input) {
		RuneData data = null;
		for (ItemStack stack : input.items()) {
			if (stack.isEmpty()) {
				continue;
			}
			if (!stack.is(ProgressionItems.RUNE)) {
				return ItemStack.EMPTY;
			}
			// Non-null data means a rune was already found, so a second occupied slot ends the
			// craft with an empty result.
			if (data != null) {
				return ItemStack.EMPTY;
			}
			data = stack.get(ProgressionComponents.RUNE_DATA);
			if (data == null) {
				return ItemStack.EMPTY;
			}
		}
		if (data == null) {
			return ItemStack.EMPTY;
		}
		ItemStack result = new ItemStack(ProgressionItems.RUNE_SHARD);
		// The shard gets the data object read from the rune, so whatever the rune held carries
		// over unchanged.
		result.set(ProgressionComponents.RUNE_DATA, data);
		return result;
	}

	@Override
	public RecipeSerializer<? extends CustomRecipe> getSerializer() {
		return SERIALIZER;
	}
}
