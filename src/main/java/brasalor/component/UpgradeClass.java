/*
 * Defines four upgrade classes, each carrying a number from 1 to 4 that drives its display name
 * and saved name. Saved names are parsed leniently, and an older material-family identifier can be
 * mapped to a class. It also supplies stringCodec, which QualityMaterialData.Stage reuses so that
 * unparseable names turn into decode errors.
 */
package brasalor.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Locale;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

public enum UpgradeClass {
    CLASS_I(1),
    CLASS_II(2),
    CLASS_III(3),
    CLASS_IV(4);

    public static final Codec<UpgradeClass> CODEC = stringCodec(
            UpgradeClass::fromSerialized,
            UpgradeClass::serializedName
    );

    /**
     * A string codec whose parser throws IllegalArgumentException for an unknown name; the throw
     * comes back as an error result, so a bad name fails decoding instead of escaping it.
     */
    static <T> Codec<T> stringCodec(Function<String, T> parse, Function<T, String> write) {
        return Codec.STRING.comapFlatMap(
                raw -> {
                    try {
                        return DataResult.success(parse.apply(raw));
                    } catch (IllegalArgumentException unknown) {
                        // Only IllegalArgumentException is caught, and the error message is taken
                        // from that exception through a supplier.
                        return DataResult.error(unknown::getMessage);
                    }
                },
                write
        );
    }

    private final int number;

    UpgradeClass(int number) {
        this.number = number;
    }

    public int number() {
        return number;
    }

    public String displayName() {
        return "Class " + roman(number);
    }

    /**
     * Always writes the class_N form; for example, CLASS_III becomes class_3, which fromSerialized
     * accepts back.
     */
    public String serializedName() {
        return "class_" + number;
    }

    /**
     * Throws for anything outside 1..4 instead of clamping.
     */
    public static UpgradeClass fromNumber(int number) {
        return switch (number) {
            case 1 -> CLASS_I;
            case 2 -> CLASS_II;
            case 3 -> CLASS_III;
            case 4 -> CLASS_IV;
            default -> throw new IllegalArgumentException("Upgrade class must be 1..4, got " + number);
        };
    }

    /**
     * Classifies by the identifier's path alone, ignoring its namespace. Null and unlisted paths
     * fall back to CLASS_II, so a path of "iron" and a path of "unknown" both give CLASS_II.
     */
    public static UpgradeClass fromLegacyFamily(Identifier family) {
        if (family == null) {
            return CLASS_II;
        }
        return switch (family.getPath().toLowerCase(Locale.ROOT)) {
            case "wooden", "leather", "stone", "copper" -> CLASS_I;
            case "golden", "chainmail", "iron", "shield", "bow", "crossbow", "elytra" -> CLASS_II;
            case "diamond", "trident", "mace" -> CLASS_III;
            case "netherite" -> CLASS_IV;
            default -> CLASS_II;
        };
    }

    private static UpgradeClass fromSerialized(String raw) {
        // Normalizes case, surrounding whitespace, hyphens and inner spaces, so "Class-IV" and
        // "class iv" both become class_iv.
        String normalized = raw.trim().toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
        return switch (normalized) {
            case "1", "i", "class_1", "class_i" -> CLASS_I;
            case "2", "ii", "class_2", "class_ii" -> CLASS_II;
            case "3", "iii", "class_3", "class_iii" -> CLASS_III;
            case "4", "iv", "class_4", "class_iv" -> CLASS_IV;
            default -> throw new IllegalArgumentException("Unknown upgrade class: " + raw);
        };
    }

    /**
     * Numbers outside 1..4 fall back to decimal digits, though the constants only ever pass 1 to
     * 4.
     */
    private static String roman(int n) {
        return switch (n) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            default -> Integer.toString(n);
        };
    }
}
