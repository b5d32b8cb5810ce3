/*
 * Gives each mob a baseline level and a starting loadout power. Listed vanilla species come from a
 * table filled in the constructor and are cached by entity type after their first lookup. Slimes
 * and magma cubes are scored by size, and any other mob gets a baseline inferred from its base
 * combat attributes. The type-based find consults only the table, so it returns empty in cases
 * where the mob-based find would infer a baseline.
 */
package brasalor.mob;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.cubemob.Slime;

public final class SpeciesBaselineRegistry {
    /**
     * Table keyed by registry id strings such as minecraft:zombie.
     */
    private final Map<String, SpeciesBaselineProfile> profiles = new HashMap<>();
    /**
     * Identity-keyed memo of table hits only; misses are not stored, so an unlisted type repeats
     * the registry lookup on each call.
     */
    private final Map<EntityType<?>, SpeciesBaselineProfile> resolvedExplicit = new IdentityHashMap<>();

    public SpeciesBaselineRegistry() {
        add("minecraft:zombie", 5, 0.0d);
        add("minecraft:husk", 7, 0.0d);
        add("minecraft:drowned", 8, 0.0d);
        add("minecraft:skeleton", 8, 12.0d);
        add("minecraft:stray", 10, 12.0d);
        add("minecraft:spider", 7, 0.0d);
        add("minecraft:cave_spider", 12, 0.0d);
        add("minecraft:creeper", 10, 0.0d);
        add("minecraft:witch", 24, 0.0d);
        add("minecraft:enderman", 25, 0.0d);
        add("minecraft:silverfish", 6, 0.0d);
        add("minecraft:endermite", 7, 0.0d);
        add("minecraft:pillager", 14, 14.0d);
        add("minecraft:vindicator", 20, 13.0d);
        add("minecraft:evoker", 35, 0.0d);
        add("minecraft:ravager", 40, 0.0d);
        add("minecraft:phantom", 12, 0.0d);
        add("minecraft:guardian", 22, 0.0d);
        add("minecraft:elder_guardian", 45, 0.0d);
        add("minecraft:zombified_piglin", 9, 0.0d);
        add("minecraft:piglin", 10, 0.0d);
        add("minecraft:piglin_brute", 30, 6.0d);
        add("minecraft:hoglin", 18, 0.0d);
        add("minecraft:zoglin", 20, 0.0d);
        add("minecraft:blaze", 25, 0.0d);
        add("minecraft:wither_skeleton", 28, 7.0d);
        add("minecraft:ghast", 22, 0.0d);
        add("minecraft:shulker", 35, 0.0d);
        add("minecraft:breeze", 30, 0.0d);
        add("minecraft:warden", 80, 0.0d);
        add("minecraft:wolf", 6, 0.0d);
        add("minecraft:bee", 3, 0.0d);
        add("minecraft:polar_bear", 14, 0.0d);
        add("minecraft:llama", 5, 0.0d);
        add("minecraft:goat", 6, 0.0d);
    }

    private void add(String id, int baseline, double baselineLoadoutPower) {
        this.profiles.put(id, new SpeciesBaselineProfile(baseline, baselineLoadoutPower));
    }

    public Optional<SpeciesBaselineProfile> find(Mob mob) {
        // The magma cube test comes first, so a magma cube that is also a Slime takes its own
        // numbers instead of the slime ones. Size 1 maps to the small value, size 2 to medium, and
        // anything larger to large.
        if (mob instanceof MagmaCube magma) {
            return Optional.of(new SpeciesBaselineProfile(cubeBaseline(magma.getSize(), 4, 10, 18), 0.0d));
        }
        if (mob instanceof Slime slime) {
            return Optional.of(new SpeciesBaselineProfile(cubeBaseline(slime.getSize(), 3, 7, 14), 0.0d));
        }
        EntityType<?> type = mob.getType();
        SpeciesBaselineProfile explicit = resolvedExplicit.get(type);
        if (explicit == null) {
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            explicit = this.profiles.get(id.toString());
            if (explicit != null) {
                resolvedExplicit.put(type, explicit);
            }
        }
        // Never empty for a mob, because unlisted species fall through to the inferred baseline.
        if (explicit != null) {
            return Optional.of(explicit);
        }
        return Optional.of(inferIntrinsicBaseline(mob));
    }

    public Optional<SpeciesBaselineProfile> find(EntityType<?> type) {
        SpeciesBaselineProfile explicit = resolvedExplicit.get(type);
        if (explicit != null) {
            return Optional.of(explicit);
        }
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        explicit = this.profiles.get(id.toString());
        if (explicit != null) {
            resolvedExplicit.put(type, explicit);
        }
        return Optional.ofNullable(explicit);
    }

    /**
     * Example: base health 20, attack 3, armor 2 and toughness 0 score 2 + 6 + 5.25 + 2 = 15.25,
     * which rounds to 15. Negative bases count as zero, and the result is at least 1.
     */
    private static SpeciesBaselineProfile inferIntrinsicBaseline(Mob mob) {
        double health = base(mob, Attributes.MAX_HEALTH);
        double attack = base(mob, Attributes.ATTACK_DAMAGE);
        double armor = base(mob, Attributes.ARMOR);
        double toughness = base(mob, Attributes.ARMOR_TOUGHNESS);
        double score = 2.0d
                + Math.max(0.0d, health) * 0.30d
                + Math.max(0.0d, attack) * 1.75d
                + Math.max(0.0d, armor) * 1.00d
                + Math.max(0.0d, toughness) * 1.50d;
        int baseline = Math.max(1, (int) Math.round(score));
        return new SpeciesBaselineProfile(baseline, 0.0d);
    }

    private static double base(Mob mob, Holder<Attribute> attribute) {
        AttributeInstance instance = mob.getAttribute(attribute);
        // A mob without the attribute adds nothing to the score.
        return instance == null ? 0.0d : instance.getBaseValue();
    }

    /**
     * Sizes of 0 or below also take the small value.
     */
    private static int cubeBaseline(int size, int small, int medium, int large) {
        return size <= 1 ? small : size <= 2 ? medium : large;
    }
}
