/*
 * Builds the client-side tooltip lines for the progression system through one tooltip callback
 * that reads the stack's data components in a fixed order. Gear that is eligible for quality gets
 * a colored quality line, an optional upgrade-class line and a stat summary. Any stack with rune
 * capacity or socketed runes gets a slot count, one effect line per rune marked active or
 * inactive, and any stored overkill damage. Loose runes, quality materials and upgrade stones each
 * add their own block. The blocks are independent, so a stack carrying several components shows
 * every matching block in this order, and private helpers turn ids, levels and fractions into
 * display text.
 */
package brasalor.client;

import brasalor.component.OverkillChargeData;
import brasalor.component.ProgressionComponents;
import brasalor.component.QualityMaterialData;
import brasalor.component.QualityTier;
import brasalor.component.RuneData;
import brasalor.component.RuneSocketsData;
import brasalor.component.UpgradeClass;
import brasalor.component.UpgradeStoneData;
import brasalor.content.ProgressionItems;
import brasalor.loot.ProgressionRewardFactory;
import brasalor.quality.QualityEligibility;
import brasalor.quality.QualityStatService;
import brasalor.quality.UpgradeClassResolver;
import brasalor.rune.OverkillRuneService;
import brasalor.rune.RuneEffectValues;
import brasalor.rune.RuneLookupService;
import brasalor.rune.RuneSlotCapacityService;
import brasalor.rune.RuneSocketsService;

