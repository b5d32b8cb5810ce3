/*
 * On every player join, grants that player two specific recipes from the server's loaded recipe
 * manager, picked by namespace and path, so they show as unlocked without being found in play.
 */
package brasalor.recipe;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeUnlockService {
	private RecipeUnlockService() {
	}

	public static void initialize() {
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			ServerPlayer player = handler.getPlayer();
			List<RecipeHolder<?>> ourRecipes = server.getRecipeManager().getRecipes().stream()
					.filter(holder -> {
						// Ids must match exactly; other paths in this namespace, or these paths
						// under another namespace, aren't granted, and if neither is loaded an
						// empty list is awarded.
						Identifier id = holder.id().identifier();
						return id.getNamespace().equals("better-progression") && (
								id.getPath().equals("upgrade_stone") ||
								id.getPath().equals("copper_smithing_table")
						);
					})
					.toList();
			player.awardRecipes(ourRecipes);
		});
	}
}
