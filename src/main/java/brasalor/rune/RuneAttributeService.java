/*
 * Turns the active runes on an item into attribute modifiers for one equipment slot and passes
 * each to the consumer. Might and tempo apply only in the main hand and scale the final attack
 * damage or speed. Guard, fortitude and vitality apply only to the four armor slots and add flat
 * armor, toughness or maximum health. Any other rune path adds nothing. Each modifier id combines
 * the rune path and the slot name, so the same rune gives a separate modifier in each slot.
 */
package brasalor.rune;

import brasalor.BrasaLor;
import brasalor.component.ProgressionComponents;
import brasalor.component.RuneData;
import brasalor.component.RuneSocketsData;

import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

public final class RuneAttributeService {
    private RuneAttributeService() {
    }

    public static void emit(
            ItemStack stack,
            EquipmentSlot slot,
            BiConsumer<Holder<Attribute>, AttributeModifier> consumer
    ) {
        RuneSocketsData sockets =
                stack.getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY);

        // Only the first activeCount runes in the socket list are read, in order; runes after them
        // add nothing.
        int activeCount = RuneSocketsService.activeRuneCount(stack);

        for (int i = 0; i < activeCount; i++) {
            RuneData rune = sockets.runes().get(i);
            String path = rune.runeId().getPath();
            int level = rune.level();

            switch (path) {
                // ADD_MULTIPLIED_TOTAL with a bonus of 0.1 raises final attack damage by 10%.
                case "might" -> {
                    if (slot != EquipmentSlot.MAINHAND) {
                        continue;
                    }
                    double bonus = RuneEffectValues.might(level);
                    consumer.accept(
                            Attributes.ATTACK_DAMAGE,
                            new AttributeModifier(id(path, slot), bonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                    );
                }
                case "tempo" -> {
                    if (slot != EquipmentSlot.MAINHAND) {
                        continue;
                    }
                    double bonus = RuneEffectValues.tempo(level);
                    consumer.accept(
                            Attributes.ATTACK_SPEED,
                            new AttributeModifier(id(path, slot), bonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                    );
                }
                // ADD_VALUE adds the configured number straight onto the armor value.
                case "guard" -> {
                    if (!isArmor(slot)) {
                        continue;
                    }
                    consumer.accept(
                            Attributes.ARMOR,
                            new AttributeModifier(id(path, slot), RuneEffectValues.guard(level), AttributeModifier.Operation.ADD_VALUE)
                    );
                }
                case "fortitude" -> {
                    if (!isArmor(slot)) {
                        continue;
                    }
                    consumer.accept(
                            Attributes.ARMOR_TOUGHNESS,
                            new AttributeModifier(id(path, slot), RuneEffectValues.fortitude(level), AttributeModifier.Operation.ADD_VALUE)
                    );
                }
                case "vitality" -> {
                    if (!isArmor(slot)) {
                        continue;
                    }
                    consumer.accept(
                            Attributes.MAX_HEALTH,
                            new AttributeModifier(id(path, slot), RuneEffectValues.vitality(level), AttributeModifier.Operation.ADD_VALUE)
                    );
                }
                default -> {
                    // Other runes add no attribute modifiers.
                }
            }
        }
    }

    /**
     * For example guard worn on the chest gives the path rune/guard/chest in the mod's namespace.
     */
    private static Identifier id(String path, EquipmentSlot slot) {
        return BrasaLor.id("rune/" + path + "/" + slot.getName());
    }

    /**
     * Main hand, off hand and any other slot do not count as armor.
     */
    private static boolean isArmor(EquipmentSlot slot) {
        return slot == EquipmentSlot.HEAD
                || slot == EquipmentSlot.CHEST
                || slot == EquipmentSlot.LEGS
                || slot == EquipmentSlot.FEET;
    }
}
