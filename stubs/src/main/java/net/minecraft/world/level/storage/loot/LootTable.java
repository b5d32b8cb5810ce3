// Stand-in for Minecraft 26.1's LootTable, so the mod can run here; not the real class.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// A plain loot table: each entry drops its item with its chance, in a count between min and max.
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<Entry> entries;

    public LootTable(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(params, 0L);
    }
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(new LootContext(params, seed == 0L ? params.getLevel().getRandom() : RandomSource.create(seed)));
    }
    public void getRandomItems(LootParams params, long seed, Consumer<ItemStack> output) {
        getRandomItems(params, seed).forEach(output);
    }
    // Rolls the entries, then lets Fabric's MODIFY_DROPS listeners change the drops.
    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> drops = new ObjectArrayList<>();
        RandomSource random = context.getRandom();
        for (Entry entry : entries) {
            if (random.nextFloat() >= entry.chance()) continue;
            int count = entry.minCount() + random.nextInt(entry.maxCount() - entry.minCount() + 1);
            ItemStack stack = new ItemStack(entry.item(), count);
            while (stack.getCount() > stack.getMaxStackSize()) {
                drops.add(stack.copyWithCount(stack.getMaxStackSize()));
                stack.shrink(stack.getMaxStackSize());
            }
            if (!stack.isEmpty()) drops.add(stack);
        }
        Holder<LootTable> holder = RegistryAccess.HOST.<LootTable>lookupOrThrow(Registries.LOOT_TABLE).wrapAsHolder(this);
        LootTableEvents.MODIFY_DROPS.invoker().modifyLootTableDrops(holder, context, drops);
        return drops;
    }
    // Puts the rolled stacks into random empty slots of the container.
    public void fill(Container container, LootParams params, long seed) {
        LootContext context = new LootContext(params, seed == 0L ? params.getLevel().getRandom() : RandomSource.create(seed));
        List<ItemStack> items = getRandomItems(context);
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).isEmpty()) slots.add(i);
        }
        for (int i = slots.size() - 1; i > 0; i--) {
            int j = context.getRandom().nextInt(i + 1);
            slots.set(i, slots.set(j, slots.get(i)));
        }
        // Each stack goes whole into one slot, unlike the game's fill, which also splits stacks
        // over the free slots before placing them.
        for (ItemStack item : items) {
            if (slots.isEmpty()) return;
            if (!item.isEmpty()) container.setItem(slots.removeLast(), item);
        }
    }
    public record Entry(Item item, int minCount, int maxCount, float chance) {
    }
}
