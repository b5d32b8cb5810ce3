/*
 * Maps item identifiers to optional power providers, and adds configured extra power on top of a
 * provider's result. Registering the same identifier again replaces the earlier provider.
 */
package brasalor.power;

import brasalor.config.ProgressionConfigManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class CompatibilityPowerRegistry {

    private final Map<Identifier, PowerContributionProvider> providers = new LinkedHashMap<>();

    public void register(Identifier itemId, PowerContributionProvider provider) {
        providers.put(itemId, provider);
    }

    public Optional<PowerContributionProvider> provider(Identifier itemId) {
        return Optional.ofNullable(providers.get(itemId));
    }

    public double evaluate(Identifier itemId, ItemStack stack, ItemPowerContext context) {
        PowerContributionProvider provider = providers.get(itemId);
        // A missing provider counts as zero, so configured extra power still applies to items with
        // no registered provider.
        double providerPower = provider == null ? 0.0 : provider.contribution(stack, context);
        return providerPower + ProgressionConfigManager.extraPower(itemId);
    }
}
