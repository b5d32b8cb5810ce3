// Stand-in for Minecraft 26.1's RandomizableContainerBlockEntity, so the mod can run here; not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockPos pos, int size) {
        super(pos, size);
    }
    public ResourceKey<LootTable> getLootTable() { return lootTable; }
    public void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }
    // Fills the container from its loot table once, on a server level; the table is cleared first, as in vanilla.
    public void unpackLootTable(Player player) {
        if (lootTable == null || !(level instanceof ServerLevel serverLevel)) return;
        LootTable table = serverLevel.getServer().reloadableRegistries().getLootTable(lootTable);
        LootParams.Builder params = new LootParams.Builder(serverLevel).withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(worldPosition));
        // Only the player entity is set in this stub, while Minecraft also adds the player's luck
        // and fires the loot generation trigger.
        if (player != null) params.withParameter(LootContextParams.THIS_ENTITY, player);
        lootTable = null;
        table.fill(this, params.create(), lootTableSeed);
    }
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu is built with no canOpen check in this stub, unlike Minecraft, which returns
        // null for a locked container.
        unpackLootTable(inventory.player);
        return createMenu(containerId, inventory);
    }
    @Override
    public ItemStack getItem(int slot) {
        unpackLootTable(null);
        return super.getItem(slot);
    }
    @Override
    public ItemStack removeItem(int slot, int count) {
        unpackLootTable(null);
        return super.removeItem(slot, count);
    }
    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        unpackLootTable(null);
        return super.removeItemNoUpdate(slot);
    }
    @Override
    public void setItem(int slot, ItemStack stack) {
        unpackLootTable(null);
        super.setItem(slot, stack);
    }
    @Override
    public boolean isEmpty() {
        unpackLootTable(null);
        return super.isEmpty();
    }
}
