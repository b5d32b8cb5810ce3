/*
 * Scales a loot container's contents right after vanilla turns its pending loot table into items.
 * A table that is set when createMenu or getItem starts and gone when it returns marks that
 * moment. The whole inventory then goes once through the shared scaler, using the progression
 * context at the block's centre. A depth counter lets only the outermost getItem call trigger. A
 * scaling flag mutes every hook while the scaler itself reads and writes slots.
 */
package brasalor.mixin;

import brasalor.loot.ContainerLootScalingService;
import brasalor.loot.LootGearScaler;
import brasalor.loot.LootProgressionContext;
import brasalor.loot.LootProgressionContextResolver;
import brasalor.power.PowerServices;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RandomizableContainerBlockEntity.class)
public abstract class RandomizableContainerLootMixin {
	/**
	 * One static scaler serves every container instance.
	 */
	@Unique
	private static final ContainerLootScalingService brasaLor$SCALING =
		new ContainerLootScalingService(new LootGearScaler(PowerServices.ITEMS));

	/**
	 * Counts nested getItem calls on this container, so only the outermost call decides whether to
	 * scale.
	 */
	@Unique
	private int brasaLor$getItemDepth;

	@Unique
	private boolean brasaLor$outerAccessHadLootTable;

	@Unique
	private boolean brasaLor$menuAccessHadLootTable;

	/**
	 * Stays true while brasaLor$scaleInventory runs, because it calls getItem itself and those
	 * calls must not count as player access.
	 */
	@Unique
	private boolean brasaLor$scalingInventory;

	@Inject(method = "createMenu", at = @At("HEAD"))
	private void brasaLor$rememberMenuPendingLoot(
		int containerId,
		Inventory inventory,
		Player player,
		CallbackInfoReturnable<AbstractContainerMenu> cir
	) {
		if (this.brasaLor$scalingInventory) {
			return;
		}
		RandomizableContainerBlockEntity self = (RandomizableContainerBlockEntity) (Object) this;
		// Only a table present at the head can have been unpacked by this call.
		this.brasaLor$menuAccessHadLootTable = self.getLootTable() != null;
	}

	@Inject(method = "createMenu", at = @At("RETURN"))
	private void brasaLor$scaleAfterMenuLootUnpack(
		int containerId,
		Inventory inventory,
		Player player,
		CallbackInfoReturnable<AbstractContainerMenu> cir
	) {
		if (!this.brasaLor$menuAccessHadLootTable) {
			return;
		}
		try {
			RandomizableContainerBlockEntity self = (RandomizableContainerBlockEntity) (Object) this;
			// A table still set means nothing was unpacked, so there is nothing new to scale.
			if (self.getLootTable() != null) {
				return;
			}
			this.brasaLor$scaleInventory(self);
		} finally {
			// Cleared in finally so a flag from one menu open never carries into the next.
			this.brasaLor$menuAccessHadLootTable = false;
		}
	}

	@Inject(method = "getItem(I)Lnet/minecraft/world/item/ItemStack;", at = @At("HEAD"))
	private void brasaLor$rememberPendingLoot(int slot, CallbackInfoReturnable<ItemStack> cir) {
		if (this.brasaLor$scalingInventory) {
			return;
		}
		RandomizableContainerBlockEntity self = (RandomizableContainerBlockEntity) (Object) this;
		// Incremented on every call that is not a scaling read, and paired with the decrement in
		// the return hook.
		this.brasaLor$getItemDepth++;
		if (this.brasaLor$getItemDepth == 1) {
			this.brasaLor$outerAccessHadLootTable = self.getLootTable() != null;
		}
	}

	@Inject(method = "getItem(I)Lnet/minecraft/world/item/ItemStack;", at = @At("RETURN"))
	private void brasaLor$scaleAfterVanillaUnpack(int slot, CallbackInfoReturnable<ItemStack> cir) {
		if (this.brasaLor$scalingInventory) {
			return;
		}
		// Depth zero or below means no head increment matches this return, so the counter is left
		// alone.
		if (this.brasaLor$getItemDepth <= 0) {
			return;
		}
		try {
			if (this.brasaLor$getItemDepth != 1 || !this.brasaLor$outerAccessHadLootTable) {
				return;
			}
			RandomizableContainerBlockEntity self = (RandomizableContainerBlockEntity) (Object) this;
			if (self.getLootTable() != null) {
				return;
			}
			this.brasaLor$scaleInventory(self);
		} finally {
			// Only the outermost level owns the table flag. The decrement always runs so depth
			// returns to zero even on an early return.
			if (this.brasaLor$getItemDepth == 1) {
				this.brasaLor$outerAccessHadLootTable = false;
			}
			this.brasaLor$getItemDepth--;
		}
	}

	@Unique
	private void brasaLor$scaleInventory(RandomizableContainerBlockEntity self) {
		if (this.brasaLor$scalingInventory) {
			return;
		}
		Level level = self.getLevel();
		if (!(level instanceof ServerLevel serverLevel)) {
			return;
		}
		// Set before the getItem loop so the getItem hooks skip these reads and cannot re-enter
		// scaling.
		this.brasaLor$scalingInventory = true;
		try {
			LootProgressionContext context = LootProgressionContextResolver.resolve(
				serverLevel,
				Vec3.atCenterOf(self.getBlockPos())
			);
			List<ItemStack> stacks = new ArrayList<>(self.getContainerSize());
			for (int i = 0; i < self.getContainerSize(); i++) {
				// Copies let the scaler change detached stacks. The results are written back
				// through setItem.
				stacks.add(self.getItem(i).copy());
			}
			brasaLor$SCALING.modify(context, stacks);
			for (int i = 0; i < stacks.size(); i++) {
				self.setItem(i, stacks.get(i));
			}
			// Marks the block entity changed so the scaled contents are saved.
			self.setChanged();
		} finally {
			this.brasaLor$scalingInventory = false;
		}
	}
}
