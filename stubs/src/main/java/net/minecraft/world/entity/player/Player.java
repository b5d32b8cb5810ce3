// Stand-in for Minecraft 26.1's Player, so the mod can run here; not the real class.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import com.mojang.authlib.GameProfile;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends LivingEntity {
    public static Consumer<Component> messageSink = message -> { };
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final List<Component> receivedMessages = new ArrayList<>();
    public AbstractContainerMenu containerMenu;
    protected Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.uuid = gameProfile.id();
        this.gameProfile = gameProfile;
    }
    public GameProfile getGameProfile() { return gameProfile; }
    public String getScoreboardName() { return gameProfile.name(); }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public abstract boolean isCreative();
    public int experienceLevel;
    public void giveExperienceLevels(int levels) { experienceLevel = Math.max(0, experienceLevel + levels); }
    public boolean hasInfiniteMaterials() { return isCreative(); }
    public float getLuck() { return (float) getAttributeValue(Attributes.LUCK); }
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot); }
    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }
    /**
     * This stub returns the held item's raw speed, unlike Minecraft, which also applies
     * efficiency, haste and fatigue and slows mining underwater or off the ground.
     */
    public float getDestroySpeed(BlockState state) { return inventory.getSelectedItem().getDestroySpeed(state); }
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getY() + getBbHeight() * 0.85F - 0.3F, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }
    public List<Component> getReceivedMessages() { return receivedMessages; }
    /**
     * This stub keeps each message and hands it to messageSink, while Minecraft's base player
     * discards system messages.
     */
    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
        messageSink.accept(message);
    }
    public void sendOverlayMessage(Component message) { sendSystemMessage(message); }
}
