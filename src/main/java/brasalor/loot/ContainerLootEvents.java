/*
 * Hooks loot-table drop modification, so that loot rolled for randomizable container block
 * entities goes to the scaling service together with a progression context resolved from the drop
 * origin. Drops without such a block entity, or rolls without an origin, are left unchanged.
 */
package brasalor.loot;

import brasalor.BrasaLor;
import brasalor.power.PowerServices;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public final class ContainerLootEvents {
    /**
     * A single service created when the class loads, using the shared item power evaluator.
     */
    private static final ContainerLootScalingService SCALING =
            new ContainerLootScalingService(new LootGearScaler(PowerServices.ITEMS));

    private ContainerLootEvents() {
    }

    public static void initialize() {
        LootTableEvents.MODIFY_DROPS.register((holder, context, drops) -> {
            BlockEntity blockEntity = context.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
            if (!(blockEntity instanceof RandomizableContainerBlockEntity)) {
                return;
            }

            Vec3 origin = context.getOptionalParameter(LootContextParams.ORIGIN);
            if (origin == null) {
                return;
            }

            LootProgressionContext progression = LootProgressionContextResolver.resolve(context.getLevel(), origin);
            SCALING.modify(progression, drops);
        });

        BrasaLor.LOGGER.info("Registered generated container loot scaling.");
    }
}
