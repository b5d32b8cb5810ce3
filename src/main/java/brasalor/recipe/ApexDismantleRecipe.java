/*
 * Turns exactly one configured apex item in a crafting grid into a stack of apex fragments. Both
 * matches and assemble run the same scan, configuredInput, which looks up the one occupied slot's
 * item id in the apex config; assemble then clamps that entry's fragment yield to a valid stack
 * size. The recipe keeps no state, so one shared instance backs both codecs and the serializer.
 */
package brasalor.recipe;

import brasalor.config.ProgressionConfig;
import brasalor.config.ProgressionConfigManager;
import brasalor.content.ProgressionItems;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class ApexDismantleRecipe extends CustomRecipe {
	/**
	 * The unit codecs encode nothing and always decode to this same instance.
	 */
	public static final ApexDismantleRecipe INSTANCE = new ApexDismantleRecipe();
	public static final MapCodec<ApexDismantleRecipe> CODEC = MapCodec.unit(INSTANCE);
	public static final StreamCodec<RegistryFriendlyByteBuf, ApexDismantleRecipe> STREAM_CODEC = StreamCodec.unit(INSTANCE);
	public static final RecipeSerializer<ApexDismantleRecipe> SERIALIZER = new RecipeSerializer<>(CODEC, STREAM_CODEC);

	private ApexDismantleRecipe() {
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		return configuredInput(input) != null;
	}

	@Override
	public ItemStack assemble(CraftingInput input) {
		ProgressionConfig.ApexItemSettings settings = configuredInput(input);
		if (settings == null) {
			return ItemStack.EMPTY;
		}
		// Clamps the configured yield to 1..64: a yield of 0 gives 1 fragment and 100 gives 64.
		int yield = Math.max(1, Math.min(64, settings.fragment_yield));
		return new ItemStack(ProgressionItems.APEX_FRAGMENT, yield);
	}

	/**
	 * Returns null for an empty grid, for two or more occupied slots, or when the lone item has no
	 * apex entry; a second occupied slot returns null at once, before its id is looked up.
	 */
	private static ProgressionConfig.ApexItemSettings configuredInput(CraftingInput input) {
		ProgressionConfig.ApexItemSettings found = null;
		int occupied = 0;
		for (ItemStack stack : input.items()) {
			if (stack.isEmpty()) {
				continue;
			}
			if (++occupied > 1) {
				return null;
			}
			Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
			found = ProgressionConfigManager.apexItem(id).orElse(null);
			if (found == null) {
				return null;
			}
		}
		return occupied == 1 ? found : null;
	}

	@Override
	public RecipeSerializer<? extends CustomRecipe> getSerializer() {
		return SERIALIZER;
	}
}
