/*
 * Saves when a second-wind cooldown ends as an absolute game time, plus a schema version; the
 * codec requires both fields and nothing is clamped.
 */
package brasalor.persistence;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record SecondWindCooldownData(
        int dataVersion,
        long readyAtGameTime
) {
    public static final int CURRENT_VERSION = 1;

    public static final Codec<SecondWindCooldownData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("data_version").forGetter(SecondWindCooldownData::dataVersion),
            Codec.LONG.fieldOf("ready_at_game_time").forGetter(SecondWindCooldownData::readyAtGameTime)
    ).apply(instance, SecondWindCooldownData::new));
}
