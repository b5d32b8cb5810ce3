/*
 * Registers a creative tab that lists ready-made variants of the progression items. When the game
 * builds the tab contents, populate adds entries in a fixed order: full runes, rune shards,
 * quality materials, masterwork catalysts and upgrade stones. Each entry is a fresh stack of a
 * registered item. A data component on the stack holds its rune and level, its class and stage, or
 * its class and target quality. Rune entries also get a literal display name built from the rune
 * id. The tab exists in the registry only after initialize has run.
 */
package brasalor.content;

import brasalor.BrasaLor;
import brasalor.component.ProgressionComponents;
import brasalor.component.QualityMaterialData;
import brasalor.component.QualityTier;
import brasalor.component.RuneData;
import brasalor.component.UpgradeClass;
import brasalor.component.UpgradeStoneData;
import brasalor.rune.RuneDefinition;
import brasalor.rune.RuneRegistry;

import java.util.Locale;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class ProgressionCreativeTab {
    private ProgressionCreativeTab() {
    }

    /**
     * Key in the creative-tab registry, namespaced by BrasaLor.id; initialize registers TAB under
     * this same key.
     */
    public static final ResourceKey<CreativeModeTab> KEY = ResourceKey.create(
            BuiltInRegistries.CREATIVE_MODE_TAB.key(),
            BrasaLor.id("progression")
    );

    /**
     * The icon supplier builds a class IV masterwork catalyst stack when it is called, and
     * displayItems delegates all content to populate.
     */
    public static final CreativeModeTab TAB = FabricCreativeModeTab.builder()
            .icon(() -> masterworkCatalyst(UpgradeClass.CLASS_IV))
            .title(Component.translatable("itemGroup.better-progression.progression"))
            .displayItems((parameters, output) -> populate(output))
            .build();

    public static void initialize() {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, KEY, TAB);
    }

    private static void populate(CreativeModeTab.Output output) {
        // All full runes are listed before any shard; swapping these two calls reorders the tab.
        addRunes(output, false);
        addRunes(output, true);
        addQualityMaterials(output);
        addMasterworkCatalysts(output);
        addUpgradeStones(output);
    }

    /**
     * Emits one stack per definition per level from 1 to maxLevel, so a definition with maxLevel
     * below 1 adds nothing; a new RuneRegistry is constructed on each call.
     */
    private static void addRunes(CreativeModeTab.Output output, boolean shard) {
        RuneRegistry registry = new RuneRegistry();

        for (RuneDefinition definition : registry.all()) {
            for (int level = 1; level <= definition.maxLevel(); level++) {
                ItemStack stack = new ItemStack(shard ? ProgressionItems.RUNE_SHARD : ProgressionItems.RUNE);
                stack.set(ProgressionComponents.RUNE_DATA, new RuneData(definition.id(), level));
                // The name is literal, not translated: an id path of flame_burst at level 3 in the
                // shard pass gives "Flame Burst Rune Shard III".
                stack.set(DataComponents.ITEM_NAME, Component.literal(
                        humanize(definition.id().getPath()) + " Rune" + (shard ? " Shard" : "") + " " + roman(level)
                ));
                output.accept(stack);
            }
        }
    }

    private static void addQualityMaterials(CreativeModeTab.Output output) {
        for (UpgradeClass upgradeClass : UpgradeClass.values()) {
            // Only the three ordinary stages are listed here; the catalyst stage comes from
            // masterworkCatalyst, which uses its own item.
            for (QualityMaterialData.Stage stage : new QualityMaterialData.Stage[]{
                    QualityMaterialData.Stage.REINFORCEMENT,
                    QualityMaterialData.Stage.TEMPERING,
                    QualityMaterialData.Stage.REFINEMENT
            }) {
                ItemStack stack = new ItemStack(ProgressionItems.QUALITY_MATERIAL);
                stack.set(ProgressionComponents.QUALITY_MATERIAL, new QualityMaterialData(upgradeClass, stage));
                output.accept(stack);
            }
        }
    }

    private static void addMasterworkCatalysts(CreativeModeTab.Output output) {
        for (UpgradeClass upgradeClass : UpgradeClass.values()) {
            output.accept(masterworkCatalyst(upgradeClass));
        }
    }

    /**
     * Shared by the tab icon and the catalyst listing, so both build the same item and component.
     */
    private static ItemStack masterworkCatalyst(UpgradeClass upgradeClass) {
        ItemStack stack = new ItemStack(ProgressionItems.MASTERWORK_CATALYST);
        stack.set(ProgressionComponents.QUALITY_MATERIAL, new QualityMaterialData(
                upgradeClass,
                QualityMaterialData.Stage.MASTERWORK_CATALYST
        ));
        return stack;
    }

    private static void addUpgradeStones(CreativeModeTab.Output output) {
        for (UpgradeClass upgradeClass : UpgradeClass.values()) {
            for (QualityTier targetQuality : new QualityTier[]{
                    QualityTier.REINFORCED,
                    QualityTier.TEMPERED,
                    QualityTier.REFINED,
                    QualityTier.MASTERWORK
            }) {
                ItemStack stack = new ItemStack(ProgressionItems.UPGRADE_STONE);
                stack.set(ProgressionComponents.UPGRADE_STONE, new UpgradeStoneData(upgradeClass, targetQuality));
                output.accept(stack);
            }
        }
    }

    /**
     * Turns a snake_case path into title-case words: "ancient__ward" splits into ancient, an empty
     * piece and ward, the blank piece is skipped, and the result is "Ancient Ward".
     */
    private static String humanize(String raw) {
        String[] words = raw.toLowerCase(Locale.ROOT).split("_");
        StringBuilder out = new StringBuilder();

        for (String word : words) {
            if (word.isBlank()) {
                continue;
            }
            if (!out.isEmpty()) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }

        return out.toString();
    }

    /**
     * Only levels 1 to 5 get Roman numerals; any other value, such as 6 or 0, falls back to its
     * decimal digits.
     */
    private static String roman(int level) {
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> Integer.toString(level);
        };
    }
}
