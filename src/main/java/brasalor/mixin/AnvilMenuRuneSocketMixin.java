/*
 * Replaces the anvil result whenever the addition slot holds a rune. RuneAnvilSocketService.create
 * builds the socketed item from the base, and the result is published with a level cost of zero; a
 * failed socket empties the output instead. Any other addition leaves vanilla createResult
 * untouched. Because the level cost stays 0, a mayPickup hook forces pickup to be allowed while a
 * rune sits in the addition slot and an output exists.
 */
package brasalor.mixin;

import brasalor.rune.RuneAnvilSocketService;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ItemCombinerMenuSlotDefinition;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AnvilMenu.class)
public abstract class AnvilMenuRuneSocketMixin extends ItemCombinerMenu {
	/**
	 * Number of addition items taken when the output is collected: 1 after a successful socket, 0
	 * after a failure.
	 */
	@Shadow int repairItemCountCost;
	/**
	 * Synced level cost shown in the anvil screen; both rune paths set it to 0.
	 */
	@Shadow @Final private DataSlot cost;

	protected AnvilMenuRuneSocketMixin(@Nullable MenuType<?> type, int syncId, Inventory playerInventory, ContainerLevelAccess access, ItemCombinerMenuSlotDefinition slotDefinition) {
		super(type, syncId, playerInventory, access, slotDefinition);
	}

	@Inject(method = "createResult", at = @At("HEAD"), cancellable = true)
	private void brasaLor$createRuneSocketResult(CallbackInfo ci) {
		ItemStack base = this.inputSlots.getItem(0);
		ItemStack addition = this.inputSlots.getItem(1);
		if (!RuneAnvilSocketService.isRuneAddition(addition)) {
			return;
		}

		RuneAnvilSocketService.Result result = RuneAnvilSocketService.create(base, addition);
		// Failure still cancels, so vanilla never computes a repair or combine result that uses
		// the rune as an ingredient.
		if (!result.success()) {
			this.resultSlots.setItem(0, ItemStack.EMPTY);
			this.repairItemCountCost = 0;
			this.cost.set(0);
			this.resultSlots.setChanged();
			this.broadcastChanges();
			ci.cancel();
			return;
		}

		this.resultSlots.setItem(0, result.output());
		// Consume a single rune from the addition slot; the XP cost is zero and
		// pickup is allowed by the mayPickup hook below.
		this.repairItemCountCost = 1;
		this.cost.set(0);
		this.resultSlots.setChanged();
		this.broadcastChanges();
		// Cancelling after publishing skips vanilla's own computation, which would otherwise
		// replace this output.
		ci.cancel();
	}

	@Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
	private void brasaLor$allowZeroCostRuneOutput(Player player, boolean hasStack, CallbackInfoReturnable<Boolean> cir) {
		if (!hasStack) {
			return;
		}
		// The addition slot is read live, so the pickup override stops as soon as the rune is
		// taken out.
		if (!this.brasaLor$isActiveRuneOperation()) {
			return;
		}
		if (this.resultSlots.getItem(0).isEmpty()) {
			return;
		}

		cir.setReturnValue(true);
	}

	@Unique
	private boolean brasaLor$isActiveRuneOperation() {
		return RuneAnvilSocketService.isRuneAddition(this.inputSlots.getItem(1));
	}
}