import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class ProgressionTooltips {
    private ProgressionTooltips() {
    }

    /**
     * Each call registers another callback with the Fabric event, so calling this twice would add
     * every line twice.
     */
    public static void initialize() {
        ItemTooltipCallback.EVENT.register((stack, context, flag, tooltip) -> {
            if (QualityEligibility.isEligible(stack)) {
                QualityTier quality = QualityStatService.quality(stack);
                tooltip.add(Component
                    .literal(qualityText(quality))
                    .withStyle(qualityFormatting(quality)));

                // The upgrade-class line appears only when the resolver returns a class for this
                // stack; otherwise it is left out with no placeholder.
                UpgradeClassResolver.resolve(stack).ifPresent(upgradeClass -> tooltip.add(Component
                    .literal("Upgrade class: " + upgradeClass.displayName())
                    .withStyle(ChatFormatting.DARK_GRAY)));

                // Stat lines go after the quality and class lines, so the rune section below
                // always follows them.
                ProgressionStatSummary.append(stack, tooltip);
            }

            // The slot section shows when capacity is positive or when runes are already socketed,
            // so runes on an item whose capacity is zero are still listed.
            int runeCapacity = RuneSlotCapacityService.capacity(stack);
            // A missing sockets component is read as the empty default, so the size and loop code
            // below never meets null.
            RuneSocketsData sockets = stack.getOrDefault(
                ProgressionComponents.RUNE_SOCKETS,
                RuneSocketsData.EMPTY
            );

            if (runeCapacity > 0 || !sockets.runes().isEmpty()) {
                tooltip.add(Component.literal(
                    "Rune slots: "
                        + sockets.runes().size()
                        + "/"
                        + runeCapacity
                ).withStyle(ChatFormatting.DARK_GRAY));

                // Activity is decided by position: only the first activeRuneCount runes, in socket
                // order, are drawn as active.
                int activeRuneCount = RuneSocketsService.activeRuneCount(stack);
                // Worked example: 3 socketed runes with capacity 2 give "Over capacity: 1 Rune(s)
                // inactive".
                if (sockets.runes().size() > runeCapacity) {
                    tooltip.add(Component.literal(
                        "Over capacity: "
                            + (sockets.runes().size() - runeCapacity)
                            + " Rune(s) inactive — desocket to rearrange."
                    ).withStyle(ChatFormatting.RED));
                }

                // A rune at index i is active only when i is below the active count; for example,
                // with an active count of 2 the third rune gets the gray "(inactive — over
                // capacity)" suffix.
                for (int i = 0; i < sockets.runes().size(); i++) {
                    RuneData socketed = sockets.runes().get(i);
                    boolean active = i < activeRuneCount;

                    tooltip.add(Component
                        .literal(
                            humanize(socketed.runeId().getPath())
                                + " "
                                + roman(socketed.level())
                                + " — "
                                + runeEffect(socketed)
                                + (active ? "" : " (inactive — over capacity)")
                        )
                        .withStyle(active
                            ? ChatFormatting.DARK_AQUA
                            : ChatFormatting.DARK_GRAY));
                }

                // The overkill line sits inside the slot section, so a stored charge is shown only
                // when the slot section itself shows.
                OverkillChargeData overkill = stack.get(ProgressionComponents.OVERKILL_CHARGE);
                // The 1.0E-6 threshold hides a charge that is zero or a tiny floating-point
                // remainder.
                if (overkill != null && overkill.storedBonusDamage() > 1.0E-6) {
                    // A lookup level of 0 turns the line gray and adds the inactive suffix; any
                    // positive level shows it in gold.
                    boolean overkillActive = RuneLookupService.level(
                        stack,
                        OverkillRuneService.ID
                    ) > 0;

                    tooltip.add(Component.literal(
                        "Overkill stored: +" + number(overkill.storedBonusDamage()) + " damage"
                            + (overkillActive ? "" : " (inactive while Overkill is over capacity)")
                    ).withStyle(overkillActive
                        ? ChatFormatting.GOLD
                        : ChatFormatting.DARK_GRAY));
                }
            }

            // Handles rune items themselves, read from the stack's own rune component rather than
            // from sockets.
            RuneData rune = stack.get(ProgressionComponents.RUNE_DATA);
            if (rune != null) {
                // Shards and full runes share the rune component and differ only by item, which
                // picks the title word and whether the anvil hint is shown.
                boolean shard = stack.is(ProgressionItems.RUNE_SHARD);
                String title = humanize(rune.runeId().getPath())
                    + (shard ? " Rune Shard " : " Rune ")
                    + roman(rune.level());

                tooltip.add(Component.literal(title).withStyle(ChatFormatting.AQUA));
                tooltip.add(Component.literal(runeEffect(rune)).withStyle(ChatFormatting.GRAY));

                tooltip.add(Component.literal(
                    "Compatible with: " + runeCompatibility(rune)
                ).withStyle(ChatFormatting.DARK_GRAY));

                if (!shard) {
                    tooltip.add(Component.literal(
                        "Anvil: socket into compatible gear."
                    ).withStyle(ChatFormatting.DARK_GRAY));
                }
            }

            // Material and stone blocks are checked separately, so a stack carrying both
            // components shows both.
            QualityMaterialData material = stack.get(ProgressionComponents.QUALITY_MATERIAL);
            if (material != null) {
                appendQualityMaterialTooltip(material, tooltip);
            }

            UpgradeStoneData stone = stack.get(ProgressionComponents.UPGRADE_STONE);
            if (stone != null) {
                appendUpgradeStoneTooltip(stone, tooltip);
            }
        });
    }

    /**
     * Appends a material's header colored by its stage's target quality, the class summary, the
     * earliest reward level, and then two recipe hints: 4 of a kind make the next stage, and 9 of
     * a kind make the same stage in the next class.
     */
    private static void appendQualityMaterialTooltip(
        QualityMaterialData material,
        List<Component> tooltip
    ) {
        UpgradeClass upgradeClass = material.upgradeClass();
        QualityMaterialData.Stage stage = material.stage();
        QualityTier target = stage.targetQuality();

        tooltip.add(Component.literal(
            upgradeClass.displayName()
                + " "
                + target.displayName()
                + " upgrade material"
        ).withStyle(qualityFormatting(target)));

        appendClassSummary(upgradeClass, tooltip);

        // Takes the stricter of the two limits; for example, a class whose region minimum is 20
        // and a stage whose reward minimum is 10 give "Level 20+".
        int minimumRewardLevel = Math.max(
            UpgradeClassResolver.minimumRegionLevel(upgradeClass),
            ProgressionRewardFactory.minimumRewardLevel(stage)
        );

        tooltip.add(Component.literal(
            "Appears from Level " + minimumRewardLevel + "+ progression rewards."
        ).withStyle(ChatFormatting.DARK_GRAY));

        tooltip.add(Component.literal(
            "Upgrade Stone: place 4 identical resources around a stone-named item."
        ).withStyle(ChatFormatting.DARK_GRAY));

        // The last stage has no next stage, so it prints a closing note in place of the 4-to-1
        // hint.
        if (!stage.isMax()) {
            QualityMaterialData.Stage next = stage.next();
            tooltip.add(Component.literal(
                "Combine 4 identical → 1 "
                    + upgradeClass.displayName()
                    + " "
                    + next.displayName()
                    + "."
            ).withStyle(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.literal(
                "Final upgrade-resource stage."
            ).withStyle(ChatFormatting.DARK_GRAY));
        }

        // CLASS_IV is the top class here, so it gets "Maximum upgrade class." and no 9-to-1 hint.
        if (upgradeClass != UpgradeClass.CLASS_IV) {
            // The branch above excludes CLASS_IV, so this asks for the class numbered one higher
            // than the current one.
            UpgradeClass nextClass = UpgradeClass.fromNumber(upgradeClass.number() + 1);
            tooltip.add(Component.literal(
                "Combine 9 identical → 1 "
                    + nextClass.displayName()
                    + " "
                    + stage.displayName()
                    + "."
            ).withStyle(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.literal(
                "Maximum upgrade class."
            ).withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Shows the upgrade a stone performs as "previous → target", colored by the target tier,
     * followed by the class summary and the smithing hint.
     */
    private static void appendUpgradeStoneTooltip(
        UpgradeStoneData stone,
        List<Component> tooltip
    ) {
        QualityTier target = stone.targetQuality();
        // previous maps AVERAGE to itself, so a stone whose target is Average reads "Average →
        // Average".
        QualityTier previous = previous(target);
        UpgradeClass upgradeClass = stone.upgradeClass();

        tooltip.add(Component.literal(
            upgradeClass.displayName()
                + ": "
                + previous.displayName()
                + " → "
                + target.displayName()
        ).withStyle(qualityFormatting(target)));

        appendClassSummary(upgradeClass, tooltip);

        tooltip.add(Component.literal(
            "Smithing: use with matching-class gear; leave the third slot empty."
        ).withStyle(ChatFormatting.DARK_GRAY));
    }

    private static void appendClassSummary(
        UpgradeClass upgradeClass,
        List<Component> tooltip
    ) {
        tooltip.add(Component.literal("Typical gear: " + classSummary(upgradeClass))
            .withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * A switch expression with no default must cover every UpgradeClass constant, so adding a
     * class will not compile until it gets a summary here.
     */
    private static String classSummary(UpgradeClass upgradeClass) {
        return switch (upgradeClass) {
            case CLASS_I -> "basic gear below Iron-tier equivalents";
            case CLASS_II -> "Iron-tier gear, bows/crossbows, shields and elytra-class items";
            case CLASS_III -> "Diamond-tier gear and other high-end equipment";
            case CLASS_IV -> "Netherite-tier gear and stronger";
        };
    }

    /**
     * Matches on the id path alone, ignoring the namespace. Any path not listed, such as might,
     * opening, momentum, executioner or leech, falls through to "Weapons".
     */
    private static String runeCompatibility(RuneData rune) {
        return switch (rune.runeId().getPath()) {
            case "guard", "fortitude", "vitality", "recovery", "tenacity", "rejuvenation", "overflow", "second_wind" -> "Helmets, Chestplates, Leggings & Boots";
            case "riposte", "repulse" -> "Shields";
            case "marksman", "deadeye", "ballistics" -> "Ranged Weapons";
            case "tempo" -> "Melee Weapons";
            case "overkill" -> "Melee & Thrown Weapons";
            default -> "Weapons";
        };
    }

    /**
     * Builds one effect sentence per rune path from RuneEffectValues, sending fractions through
     * percent and plain amounts through number; for example, a value of 0.125 from might shows as
     * "+12.5% raw weapon damage". Unknown paths give "Unknown effect".
     */
    private static String runeEffect(RuneData rune) {
        int level = rune.level();
        return switch (rune.runeId().getPath()) {
            case "might" ->
                "+" + percent(RuneEffectValues.might(level))
                    + " raw weapon damage";
            case "tempo" ->
                "+" + percent(RuneEffectValues.tempo(level))
                    + " melee attack speed";
            case "guard" ->
                "+" + number(RuneEffectValues.guard(level))
                    + " armor";
            case "fortitude" ->
                "+" + number(RuneEffectValues.fortitude(level))
                    + " armor toughness";
            case "vitality" ->
                "+" + number(RuneEffectValues.vitality(level))
                    + " max health";
            // The threshold is a fraction like the bonus, so it also goes through percent.
            case "opening" ->
                "+" + percent(RuneEffectValues.opening(level))
                    + " direct weapon damage at ≥"
                    + percent(RuneEffectValues.openingHealthThreshold())
                    + " target health";
            case "momentum" ->
                "+" + percent(RuneEffectValues.momentumPerHit(level))
                    + " direct weapon damage per prior hit on the same target (max +"
                    + percent(RuneEffectValues.momentumMaxBonus())
                    + ", "
                    + RuneEffectValues.momentumResetSeconds()
                    + "s reset)";
            case "marksman" ->
                "Up to +"
                    + percent(RuneEffectValues.marksmanMaxBonus(level))
                    + " projectile damage at "
                    + number(RuneEffectValues.marksmanFullBonusDistanceBlocks())
                    + "+ blocks (starts at "
                    + number(RuneEffectValues.marksmanStartDistanceBlocks())
                    + ")";
            case "deadeye" ->
                "Every "
                    + RuneEffectValues.deadeyeHitsPerProc()
                    + "th confirmed same-target ranged hit: +"
                    + percent(RuneEffectValues.deadeye(level))
                    + " damage ("
                    + number(RuneEffectValues.deadeyeResetSeconds())
                    + "s hit timeout; bows must be fully drawn)";
            // Both the transfer share and the stored cap are fractions, so each is printed as a
            // percentage.
            case "overkill" ->
                "Store "
                    + percent(RuneEffectValues.overkillTransferFraction(level))
                    + " of capped excess killing damage for the next successful hit (max "
                    + percent(RuneEffectValues.overkillMaxStoredBonusFraction())
                    + " of ordinary hit damage)";
            case "riposte" ->
                    "After blocking with this shield: +" + percent(RuneEffectValues.riposte(level)) + " next melee hit damage within " + number(RuneEffectValues.riposteWindowSeconds()) + "s";
            case "executioner" ->
                "+"
                    + percent(RuneEffectValues.executioner(level))
                    + " direct weapon damage below "
                    + percent(RuneEffectValues.executionerHealthThreshold())
                    + " target health";
            case "leech" ->
                "Heal "
                    + percent(RuneEffectValues.leechPercent(level))
                    + " of actual health damage dealt (max "
                    + number(RuneEffectValues.leechCapHp(level))
                    + " HP/hit)";
            case "recovery" ->
                "Recover "
                    + percent(RuneEffectValues.recoveryFraction(level))
                    + " of lost health after "
                    + number(RuneEffectValues.recoveryDelaySeconds())
                    + "s without losing more health, restored over "
                    + number(RuneEffectValues.recoveryRestoreSeconds())
                    + "s (stacks across armor)";
            case "tenacity" ->
                "+"
                    + percent(RuneEffectValues.tenacityReductionPerStep(level))
                    + " damage reduction per rapid-hit step per equipped piece, up to "
                    + RuneEffectValues.tenacityMaxChainSteps()
                    + " steps ("
                    + number(RuneEffectValues.tenacityResetSeconds())
                    + "s reset; total cap "
                    + percent(RuneEffectValues.tenacityMaxDamageReduction())
                    + "; stacks across armor)";
            case "rejuvenation" ->
                "+"
                    + percent(RuneEffectValues.rejuvenationHealingBonus(level))
                    + " healing received (stacks across armor)";
            case "overflow" ->
                "Overhealing becomes temporary absorption (up to +"
                    + number(RuneEffectValues.overflowAbsorptionCapHpPerPiece(level))
                    + " HP cap per equipped piece, "
                    + number(RuneEffectValues.overflowDurationSeconds())
                    + "s duration; stacks across armor)";
            case "ballistics" ->
                "+"
                    + percent(RuneEffectValues.ballisticsVelocityBonus(level))
                    + " projectile velocity / flatter trajectory (no direct damage bonus)";
            case "repulse" ->
                "Activate via Repulse keybind — shield shockwave: "
                    + number(RuneEffectValues.repulseRangeBlocks(level))
                    + " block range, "
                    + number(RuneEffectValues.repulseKnockbackStrength(level))
                    + " knockback, "
                    + number(RuneEffectValues.repulseWaveDurationSeconds())
                    + "s wave, "
                    + number(RuneEffectValues.repulseCooldownSeconds(level))
                    + "s cooldown";
            // Effect amplifiers are zero-based, so +1 turns amplifier 0 into "I" for display.
            case "second_wind" ->
                "At ≤"
                    + percent(RuneEffectValues.secondWindHealthThreshold())
                    + " health: contributes "
                    + RuneEffectValues.secondWindDurationSeconds(level)
                    + "s of Resistance "
                    + roman(RuneEffectValues.secondWindResistanceAmplifier() + 1)
                    + " + Regeneration "
                    + roman(RuneEffectValues.secondWindRegenerationAmplifier() + 1)
                    + " ("
                    + RuneEffectValues.secondWindCooldownSeconds(level)
                    + "s cooldown at this level; durations stack across armor)";
            default -> "Unknown effect";
        };
    }

    /**
     * Steps one tier down for the stone header; AVERAGE is the lowest tier and maps to itself. The
     * switch covers every tier, so a new tier must be added here.
     */
    private static QualityTier previous(QualityTier target) {
        return switch (target) {
            case AVERAGE -> QualityTier.AVERAGE;
            case REINFORCED -> QualityTier.AVERAGE;
            case TEMPERED -> QualityTier.REINFORCED;
            case REFINED -> QualityTier.TEMPERED;
            case MASTERWORK -> QualityTier.REFINED;
        };
    }

    private static String qualityText(QualityTier quality) {
        // Masterwork is shown alone, and every other tier gets a " quality" suffix, for example
        // "Tempered quality".
        return quality == QualityTier.MASTERWORK
            ? "Masterwork"
            : quality.displayName() + " quality";
    }

    /**
     * The same colors are used for the gear quality line, material headers and stone headers, and
     * the switch must name every tier.
     */
    private static ChatFormatting qualityFormatting(QualityTier quality) {
        return switch (quality) {
            case AVERAGE -> ChatFormatting.GRAY;
            case REINFORCED -> ChatFormatting.GREEN;
            case TEMPERED -> ChatFormatting.AQUA;
            case REFINED -> ChatFormatting.LIGHT_PURPLE;
            case MASTERWORK -> ChatFormatting.GOLD;
        };
    }

    /**
     * Turns an id path into title case by splitting on underscores; "second_wind" becomes "Second
     * Wind". Blank pieces from doubled or leading underscores are skipped, so "a__b" gives "A B"
     * and an empty path gives an empty string.
     */
    private static String humanize(String value) {
        String[] words = value.toLowerCase(Locale.ROOT).split("_");
        StringBuilder out = new StringBuilder();

        for (String word : words) {
            if (word.isBlank()) {
                continue;
            }

            // A space goes in before each word except the first, so no leading or doubled spaces
            // appear.
            if (!out.isEmpty()) {
                out.append(' ');
            }

            out.append(Character.toUpperCase(word.charAt(0)))
                .append(word.substring(1));
        }

        return out.toString();
    }

    /**
     * Only levels 1 to 5 get numerals; any other value, including 0 or 6, prints as a plain
     * decimal number.
     */
    private static String roman(int level) {
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> Integer.toString(level);
        };
    }

    private static String percent(double value) {
        // Expects a fraction: 0.25 becomes number(25.0), which gives "25%".
        return number(value * 100.0) + "%";
    }

    /**
     * Prints whole values without decimals and other values with at most two, using Locale.ROOT so
     * the separator is always a dot. For example, 1.5 becomes "1.50" and then "1.5", and 0.333
     * becomes "0.33".
     */
    private static String number(double value) {
        // The 1e-9 tolerance lets a value like 2.0000000001 print as "2" instead of going through
        // formatting.
        if (Math.abs(value - Math.rint(value)) < 1.0E-9) {
            return Long.toString(Math.round(value));
        }

        // After rounding, 1.999 formats as "2.00"; stripping the zeros leaves "2.", and the second
        // replace removes the dot to give "2".
        return String.format(Locale.ROOT, "%.2f", value)
            .replaceAll("0+$", "")
            .replaceAll("\\.$", "");
    }
}
