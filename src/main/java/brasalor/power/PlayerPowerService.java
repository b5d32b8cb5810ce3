/*
 * Builds a player's power breakdown from current items. Each inventory stack categorized as a
 * weapon becomes a weapon candidate. Each armor slot is scored only when its item has the matching
 * category, and the persistent bonus service adds stat gains. All item scores use the PLAYER_LEVEL
 * context, and the formula keeps only the strongest weapon.
 */
package brasalor.power;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class PlayerPowerService {

    private final ItemPowerEvaluator items;
    private final PersistentCombatBonusService persistentBonuses;

    public PlayerPowerService(
            ItemPowerEvaluator items,
            PersistentCombatBonusService persistentBonuses
    ) {
        this.items = items;
        this.persistentBonuses = persistentBonuses;
    }

    public PlayerPowerBreakdown evaluate(ServerPlayer player) {
        List<PlayerPowerFormula.Candidate> weapons = new ArrayList<>();

        // Walks every stack the inventory yields, so a weapon need not be held to set the weapon
        // score.
        for (ItemStack stack : player.getInventory()) {
            if (stack.isEmpty()) continue;
            if (items.category(stack) != ItemPowerProfile.Category.WEAPON) continue;

            String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            // Scores with total rather than evaluate, so a non-finite part throws here.
            double power = items.total(stack, ItemPowerContext.PLAYER_LEVEL);

            weapons.add(new PlayerPowerFormula.Candidate(id, power));
        }

        PlayerPowerFormula.Candidate helmet = armorCandidate(player.getItemBySlot(EquipmentSlot.HEAD), ItemPowerProfile.Category.HELMET);
        PlayerPowerFormula.Candidate chest = armorCandidate(player.getItemBySlot(EquipmentSlot.CHEST), ItemPowerProfile.Category.CHEST);
        PlayerPowerFormula.Candidate legs = armorCandidate(player.getItemBySlot(EquipmentSlot.LEGS), ItemPowerProfile.Category.LEGS);
        PlayerPowerFormula.Candidate boots = armorCandidate(player.getItemBySlot(EquipmentSlot.FEET), ItemPowerProfile.Category.BOOTS);

        return PlayerPowerFormula.calculate(
                weapons,
                helmet,
                chest,
                legs,
                boots,
                persistentBonuses.evaluate(player)
        );
    }

    /**
     * Returns null for an empty slot or for an item of another category, such as an elytra in the
     * chest slot; the formula counts null as 0.0.
     */
    private PlayerPowerFormula.Candidate armorCandidate(ItemStack stack, ItemPowerProfile.Category expectedCategory) {
        if (stack.isEmpty()) return null;
        if (items.category(stack) != expectedCategory) return null;

        return new PlayerPowerFormula.Candidate(
                BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                items.total(stack, ItemPowerContext.PLAYER_LEVEL)
        );
    }
}
