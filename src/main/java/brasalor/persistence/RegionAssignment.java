/*
 * A chunk's assigned level band with a schema version, saved with a named-field codec. The
 * constructor runs the pair through RegionBand's checks, and fromBand and band() convert in each
 * direction.
 */
package brasalor.persistence;

import brasalor.region.RegionBand;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record RegionAssignment(
        int dataVersion,
        int minLevel,
        int maxLevel
) {
    public static final int CURRENT_VERSION = 1;

    public static final Codec<RegionAssignment> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("data_version").forGetter(RegionAssignment::dataVersion),
            Codec.INT.fieldOf("min_level").forGetter(RegionAssignment::minLevel),
            Codec.INT.fieldOf("max_level").forGetter(RegionAssignment::maxLevel)
    ).apply(instance, RegionAssignment::new));

    public RegionAssignment {
        // The band is built only for its constructor's checks on minLevel and maxLevel and is then
        // discarded.
        new RegionBand(minLevel, maxLevel);
    }

    public static RegionAssignment fromBand(RegionBand band) {
        // Always stamps CURRENT_VERSION, whatever version the source band came from.
        return new RegionAssignment(CURRENT_VERSION, band.minLevel(), band.maxLevel());
    }

    public RegionBand band() {
        return new RegionBand(this.minLevel, this.maxLevel);
    }
}
