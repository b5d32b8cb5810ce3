/*
 * Defines a single shared crafting recipe that turns nine rune shards with equal rune data into
 * one rune item. matches scans the grid for exactly nine non-empty shards that share one RuneData,
 * and that data's level must lie within its registered rune's range. assemble reads the same data
 * again to build the output, applying upgraded() only while the level is below the rune's maximum.
 * The codecs carry no fields, so every serialized form resolves to the one INSTANCE.
 */
package brasalor.recipe;

import brasalor.component.ProgressionComponents;
import brasalor.component.RuneData;
import brasalor.content.ProgressionItems;
import brasalor.rune.RuneRegistry;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Combines nine rune shards into a rune. Shards only combine when their rune data is identical,
 * so they must share the same type and level.
 */
public final class RuneUpgradeRecipe extends CustomRecipe {
    /**
     * Holds the rune definitions used to look up each rune's maxLevel; a rune id it does not know
     * makes both matching and assembling fail.
     */
    private static final RuneRegistry RUNES = new RuneRegistry();
    public static final RuneUpgradeRecipe INSTANCE = new RuneUpgradeRecipe();
    /**
     * Unit codecs write nothing and always decode to INSTANCE, because the recipe has no
     * configurable fields.
     */
    public static final MapCodec<RuneUpgradeRecipe> CODEC = MapCodec.unit(INSTANCE);
    public static final StreamCodec<RegistryFriendlyByteBuf, RuneUpgradeRecipe> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);
    public static final RecipeSerializer<RuneUpgradeRecipe> SERIALIZER =
            new RecipeSerializer<>(CODEC, STREAM_CODEC);

    private RuneUpgradeRecipe() {
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Holds the first shard's data, and every later shard must equal it, so mixed types or
        // levels reject the grid.
        RuneData expected = null;
        int count = 0;
        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) {
                continue;
            }
            if (!stack.is(ProgressionItems.RUNE_SHARD)) {
                return false;
            }
            RuneData data = stack.get(ProgressionComponents.RUNE_DATA);
            if (data == null) {
                return false;
            }
            if (expected == null) {
                expected = data;
            } else if (!expected.equals(data)) {
                return false;
            }
            count++;
        }
        // Exactly nine shards are needed, so a three-by-three grid with any empty slot fails, and
        // so does any smaller grid.
        return count == 9 && expected != null && canReconstruct(expected);
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        // Only empty slots are skipped here, so data from any non-empty stack takes part in the
        // equality check.
        RuneData data = null;
        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) {
                continue;
            }
            RuneData found = stack.get(ProgressionComponents.RUNE_DATA);
            if (found == null) {
                return ItemStack.EMPTY;
            }
            if (data == null) {
                data = found;
            } else if (!data.equals(found)) {
                return ItemStack.EMPTY;
            }
        }
        if (data == null || !canReconstruct(data)) {
            return ItemStack.EMPTY;
        }
        RuneData source = data;
        // At maximum level the shards still craft, but the rune keeps the same data. For example,
        // with maxLevel 5, level-3 shards give upgraded() data while level-5 shards give level-5
        // data.
        RuneData outputData = RUNES.get(source.runeId())
                .map(definition -> source.level() < definition.maxLevel() ? source.upgraded() : source)
                .orElse(null);
        if (outputData == null) {
            return ItemStack.EMPTY;
        }
        ItemStack result = new ItemStack(ProgressionItems.RUNE);
        result.set(ProgressionComponents.RUNE_DATA, outputData);
        return result;
    }

    private static boolean canReconstruct(RuneData data) {
        // An unregistered id yields false, and a level below 1 or above maxLevel also yields
        // false.
        return RUNES.get(data.runeId())
                .map(definition -> data.level() >= 1 && data.level() <= definition.maxLevel())
                .orElse(false);
    }

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return SERIALIZER;
    }
}
