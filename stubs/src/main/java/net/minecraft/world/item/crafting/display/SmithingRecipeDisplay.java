// Stand-in for Minecraft 26.1's SmithingRecipeDisplay, so the mod can run here; not the real record.
package net.minecraft.world.item.crafting.display;

public record SmithingRecipeDisplay(SlotDisplay template, SlotDisplay base, SlotDisplay addition, SlotDisplay result, SlotDisplay craftingStation) implements RecipeDisplay {
}
