/*
 * Decides whether a tool may mine a block by comparing the tool's quality tier with the tier that
 * block tags demand. A tool below the demanded tier can still pass when its resolved material
 * family is a vanilla tier high enough for that gate. requiredQuality, QualityStatService and
 * MaterialFamilyResolver together settle each check.
 */
package brasalor.quality;

import brasalor.BrasaLor;
import brasalor.component.QualityTier;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class MiningGateService {
	public static final TagKey<Block> REQUIRES_REINFORCED = tag("requires_reinforced_quality");
	public static final TagKey<Block> REQUIRES_TEMPERED = tag("requires_tempered_quality");
	public static final TagKey<Block> REQUIRES_REFINED = tag("requires_refined_quality");
	public static final TagKey<Block> REQUIRES_MASTERWORK = tag("requires_masterwork_quality");

	/**
	 * Older tag names still count: good maps to reinforced, great to tempered and superior to
	 * refined.
	 */
	private static final TagKey<Block> LEGACY_REQUIRES_GOOD = tag("requires_good_quality");
	private static final TagKey<Block> LEGACY_REQUIRES_GREAT = tag("requires_great_quality");
	private static final TagKey<Block> LEGACY_REQUIRES_SUPERIOR = tag("requires_superior_quality");

	private MiningGateService() {
	}

	private static TagKey<Block> tag(String path) {
		return TagKey.create(Registries.BLOCK, BrasaLor.id(path));
	}

	public static Optional<QualityTier> requiredQuality(BlockState state) {
		// Tags are checked from the strictest down, so a block in several tags demands the highest
		// of them.
		if (state.is(REQUIRES_MASTERWORK)) {
			return Optional.of(QualityTier.MASTERWORK);
		}

		if (state.is(REQUIRES_REFINED) || state.is(LEGACY_REQUIRES_SUPERIOR)) {
			return Optional.of(QualityTier.REFINED);
		}

		if (state.is(REQUIRES_TEMPERED) || state.is(LEGACY_REQUIRES_GREAT)) {
			return Optional.of(QualityTier.TEMPERED);
		}

		if (state.is(REQUIRES_REINFORCED) || state.is(LEGACY_REQUIRES_GOOD)) {
			return Optional.of(QualityTier.REINFORCED);
		}

		return Optional.empty();
	}

	public static boolean allows(ItemStack tool, BlockState state) {
		Optional<QualityTier> required = requiredQuality(state);
		if (required.isEmpty()) {
			return true;
		}

		QualityTier actual = QualityStatService.quality(tool);
		// Compares ordinals, so a later QualityTier constant must mean a higher tier.
		if (actual.ordinal() >= required.get().ordinal()) {
			return true;
		}
		return materialTierBypassesQualityGate(tool, required.get());
	}

	private static boolean materialTierBypassesQualityGate(ItemStack tool, QualityTier required) {
		int toolTier = vanillaProgressionMaterialTier(tool);
		if (toolTier < 0) {
			return false;
		}
		// A low-quality iron-family tool passes a REINFORCED block, since 3 >= 3, but not a
		// TEMPERED one, which needs diamond's 4.
		int bypassTier = switch (required) {
			case AVERAGE -> 0;
			case REINFORCED -> 3; // iron
			case TEMPERED, REFINED -> 4; // diamond
			case MASTERWORK -> 5; // netherite
		};
		return toolTier >= bypassTier;
	}

	private static int vanillaProgressionMaterialTier(ItemStack tool) {
		Identifier family = MaterialFamilyResolver.resolve(tool)
				.map(MaterialFamily::id)
				.orElse(null);
		// Only family ids in the better-progression namespace with one of these paths count, and
		// configured or apex entries count only if they use such ids. Other paths such as golden
		// or leather give -1, so gold tools get no bypass.
		if (family == null || !"better-progression".equals(family.getNamespace())) {
			return -1;
		}
		return switch (family.getPath()) {
			case "wooden" -> 0;
			case "stone" -> 1;
			case "copper" -> 2;
			case "iron" -> 3;
			case "diamond" -> 4;
			case "netherite" -> 5;
			default -> -1;
		};
	}
}
