/*
 * Describes an upgrade stone as the upgrade class it applies to and the quality tier it produces.
 * Decoding tries the current layout first and falls back to an older layout with target_item,
 * target_quality and material_family. In that fallback the old target item is dropped and the
 * family is converted into an upgrade class.
 */
package brasalor.component;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

public record UpgradeStoneData(UpgradeClass upgradeClass, QualityTier targetQuality) {
    /**
     * Codec.either tries this codec first, so data carrying both upgrade_class and target_quality
     * is read as the current format.
     */
    private static final Codec<UpgradeStoneData> CURRENT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UpgradeClass.CODEC.fieldOf("upgrade_class").forGetter(UpgradeStoneData::upgradeClass),
            QualityTier.CODEC.fieldOf("target_quality").forGetter(UpgradeStoneData::targetQuality)
    ).apply(instance, UpgradeStoneData::new));

    /**
     * Requires all three fields; data missing any of them fails both layouts and does not decode.
     */
    private static final Codec<LegacyData> LEGACY_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("target_item").forGetter(LegacyData::targetItem),
            QualityTier.CODEC.fieldOf("target_quality").forGetter(LegacyData::targetQuality),
            Identifier.CODEC.fieldOf("material_family").forGetter(LegacyData::materialFamily)
    ).apply(instance, LegacyData::new));

    // Reads the current format or the legacy format; always writes the current format.
    public static final Codec<UpgradeStoneData> CODEC = Codec.either(CURRENT_CODEC, LEGACY_CODEC)
            .xmap(either -> either.map(
                            current -> current,
                            legacy -> new UpgradeStoneData(
                                    UpgradeClass.fromLegacyFamily(legacy.materialFamily()),
                                    legacy.targetQuality()
                            )
                    ),
                    Either::left
            );

    /**
     * Exists only for reading; encoding always goes through CURRENT_CODEC via Either::left.
     */
    private record LegacyData(Identifier targetItem, QualityTier targetQuality, Identifier materialFamily) {
    }
}
