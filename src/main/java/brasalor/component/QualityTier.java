/*
 * Orders item quality from AVERAGE to MASTERWORK and converts each tier to and from a lowercase
 * string for saved data.
 */
package brasalor.component;

import com.mojang.serialization.Codec;

import java.util.Locale;

public enum QualityTier {
    AVERAGE,
    REINFORCED,
    TEMPERED,
    REFINED,
    MASTERWORK;

    public static final Codec<QualityTier> CODEC = Codec.STRING.xmap(
            QualityTier::fromSerialized,
            QualityTier::serializedName
    );

    /**
     * Clamps at the last ordinal: REFINED (3) goes to MASTERWORK (4), and MASTERWORK stays
     * MASTERWORK. Reordering the constants changes this ladder.
     */
    public QualityTier next() {
        int nextOrdinal = Math.min(ordinal() + 1, values().length - 1);
        return values()[nextOrdinal];
    }

    public boolean isMax() {
        return this == MASTERWORK;
    }

    public String displayName() {
        return switch (this) {
            case AVERAGE -> "Average";
            case REINFORCED -> "Reinforced";
            case TEMPERED -> "Tempered";
            case REFINED -> "Refined";
            case MASTERWORK -> "Masterwork";
        };
    }

    public String serializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Accepts the current names and the older good/great/superior names, trimmed and
     * case-insensitive; anything else throws IllegalArgumentException.
     */
    private static QualityTier fromSerialized(String raw) {
        return switch (raw.trim().toLowerCase(Locale.ROOT)) {
            case "average" -> AVERAGE;
            case "reinforced", "good" -> REINFORCED;
            case "tempered", "great" -> TEMPERED;
            case "refined", "superior" -> REFINED;
            case "masterwork" -> MASTERWORK;
            default -> throw new IllegalArgumentException("Unknown Quality tier: " + raw);
        };
    }
}
