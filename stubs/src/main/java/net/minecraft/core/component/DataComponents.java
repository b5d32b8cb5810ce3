// Stand-in for Minecraft 26.1's DataComponents, so the mod can run here; not the real class.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Unit;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Each type here is a bare instance with no codec and is not put in
 * BuiltInRegistries.DATA_COMPONENT_TYPE, whereas the game registers its components there with
 * their codecs.
 */
public class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = new DataComponentType<>();
    public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>();
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>();
    public static final DataComponentType<Component> ITEM_NAME = new DataComponentType<>();
    public static final DataComponentType<Integer> REPAIR_COST = new DataComponentType<>();
    public static final DataComponentType<Repairable> REPAIRABLE = new DataComponentType<>();
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>();
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = new DataComponentType<>();
    public static final DataComponentType<Tool> TOOL = new DataComponentType<>();
    public static final DataComponentType<Weapon> WEAPON = new DataComponentType<>();
    public static final DataComponentType<Enchantable> ENCHANTABLE = new DataComponentType<>();
    public static final DataComponentType<Unit> GLIDER = new DataComponentType<>();
    public static final DataComponentType<BlocksAttacks> BLOCKS_ATTACKS = new DataComponentType<>();
}
