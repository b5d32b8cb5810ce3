/*
 * Maps entity type ids to equipment profiles, with the entries fixed in the constructor. find
 * turns a mob's type into its registry id string and looks it up. Hits are cached by type
 * identity, and types that are not listed get an empty result.
 */
package brasalor.mob;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public final class MobEquipmentProfileRegistry {
    private final Map<String, MobEquipmentProfile> profiles = new HashMap<>();
    /**
     * Only hits are cached, so types that are not listed repeat the registry lookup on every call;
     * identity keys work because entity types are registered singletons.
     */
    private final Map<EntityType<?>, MobEquipmentProfile> resolvedProfiles = new IdentityHashMap<>();

    public MobEquipmentProfileRegistry() {
        // Keys are full namespaced ids that must match Identifier.toString; pillagers and
        // vindicators get no armor.
        profile("minecraft:zombie", true, MobEquipmentProfile.WeaponMode.SWORD_OR_AXE);
        profile("minecraft:husk", true, MobEquipmentProfile.WeaponMode.SWORD_OR_AXE);
        profile("minecraft:drowned", true, MobEquipmentProfile.WeaponMode.PRESERVE_EXISTING);
        profile("minecraft:skeleton", true, MobEquipmentProfile.WeaponMode.PRESERVE_EXISTING);
        profile("minecraft:stray", true, MobEquipmentProfile.WeaponMode.PRESERVE_EXISTING);
        profile("minecraft:zombified_piglin", true, MobEquipmentProfile.WeaponMode.SWORD);
        profile("minecraft:piglin", true, MobEquipmentProfile.WeaponMode.PRESERVE_EXISTING);
        profile("minecraft:piglin_brute", true, MobEquipmentProfile.WeaponMode.AXE);
        profile("minecraft:wither_skeleton", true, MobEquipmentProfile.WeaponMode.SWORD);
        profile("minecraft:pillager", false, MobEquipmentProfile.WeaponMode.PRESERVE_EXISTING);
        profile("minecraft:vindicator", false, MobEquipmentProfile.WeaponMode.AXE);
    }

    private void profile(String id, boolean armor, MobEquipmentProfile.WeaponMode weaponMode) {
        profiles.put(id, new MobEquipmentProfile(armor, weaponMode));
    }

    public Optional<MobEquipmentProfile> find(Mob mob) {
        EntityType<?> type = mob.getType();
        MobEquipmentProfile profile = resolvedProfiles.get(type);
        if (profile != null) {
            return Optional.of(profile);
        }
        // The registry key's string form is what the keys above must match.
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        profile = profiles.get(id.toString());
        if (profile != null) {
            resolvedProfiles.put(type, profile);
        }
        return Optional.ofNullable(profile);
    }
}
