/*
 * Records the region band a villager's trades were scaled for and how many offers were processed.
 * The constructor runs the band through RegionBand's checks and floors the count at zero.
 */
package brasalor.persistence;

import brasalor.region.RegionBand;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record VillagerTradeScalingData(
        int dataVersion,
        int regionMin,
        int regionMax,
        int processedOfferCount
) {
    public static final int CURRENT_VERSION = 1;

    /**
     * processed_offer_count may be absent and then decodes as 0; the other three fields are
     * required.
     */
    public static final Codec<VillagerTradeScalingData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("data_version").forGetter(VillagerTradeScalingData::dataVersion),
            Codec.INT.fieldOf("region_min").forGetter(VillagerTradeScalingData::regionMin),
            Codec.INT.fieldOf("region_max").forGetter(VillagerTradeScalingData::regionMax),
            Codec.INT.optionalFieldOf("processed_offer_count", 0)
                    .forGetter(VillagerTradeScalingData::processedOfferCount)
    ).apply(instance, VillagerTradeScalingData::new));

    public VillagerTradeScalingData {
        new RegionBand(regionMin, regionMax);
        processedOfferCount = Math.max(0, processedOfferCount);
    }

    public RegionBand band() {
        return new RegionBand(regionMin, regionMax);
    }

    public VillagerTradeScalingData withProcessedOfferCount(int count) {
        // Unlike the constructor, this also resets dataVersion to CURRENT_VERSION; a count of -2
        // is stored as 0.
        return new VillagerTradeScalingData(CURRENT_VERSION, regionMin, regionMax, Math.max(0, count));
    }
}
