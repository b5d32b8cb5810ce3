// Stand-in for Minecraft 26.1's VaultBlockEntity, so the mod can run here; not the real class.
package net.minecraft.world.level.block.entity.vault;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public class VaultBlockEntity extends BlockEntity {
    private final ResourceKey<LootTable> lootTable;

    public VaultBlockEntity(BlockPos pos, boolean ominous) {
        super(pos);
        // The loot table is picked from the ominous flag alone in this stub, while Minecraft reads
        // it from the vault's config.
        this.lootTable = ominous ? BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS : BuiltInLootTables.TRIAL_CHAMBERS_REWARD;
    }
    // The items a key unlocks for the player, rolled as vanilla's VaultBlockEntity.Server.resolveItemsToEject rolls them.
    public List<ItemStack> resolveItemsToEject(ServerLevel level, Player player) {
        LootTable table = level.getServer().reloadableRegistries().getLootTable(lootTable);
        return table.getRandomItems(new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(worldPosition))
                .withLuck(player.getLuck()).withParameter(LootContextParams.THIS_ENTITY, player).create());
    }
}
