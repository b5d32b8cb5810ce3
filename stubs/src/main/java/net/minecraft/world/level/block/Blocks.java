// Stand-in for Minecraft 26.1's Blocks, so the mod can run here; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.MapColor;

/**
 * Only these sixteen blocks exist in this stub, each with a fixed hardness, map colour and
 * collision flag.
 */
public class Blocks {
    public static final Block AIR = register("air", new Block(0.0F, MapColor.NONE, false));
    public static final Block STONE = register("stone", new Block(1.5F, MapColor.STONE, true));
    public static final Block DIRT = register("dirt", new Block(0.5F, MapColor.DIRT, true));
    public static final Block SAND = register("sand", new Block(0.5F, MapColor.SAND, true));
    public static final Block IRON_ORE = register("iron_ore", new Block(3.0F, MapColor.STONE, true));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(3.0F, MapColor.STONE, true));
    public static final Block OAK_LOG = register("oak_log", new Block(2.0F, MapColor.WOOD, true));
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(0.2F, MapColor.PLANT, true));
    public static final Block OBSIDIAN = register("obsidian", new Block(50.0F, MapColor.COLOR_BLACK, true));
    public static final Block HAY_BLOCK = register("hay_block", new Block(0.5F, MapColor.COLOR_YELLOW, true));
    public static final Block SCULK = register("sculk", new Block(0.2F, MapColor.COLOR_BLACK, true));
    public static final Block COBWEB = register("cobweb", new Block(4.0F, MapColor.WOOL, false));
    public static final Block SMITHING_TABLE = register("smithing_table", new Block(2.5F, MapColor.WOOD, true));
    public static final Block ANVIL = register("anvil", new AnvilBlock());
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", new AnvilBlock());
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", new AnvilBlock());

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
