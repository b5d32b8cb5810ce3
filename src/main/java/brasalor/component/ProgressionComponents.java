/*
 * Registers six item data component types in the built-in registry, each pairing a persistent
 * codec for saves with a codec for client sync. The registrations run in static field
 * initializers, so they happen when the class is first loaded. initialize() only logs, and calling
 * it is what forces that load. The overkill charge syncs through its own binary stream codec,
 * while the others adapt their general codec with registry access for the network.
 */
package brasalor.component;

import brasalor.BrasaLor;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;

public final class ProgressionComponents {
    private ProgressionComponents() {}

    /**
     * The path given to BrasaLor.id becomes the key under which this component is saved on items,
     * so changing it changes the stored format.
     */
    public static final DataComponentType<QualityTier> QUALITY = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            BrasaLor.id("quality"),
            DataComponentType.<QualityTier>builder()
                    .persistent(QualityTier.CODEC)
                    .networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(QualityTier.CODEC))
                    .build()
    );

    public static final DataComponentType<RuneData> RUNE_DATA = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            BrasaLor.id("rune_data"),
            DataComponentType.<RuneData>builder()
                    .persistent(RuneData.CODEC)
                    .networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(RuneData.CODEC))
                    .build()
    );

    public static final DataComponentType<RuneSocketsData> RUNE_SOCKETS = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            BrasaLor.id("rune_sockets"),
            DataComponentType.<RuneSocketsData>builder()
                    .persistent(RuneSocketsData.CODEC)
                    .networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(RuneSocketsData.CODEC))
                    .build()
    );

    /**
     * Unlike the other components, sync here uses OverkillChargeData.STREAM_CODEC, which writes
     * the double directly instead of going through the general codec.
     */
    public static final DataComponentType<OverkillChargeData> OVERKILL_CHARGE = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            BrasaLor.id("overkill_charge"),
            DataComponentType.<OverkillChargeData>builder()
                    .persistent(OverkillChargeData.CODEC)
                    .networkSynchronized(OverkillChargeData.STREAM_CODEC)
                    .build()
    );

    public static final DataComponentType<QualityMaterialData> QUALITY_MATERIAL = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            BrasaLor.id("quality_material"),
            DataComponentType.<QualityMaterialData>builder()
                    .persistent(QualityMaterialData.CODEC)
                    .networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(QualityMaterialData.CODEC))
                    .build()
    );

    public static final DataComponentType<UpgradeStoneData> UPGRADE_STONE = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            BrasaLor.id("upgrade_stone"),
            DataComponentType.<UpgradeStoneData>builder()
                    .persistent(UpgradeStoneData.CODEC)
                    .networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(UpgradeStoneData.CODEC))
                    .build()
    );

    /**
     * Its body only logs; calling any static method initializes the class first, so every
     * registration above has already run when this line executes.
     */
    public static void initialize() {
        BrasaLor.LOGGER.info("Registered Better Progression data components.");
    }
}
