/*
 * Entry point that runs every server-and-common subsystem setup once when the mod loads, then logs
 * completion. The initialize calls run strictly in the order listed, from config through
 * components, attachments, runes, items, recipes, networking, commands, mob and loot hooks, to
 * region and worldgen setup. MOD_ID is the shared namespace for the logger and for every
 * identifier built through id.
 */
package brasalor;

import brasalor.command.ProgressionCommands;
import brasalor.component.ProgressionComponents;
import brasalor.config.ProgressionConfigManager;
import brasalor.content.ProgressionItems;
import brasalor.loot.MobLootEvents;
import brasalor.loot.VaultLootEvents;
import brasalor.mob.FixedBossProgressionInitializer;
import brasalor.mob.MobProgressionInitializer;
import brasalor.network.ProgressionHudSyncService;
import brasalor.network.ProgressionNetworking;
import brasalor.persistence.ProgressionAttachments;
import brasalor.quality.MaterialFamilyResolver;
import brasalor.recipe.ProgressionRecipes;
import brasalor.recipe.RecipeUnlockService;
import brasalor.region.RegionDifficultyService;
import brasalor.region.WorldgenAssignmentInitializer;
import brasalor.rune.OverflowRuneService;
import brasalor.rune.RecoveryRuneService;
import brasalor.rune.RepulseRuneService;
import brasalor.rune.RiposteRuneService;
import brasalor.rune.SecondWindRuneService;
import brasalor.rune.TenacityRuneService;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BrasaLor implements ModInitializer {
    /**
     * Namespace for all of the mod's identifiers and the logger name, so changing it renames every
     * registered id built through id.
     */
    public static final String MOD_ID = "better-progression";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Config setup runs first and worldgen assignment last; reordering these calls changes
        // which subsystems have already been set up when each later one runs.
        ProgressionConfigManager.initialize();
        ProgressionComponents.initialize();
        ProgressionAttachments.initialize();
        MaterialFamilyResolver.initialize();
        SecondWindRuneService.initialize();
        RiposteRuneService.initialize();
        RecoveryRuneService.initialize();
        TenacityRuneService.initialize();
        OverflowRuneService.initialize();
        RepulseRuneService.initialize();
        ProgressionItems.initialize();
        ProgressionRecipes.initialize();
        RecipeUnlockService.initialize();
        ProgressionNetworking.initializeCommon();
        ProgressionHudSyncService.initialize();
        ProgressionCommands.initialize();
        FixedBossProgressionInitializer.initialize();
        MobProgressionInitializer.initialize();
        MobLootEvents.initialize();
        VaultLootEvents.initialize();
        RegionDifficultyService.initialize();
        WorldgenAssignmentInitializer.initialize();

        // Only reached after every initializer returns without throwing.
        LOGGER.info("Better Progression initialized.");
    }

    /**
     * Builds a namespaced identifier, for example id("progression_hud") gives
     * better-progression:progression_hud.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
