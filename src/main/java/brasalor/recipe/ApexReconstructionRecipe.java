/*
 * Rebuilds a configured apex item from one catalyst item plus apex fragments in a crafting grid.
 * resolve counts the fragment slots and the single non-fragment catalyst, then searches the apex
 * config for the one entry whose catalyst and fragment count both match. matches succeeds when
 * that search yields a target, and assemble repeats the search and crafts that target at AVERAGE
 * quality.
 */
package brasalor.recipe;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;
import brasalor.config.ProgressionConfig;
import brasalor.config.ProgressionConfigManager;
import brasalor.content.ProgressionItems;
import brasalor.quality.MaterialFamilyResolver;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class ApexReconstructionRecipe extends CustomRecipe {
	public static final ApexReconstructionRecipe INSTANCE = new ApexReconstructionRecipe();
	public static final MapCodec<ApexReconstructionRecipe> CODEC = MapCodec.unit(INSTANCE);
	public static final StreamCodec<RegistryFriendlyByteBuf, ApexReconstructionRecipe> STREAM_CODEC = StreamCodec.unit(INSTANCE);
	public static final RecipeSerializer<ApexReconstructionRecipe> SERIALIZER = new RecipeSerializer<>(CODEC, STREAM_CODEC);

	private ApexReconstructionRecipe() {
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		return resolve(input) != null;
	}

	@Override
	public ItemStack assemble(CraftingInput input) {
		Resolution resolution = resolve(input);
		if (resolution == null) {
			return ItemStack.EMPTY;
		}
		// Resolution carries only the id, so the registry lookup is repeated here to get the Item.
		Item target = findItem(resolution.targetId());
		if (target == null) {
			return ItemStack.EMPTY;
		}
		ItemStack result = new ItemStack(target);
		// Reconstructed items always start at AVERAGE quality, whichever entry matched.
		result.set(ProgressionComponents.QUALITY, QualityTier.AVERAGE);
		return result;
	}

	private static Resolution resolve(CraftingInput input) {
		Identifier catalystId = null;
		int catalystSlots = 0;
		int fragmentSlots = 0;
		for (ItemStack stack : input.items()) {
			if (stack.isEmpty()) {
				continue;
			}
			if (stack.is(ProgressionItems.APEX_FRAGMENT)) {
				// Fragments are counted by slot, not by stack size, so one slot holding 5
				// fragments counts as 1.
				fragmentSlots++;
				continue;
			}
			// A second non-fragment item rejects the grid immediately.
			if (++catalystSlots > 1) {
				return null;
			}
			catalystId = BuiltInRegistries.ITEM.getKey(stack.getItem());
		}
		// Needs exactly one catalyst and at least one fragment slot; a grid holding only fragments
		// fails here.
		if (catalystSlots != 1 || catalystId == null || fragmentSlots <= 0) {
			return null;
		}

		Resolution match = null;
		for (Map.Entry<String, ProgressionConfig.ApexItemSettings> entry : ProgressionConfigManager.apexItems().entrySet()) {
			ProgressionConfig.ApexItemSettings settings = entry.getValue();
			if (settings == null) {
				continue;
			}
			Identifier configuredCatalyst = MaterialFamilyResolver.parseIdentifier(settings.crafting_catalyst);
			// The requirement is clamped to 1..8, the most fragment slots a 3x3 grid leaves beside
			// the catalyst; a configured 12 becomes 8 and a configured 0 becomes 1.
			int required = Math.max(1, Math.min(8, settings.fragments_required));
			if (!catalystId.equals(configuredCatalyst) || fragmentSlots != required) {
				continue;
			}
			Identifier targetId = MaterialFamilyResolver.parseIdentifier(entry.getKey());
			// Entries whose key doesn't parse or doesn't name a registered item are skipped rather
			// than matched.
			if (targetId == null || findItem(targetId) == null) {
				continue;
			}
			// If two entries accept the same catalyst and fragment count, the grid is ambiguous
			// and the recipe refuses to match instead of picking one.
			if (match != null) {
				return null;
			}
			match = new Resolution(targetId);
		}
		return match;
	}

	/**
	 * Walks every registered item and compares its registry key; returns null when no item has
	 * that id.
	 */
	private static Item findItem(Identifier wanted) {
		for (Item item : BuiltInRegistries.ITEM) {
			if (BuiltInRegistries.ITEM.getKey(item).equals(wanted)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Holds the resolved target id passed from resolve to assemble.
	 */
	private record Resolution(Identifier targetId) {
	}

	@Override
	public RecipeSerializer<? extends CustomRecipe> getSerializer() {
		return SERIALIZER;
	}
}
