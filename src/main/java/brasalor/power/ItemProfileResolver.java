/*
 * Finds an item's power profile by precedence: a configured profile first, then the vanilla table,
 * then inference from the stack. Empty stacks have no profile.
 */
package brasalor.power;

import brasalor.config.ProgressionConfigManager;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class ItemProfileResolver {
    private final VanillaPowerProfiles vanilla;

    public ItemProfileResolver(VanillaPowerProfiles vanilla) {
        this.vanilla = vanilla;
    }

    public Optional<ItemPowerProfile> resolve(ItemStack stack) {
        if (stack.isEmpty()) return Optional.empty();
        // Looks up the registry identifier and delegates, so both overloads follow the same
        // precedence.
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return resolve(stack, id);
    }

    public Optional<ItemPowerProfile> resolve(ItemStack stack, Identifier id) {
        if (stack.isEmpty()) return Optional.empty();
        ItemPowerProfile configured = ProgressionConfigManager.itemProfile(id).orElse(null);
        if (configured != null) return Optional.of(configured);
        // The vanilla table is keyed by the identifier's full namespace:path text.
        ItemPowerProfile vanillaProfile = vanilla.get(id.toString()).orElse(null);
        if (vanillaProfile != null) return Optional.of(vanillaProfile);
        return StandardItemProfileInference.infer(stack, id);
    }
}
