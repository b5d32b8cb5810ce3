/*
 * Builds a fixed catalog of rune definitions in its constructor and serves lookups by id. Each
 * entry goes through one of two helpers, which namespace the path with BrasaLor.id and fill the
 * two trailing flags: stat runes get false and false, while mechanic runes get true plus the given
 * dungeon-exclusive flag. The LinkedHashMap keeps insertion order, so all() yields runes in the
 * order they are declared.
 */
package brasalor.rune;

import brasalor.BrasaLor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * The catalog of first-party rune definitions, keyed by id.
 */
public final class RuneRegistry {
    /**
     * Registering the same path twice would replace the earlier definition but keep its original
     * position in iteration order.
     */
    private final Map<Identifier, RuneDefinition> definitions = new LinkedHashMap<>();

    /**
     * Twenty runes are registered: five stat runes at minimum region level 55 and fifteen mechanic
     * runes at 95, 110 or 125, all with max level 5.
     */
    public RuneRegistry() {
        // Statistical runes.
        stat("might", RuneDefinition.Category.WEAPON, 5, 55);
        stat("tempo", RuneDefinition.Category.WEAPON, 5, 55);
        stat("guard", RuneDefinition.Category.ARMOR, 5, 55);
        stat("fortitude", RuneDefinition.Category.ARMOR, 5, 55);
        stat("vitality", RuneDefinition.Category.ARMOR, 5, 55);

        // Mechanic runes.
        mechanic("opening", RuneDefinition.Category.WEAPON, 5, 95, false);
        mechanic("momentum", RuneDefinition.Category.WEAPON, 5, 95, false);
        mechanic("marksman", RuneDefinition.Category.WEAPON, 5, 95, false);
        mechanic("ballistics", RuneDefinition.Category.WEAPON, 5, 95, false);
        mechanic("deadeye", RuneDefinition.Category.WEAPON, 5, 95, false);
        mechanic("overkill", RuneDefinition.Category.WEAPON, 5, 110, false);
        mechanic("executioner", RuneDefinition.Category.WEAPON, 5, 95, false);
        mechanic("leech", RuneDefinition.Category.WEAPON, 5, 110, false);
        mechanic("recovery", RuneDefinition.Category.ARMOR, 5, 110, false);
        mechanic("tenacity", RuneDefinition.Category.ARMOR, 5, 110, false);
        mechanic("rejuvenation", RuneDefinition.Category.ARMOR, 5, 95, false);
        mechanic("overflow", RuneDefinition.Category.ARMOR, 5, 110, false);
        // second_wind is the only entry registered with dungeonExclusive set to true.
        mechanic("second_wind", RuneDefinition.Category.ARMOR, 5, 125, true);
        mechanic("riposte", RuneDefinition.Category.SHIELD, 5, 95, false);
        mechanic("repulse", RuneDefinition.Category.SHIELD, 5, 110, false);
    }

    private void stat(String path, RuneDefinition.Category category, int maxLevel, int minRegionLevel) {
        Identifier id = BrasaLor.id(path);
        // Stat runes pass false for both the fifth and sixth RuneDefinition arguments.
        definitions.put(id, new RuneDefinition(id, category, maxLevel, minRegionLevel, false, false));
    }

    private void mechanic(
        String path,
        RuneDefinition.Category category,
        int maxLevel,
        int minRegionLevel,
        boolean dungeonExclusive
    ) {
        Identifier id = BrasaLor.id(path);
        // Mechanic runes pass true as the fifth argument and forward dungeonExclusive as the
        // sixth.
        definitions.put(id, new RuneDefinition(
            id,
            category,
            maxLevel,
            minRegionLevel,
            true,
            dungeonExclusive
        ));
    }

    public Optional<RuneDefinition> get(Identifier id) {
        // An unknown id yields an empty Optional, which RuneSocketsService.add reports as
        // UNKNOWN_RUNE.
        return Optional.ofNullable(definitions.get(id));
    }

    public Collection<RuneDefinition> all() {
        // Returns the map's live values view in declaration order, not a copy.
        return definitions.values();
    }
}
