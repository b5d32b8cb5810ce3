/*
 * Hooks Fabric's loot drop event so that trial chamber vault rewards are rescaled by area
 * progression. The listener matches the normal and ominous reward table ids and resolves a
 * progression context at the loot origin. It marks ominous rewards with their own flavor and hands
 * the drop list to the shared scaling service.
 */
package brasalor.loot;

import brasalor.BrasaLor;
import brasalor.power.PowerServices;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public final class VaultLootEvents {
    private static final ContainerLootScalingService SCALING=new ContainerLootScalingService(new LootGearScaler(PowerServices.ITEMS));
    private static final Identifier TRIAL_CHAMBERS=Identifier.fromNamespaceAndPath("minecraft","trial_chambers");
    private static final Identifier NORMAL_REWARD=Identifier.fromNamespaceAndPath("minecraft","chests/trial_chambers/reward");
    private static final Identifier OMINOUS_REWARD=Identifier.fromNamespaceAndPath("minecraft","chests/trial_chambers/reward_ominous");
    private VaultLootEvents(){}
    /**
     * Each call registers another listener, so calling it more than once would scale the same
     * drops repeatedly.
     */
    public static void initialize(){
        LootTableEvents.MODIFY_DROPS.register((lootTable,context,drops)->{
            // Tables without a registry key cannot be matched by id and are left alone.
            ResourceKey<LootTable> key=lootTable.unwrapKey().orElse(null);
            if(key==null) return;
            Identifier id=key.identifier();
            boolean normal=NORMAL_REWARD.equals(id);
            boolean ominous=OMINOUS_REWARD.equals(id);
            if(!normal&&!ominous) return;
            Vec3 origin=context.getOptionalParameter(LootContextParams.ORIGIN); if(origin==null) return;
            LootProgressionContext vaultContext=LootProgressionContextResolver.resolve(context.getLevel(),origin);
            // Matching the reward tables is not enough: drops are scaled only when the origin
            // resolves to the trial chambers structure.
            if(!TRIAL_CHAMBERS.equals(vaultContext.structureId())) return;
            if(ominous) vaultContext=vaultContext.withFlavor(LootRewardFlavor.OMINOUS_VAULT);
            SCALING.modify(vaultContext,drops);
        });
        BrasaLor.LOGGER.info("Registered Trial Chamber vault reward scaling by loot-table id.");
    }
}
