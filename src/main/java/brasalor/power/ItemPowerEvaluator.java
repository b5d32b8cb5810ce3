/*
 * Computes an item's power from five parts: the resolved profile's base contribution, a quality
 * adjustment, enchantments, runes and compatibility extras. evaluate returns the parts as a
 * breakdown. total returns only their sum, after checking that each part is finite, using
 * compensated addition. The category and recognized helpers use the same profile resolver, so a
 * stack's category matches the profile its base came from. Empty stacks score zero, and items
 * without a profile get base zero and category OTHER.
 */
package brasalor.power;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;
import brasalor.component.RuneSocketsData;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class ItemPowerEvaluator {
    private final ItemProfileResolver profiles;
    private final RunePowerService runes;
    private final EnchantmentPowerService enchantments;
    private final CompatibilityPowerRegistry compatibility;

    public ItemPowerEvaluator(
            VanillaPowerProfiles vanillaProfiles,
            RunePowerService runes,
            EnchantmentPowerService enchantments,
            CompatibilityPowerRegistry compatibility
    ) {
        this.profiles = new ItemProfileResolver(vanillaProfiles);
        this.runes = runes;
        this.enchantments = enchantments;
        this.compatibility = compatibility;
    }

    public PowerBreakdown evaluate(ItemStack stack, ItemPowerContext context) {
        if (stack.isEmpty()) return PowerBreakdown.builder().build();
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        ItemPowerProfile profile = profiles.resolve(stack, id).orElse(null);

        // Items without a profile still collect enchantment, rune and compatibility power; only
        // base and quality come out zero.
        double base = profile == null ? 0.0 : profile.baseContribution();
        QualityTier quality = stack.getOrDefault(ProgressionComponents.QUALITY, QualityTier.AVERAGE);
        ItemPowerProfile.Category category = profile == null ? ItemPowerProfile.Category.OTHER : profile.category();

        double qualityDelta;
        // Quality is stored as a delta so that base plus delta equals base times the multiplier;
        // AVERAGE skips the lookup and adds nothing. Example: base 4.0 with multiplier 1.25 gives
        // a delta of 1.0, for a combined 5.0.
        if (quality == QualityTier.AVERAGE) {
            qualityDelta = 0.0;
        } else {
            double qualityAdjusted = base * QualityPowerMultipliers.multiplier(stack, category, quality);
            qualityDelta = qualityAdjusted - base;
        }

        RuneSocketsData sockets = stack.getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY);
        return PowerBreakdown.builder()
                .add(PowerComponent.BASE_MATERIAL, base)
                .add(PowerComponent.QUALITY, qualityDelta)
                .add(PowerComponent.ENCHANTMENTS, enchantments.evaluate(stack, context))
                .add(PowerComponent.RUNES, runes.evaluate(stack, sockets, base, category))
                .add(PowerComponent.COMPATIBILITY, compatibility.evaluate(id, stack, context))
                .build();
    }

    /**
     * Recomputes the same parts as evaluate without building a breakdown, so any change to how a
     * part is derived must be made in both methods for them to agree.
     */
    public double total(ItemStack stack, ItemPowerContext context) {
        if (stack.isEmpty()) return 0.0;
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        ItemPowerProfile profile = profiles.resolve(stack, id).orElse(null);

        double base = profile == null ? 0.0 : profile.baseContribution();
        ItemPowerProfile.Category category = profile == null ? ItemPowerProfile.Category.OTHER : profile.category();
        QualityTier quality = stack.getOrDefault(ProgressionComponents.QUALITY, QualityTier.AVERAGE);
        double qualityDelta;
        if (quality == QualityTier.AVERAGE) {
            qualityDelta = 0.0;
        } else {
            double qualityAdjusted = base * QualityPowerMultipliers.multiplier(stack, category, quality);
            qualityDelta = qualityAdjusted - base;
        }
        RuneSocketsData sockets = stack.getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY);

        // Each part is checked before summing, so a NaN or infinite part throws instead of
        // spreading into the total, matching the builder's check in evaluate.
        requireFinite(base);
        requireFinite(qualityDelta);
        double enchantmentPower = enchantments.evaluate(stack, context);
        requireFinite(enchantmentPower);
        double runePower = runes.evaluate(stack, sockets, base, category);
        requireFinite(runePower);
        double compatibilityPower = compatibility.evaluate(id, stack, context);
        requireFinite(compatibilityPower);

        // Kahan (compensated) summation of the contributions.
        double sum = 0.0;
        // Holds the low-order error lost by the previous addition; it is subtracted from the next
        // value before that value is added.
        double compensation = 0.0;
        double simpleSum = 0.0;
        // Parts are added in a fixed order: base, quality, enchantments, runes, compatibility.
        for (double value : new double[] {base, qualityDelta, enchantmentPower, runePower, compatibilityPower}) {
            double corrected = value - compensation;
            double next = sum + corrected;
            compensation = (next - sum) - corrected;
            sum = next;
            simpleSum += value;
        }

        // Folds the error left over from the last addition back into the result.
        double compensated = sum - compensation;
        // Finite parts can still overflow to infinity. The compensation step then computes
        // infinity minus infinity and yields NaN. In that case the plain sum's infinity is
        // returned instead of NaN.
        return Double.isNaN(compensated) && Double.isInfinite(simpleSum) ? simpleSum : compensated;
    }

    private static void requireFinite(double value) {
        if (!Double.isFinite(value)) {
            throw new IllegalArgumentException("Power contribution must be finite.");
        }
    }

    /**
     * Resolves the profile again from the stack; stacks without one are OTHER.
     */
    public ItemPowerProfile.Category category(ItemStack stack) {
        return profiles.resolve(stack)
                .map(ItemPowerProfile::category)
                .orElse(ItemPowerProfile.Category.OTHER);
    }

    /**
     * True when a configured, vanilla or inferred profile exists for the stack.
     */
    public boolean recognized(ItemStack stack) {
        return profiles.resolve(stack).isPresent();
    }
}
