// Stand-in for Minecraft 26.1's SmithingMenu, so the mod can run here; not the real class.
package net.minecraft.world.inventory;

import java.util.Optional;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

/**
 * Looks up a smithing recipe on every input change and puts its assembled item in the result slot.
 */
public class SmithingMenu extends ItemCombinerMenu {
    private final Level level;
    private final RecipeManager recipes;
    private final RecipePropertySet baseItemTest;
    private final RecipePropertySet templateItemTest;
    private final RecipePropertySet additionItemTest;

    public SmithingMenu(int containerId, Inventory inventory, ContainerLevelAccess access, Level level, RecipeManager recipes) {
        super(MenuType.SMITHING, containerId, inventory, access, createInputSlotDefinitions(recipes));
        this.level = level;
        this.recipes = recipes;
        this.baseItemTest = recipes.propertySet(RecipePropertySet.SMITHING_BASE);
        this.templateItemTest = recipes.propertySet(RecipePropertySet.SMITHING_TEMPLATE);
        this.additionItemTest = recipes.propertySet(RecipePropertySet.SMITHING_ADDITION);
    }

    private static ItemCombinerMenuSlotDefinition createInputSlotDefinitions(RecipeAccess recipes) {
        RecipePropertySet base = recipes.propertySet(RecipePropertySet.SMITHING_BASE);
        RecipePropertySet template = recipes.propertySet(RecipePropertySet.SMITHING_TEMPLATE);
        RecipePropertySet addition = recipes.propertySet(RecipePropertySet.SMITHING_ADDITION);
        return ItemCombinerMenuSlotDefinition.create().withSlot(0, 8, 48, template::test).withSlot(1, 26, 48, base::test)
                .withSlot(2, 44, 48, addition::test).withResultSlot(3, 98, 48).build();
    }

    @Override
    protected boolean mayPickup(Player player, boolean hasStack) {
        // Minecraft allows taking only while the selected recipe still matches the inputs; this
        // stub always allows it, so taking depends only on the result slot holding an item.
        return true;
    }

    @Override
    protected void onTake(Player player, ItemStack carried) {
        // Minecraft also credits the crafted item and the used recipe to the player and plays the
        // smithing sound; this stub only uses up one of each input.
        shrinkStackInSlot(0);
        shrinkStackInSlot(1);
        shrinkStackInSlot(2);
    }

    private void shrinkStackInSlot(int slot) {
        ItemStack stack = inputSlots.getItem(slot);
        if (!stack.isEmpty()) {
            stack.shrink(1);
            inputSlots.setItem(slot, stack);
        }
    }

    private SmithingRecipeInput createRecipeInput() {
        return new SmithingRecipeInput(inputSlots.getItem(0), inputSlots.getItem(1), inputSlots.getItem(2));
    }

    @Override
    public void createResult() {
        SmithingRecipeInput input = createRecipeInput();
        Optional<RecipeHolder<SmithingRecipe>> recipe = recipes.getRecipeFor(RecipeType.SMITHING, input, level);
        resultSlots.setItem(0, recipe.isPresent() ? recipe.get().value().assemble(input) : ItemStack.EMPTY);
    }

    protected boolean canMoveIntoInputSlots(ItemStack stack) {
        return templateItemTest.test(stack) || baseItemTest.test(stack) || additionItemTest.test(stack);
    }
}
