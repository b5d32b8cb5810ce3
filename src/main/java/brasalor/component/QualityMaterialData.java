/*
 * Describes an upgrade material as an upgrade class plus a stage, where each stage maps to the
 * quality tier it raises an item to. Decoding accepts either the current upgrade_class/stage
 * layout or an older layout keyed by material_family. That older family is turned into an upgrade
 * class through UpgradeClass.fromLegacyFamily. Stage names go through the shared string codec in
 * UpgradeClass, so an unknown stage becomes a decode error.
 */
package brasalor.component;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.resources.Identifier;

public record QualityMaterialData(UpgradeClass upgradeClass, Stage stage) {
    // Reads the current format or the legacy material-family format; always writes the current format.
    public static final Codec<QualityMaterialData> CODEC = Codec.either(
                    RecordCodecBuilder.<QualityMaterialData>create(instance -> instance.group(
                            UpgradeClass.CODEC.fieldOf("upgrade_class").forGetter(QualityMaterialData::upgradeClass),
                            Stage.CODEC.fieldOf("stage").forGetter(QualityMaterialData::stage)
                    ).apply(instance, QualityMaterialData::new)),
                    RecordCodecBuilder.<LegacyData>create(instance -> instance.group(
                            Identifier.CODEC.fieldOf("material_family").forGetter(LegacyData::materialFamily),
                            Stage.CODEC.fieldOf("stage").forGetter(LegacyData::stage)
                    ).apply(instance, LegacyData::new))
            )
            .xmap(either -> either.map(
                            current -> current,
                            legacy -> new QualityMaterialData(
                                    UpgradeClass.fromLegacyFamily(legacy.materialFamily()),
                                    legacy.stage()
                            )
                    ),
                    Either::left
            );

    /**
     * Keeps the class and advances the stage; at MASTERWORK_CATALYST, next() returns the same
     * stage, so upgrading the last stage yields an equal record.
     */
    public QualityMaterialData upgraded() {
        return new QualityMaterialData(upgradeClass, stage.next());
    }

    /**
     * The stages step forward one at a time in declaration order, and targetQuality() pairs each
     * with one tier; for example, TEMPERING advances to REFINEMENT and targets TEMPERED.
     */
    public enum Stage {
        REINFORCEMENT,
        TEMPERING,
        REFINEMENT,
        MASTERWORK_CATALYST;

        /**
         * Writes the lowercase constant name (MASTERWORK_CATALYST becomes masterwork_catalyst),
         * which fromSerialized reads back.
         */
        public static final Codec<Stage> CODEC = UpgradeClass.stringCodec(
                Stage::fromSerialized,
                stage -> stage.name().toLowerCase(Locale.ROOT)
        );

        public boolean isMax() {
            return this == MASTERWORK_CATALYST;
        }

        public Stage next() {
            return switch (this) {
                case REINFORCEMENT -> TEMPERING;
                case TEMPERING -> REFINEMENT;
                case REFINEMENT -> MASTERWORK_CATALYST;
                // The last stage maps to itself, so repeated calls to next() never run off the
                // end.
                case MASTERWORK_CATALYST -> MASTERWORK_CATALYST;
            };
        }

        public QualityTier targetQuality() {
            return switch (this) {
                case REINFORCEMENT -> QualityTier.REINFORCED;
                case TEMPERING -> QualityTier.TEMPERED;
                case REFINEMENT -> QualityTier.REFINED;
                case MASTERWORK_CATALYST -> QualityTier.MASTERWORK;
            };
        }

        public String displayName() {
            return switch (this) {
                case REINFORCEMENT -> "Reinforcement Material";
                case TEMPERING -> "Tempering Material";
                case REFINEMENT -> "Refinement Material";
                case MASTERWORK_CATALYST -> "Masterwork Catalyst";
            };
        }

        /**
         * Trims and lowercases before matching, so " Tempering " decodes, and masterwork_core is
         * accepted as a second spelling of the last stage.
         */
        private static Stage fromSerialized(String raw) {
            return switch (raw.trim().toLowerCase(Locale.ROOT)) {
                case "reinforcement" -> REINFORCEMENT;
                case "tempering" -> TEMPERING;
                case "refinement" -> REFINEMENT;
                case "masterwork_catalyst", "masterwork_core" -> MASTERWORK_CATALYST;
                // Unknown names throw here and CODEC turns that into an error result, so a bad
                // stage fails decoding of the whole record.
                default -> throw new IllegalArgumentException("Unknown upgrade-material stage: " + raw);
            };
        }
    }

    /**
     * Used only while reading the older layout; encoding goes through Either::left, so this shape
     * is never written.
     */
    private record LegacyData(Identifier materialFamily, Stage stage) {
    }
}
