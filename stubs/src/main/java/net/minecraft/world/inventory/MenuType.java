// Stand-in for Minecraft 26.1's MenuType, so the mod can run here; not the real class.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<AnvilMenu> ANVIL = new MenuType<>();
    public static final MenuType<SmithingMenu> SMITHING = new MenuType<>();
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>();

    private MenuType() {
    }
}
