/*
 * Reweights the candidate list that vanilla NaturalSpawner.mobsAt returns for a position. The list
 * is replaced with what MobSpawnPoolWeightingService.adjust returns for the level and block
 * position. Category and biome are not passed on, so only the list vanilla has already chosen for
 * them is adjusted.
 */
package brasalor.mixin;

import brasalor.mob.MobSpawnPoolWeightingService;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NaturalSpawner.class)
public abstract class NaturalSpawnerProgressionMixin {
	@Inject(method = "mobsAt", at = @At("RETURN"), cancellable = true)
	private static void brasalor$weightSpawnPool(ServerLevel level, StructureManager structureManager,
			ChunkGenerator generator, MobCategory category, BlockPos pos, Holder<Biome> biome,
			CallbackInfoReturnable<WeightedList<MobSpawnSettings.SpawnerData>> cir) {
		WeightedList<MobSpawnSettings.SpawnerData> original = cir.getReturnValue();
		// Null or empty pools are returned unchanged, so the service only ever receives a list
		// with at least one entry.
		if (original == null || original.unwrap().isEmpty()) {
			return;
		}
		cir.setReturnValue(MobSpawnPoolWeightingService.adjust(level, pos, original));
	}
}
