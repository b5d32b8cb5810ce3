// Stand-in for Minecraft 26.1's EquipmentSlot, so the mod can run here; not the real enum.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND("mainhand"), OFFHAND("offhand"), FEET("feet"), LEGS("legs"), CHEST("chest"), HEAD("head"), BODY("body"), SADDLE("saddle");
    private final String name;
    EquipmentSlot(String name) { this.name = name; }
    public String getName() { return name; }
    public boolean canIncreaseExperience() { return this != BODY; }
}
