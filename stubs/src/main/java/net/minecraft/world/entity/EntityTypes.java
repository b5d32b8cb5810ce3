// Stand-in for Minecraft 26.1's EntityTypes, so the mod can run here; not the real class.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;

public class EntityTypes {
    private static AttributeSupplier.Builder living() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION).add(Attributes.SCALE);
    }
    private static AttributeSupplier.Builder mob() { return living().add(Attributes.FOLLOW_RANGE, 16.0); }
    private static AttributeSupplier.Builder monster() { return mob().add(Attributes.ATTACK_DAMAGE); }
    private static AttributeSupplier.Builder zombie() {
        return monster().add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.MOVEMENT_SPEED, 0.23F).add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.ARMOR, 2.0).add(Attributes.SPAWN_REINFORCEMENTS_CHANCE);
    }
    private static AttributeSupplier.Builder skeleton() { return monster().add(Attributes.MOVEMENT_SPEED, 0.25); }
    private static AttributeSupplier.Builder spider() { return monster().add(Attributes.MAX_HEALTH, 16.0).add(Attributes.MOVEMENT_SPEED, 0.3F); }
    private static AttributeSupplier.Builder animal(double health, double speed) { return mob().add(Attributes.MAX_HEALTH, health).add(Attributes.MOVEMENT_SPEED, speed); }

    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F,
            living().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1F).add(Attributes.ATTACK_SPEED).add(Attributes.LUCK), false);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, zombie(), true);
    /**
     * Husk, drowned and zombie villager are plain Zombie objects here, not the distinct subclasses
     * that Minecraft uses for each.
     */
    public static final EntityType<Zombie> HUSK = register("husk", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, zombie(), true);
    public static final EntityType<Zombie> DROWNED = register("drowned", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, zombie(), true);
    public static final EntityType<Zombie> ZOMBIE_VILLAGER = register("zombie_villager", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, zombie(), true);
    /**
     * Skeletons, spiders, creepers, endermen and witches are plain Monster instances, so they have
     * none of the behaviour of their Minecraft classes.
     */
    public static final EntityType<Monster> SKELETON = register("skeleton", Monster::new, MobCategory.MONSTER, 0.6F, 1.99F, skeleton(), true);
    public static final EntityType<Monster> STRAY = register("stray", Monster::new, MobCategory.MONSTER, 0.6F, 1.99F, skeleton(), true);
    public static final EntityType<Monster> SPIDER = register("spider", Monster::new, MobCategory.MONSTER, 1.4F, 0.9F, spider(), true);
    public static final EntityType<Monster> CAVE_SPIDER = register("cave_spider", Monster::new, MobCategory.MONSTER, 0.7F, 0.5F,
            spider().add(Attributes.MAX_HEALTH, 12.0), true);
    public static final EntityType<Monster> CREEPER = register("creeper", Monster::new, MobCategory.MONSTER, 0.6F, 1.7F, monster().add(Attributes.MOVEMENT_SPEED, 0.25), true);
    public static final EntityType<Monster> ENDERMAN = register("enderman", Monster::new, MobCategory.MONSTER, 0.6F, 2.9F,
            monster().add(Attributes.MAX_HEALTH, 40.0).add(Attributes.MOVEMENT_SPEED, 0.3F).add(Attributes.ATTACK_DAMAGE, 7.0).add(Attributes.FOLLOW_RANGE, 64.0), true);
    public static final EntityType<Monster> WITCH = register("witch", Monster::new, MobCategory.MONSTER, 0.6F, 1.95F,
            monster().add(Attributes.MAX_HEALTH, 26.0).add(Attributes.MOVEMENT_SPEED, 0.25), true);
    public static final EntityType<Slime> SLIME = register("slime", Slime::new, MobCategory.MONSTER, 0.52F, 0.52F, monster(), true);
    public static final EntityType<MagmaCube> MAGMA_CUBE = register("magma_cube", MagmaCube::new, MobCategory.MONSTER, 0.52F, 0.52F,
            monster().add(Attributes.MOVEMENT_SPEED, 0.2F), true);
    public static final EntityType<WitherBoss> WITHER = register("wither", WitherBoss::new, MobCategory.MONSTER, 0.9F, 3.5F,
            monster().add(Attributes.MAX_HEALTH, 300.0).add(Attributes.MOVEMENT_SPEED, 0.6F).add(Attributes.FOLLOW_RANGE, 40.0).add(Attributes.ARMOR, 4.0), true);
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, MobCategory.MONSTER, 16.0F, 8.0F,
            mob().add(Attributes.MAX_HEALTH, 200.0), true);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, MobCategory.MISC, 0.6F, 1.95F, mob().add(Attributes.MOVEMENT_SPEED, 0.5), true);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F,
            mob().add(Attributes.MOVEMENT_SPEED, 0.3F).add(Attributes.MAX_HEALTH, 8.0).add(Attributes.ATTACK_DAMAGE, 4.0), true);
    /**
     * Pigs, cows, horses, sheep and chickens are plain Animal instances, and horse health and
     * speed are fixed rather than rolled per horse as in Minecraft.
     */
    public static final EntityType<Animal> PIG = register("pig", Animal::new, MobCategory.CREATURE, 0.9F, 0.9F, animal(10.0, 0.25), true);
    public static final EntityType<Animal> COW = register("cow", Animal::new, MobCategory.CREATURE, 0.9F, 1.4F, animal(10.0, 0.2F), true);
    public static final EntityType<Animal> HORSE = register("horse", Animal::new, MobCategory.CREATURE, 1.3964844F, 1.6F, animal(53.0, 0.225F), true);
    public static final EntityType<Animal> DONKEY = register("donkey", Animal::new, MobCategory.CREATURE, 1.3964844F, 1.5F, animal(53.0, 0.175F), true);
    /**
     * With no factory, create and spawn return null for bats and glow squid, while Minecraft
     * creates them.
     */
    public static final EntityType<Mob> BAT = register("bat", null, MobCategory.AMBIENT, 0.5F, 0.9F, mob().add(Attributes.MAX_HEALTH, 6.0), true);
    public static final EntityType<Mob> GLOW_SQUID = register("glow_squid", null, MobCategory.UNDERGROUND_WATER_CREATURE, 0.8F, 0.8F, mob().add(Attributes.MAX_HEALTH, 10.0), true);
    public static final EntityType<Animal> SHEEP = register("sheep", Animal::new, MobCategory.CREATURE, 0.9F, 1.3F, animal(8.0, 0.23F), true);
    public static final EntityType<Animal> CHICKEN = register("chicken", Animal::new, MobCategory.CREATURE, 0.4F, 0.7F, animal(4.0, 0.25), true);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, MobCategory.MISC, 0.5F, 0.5F, null, false);
    public static final EntityType<ThrownTrident> TRIDENT = register("trident", ThrownTrident::new, MobCategory.MISC, 0.5F, 0.5F, null, false);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, null, false);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, MobCategory.MISC, 0.5F, 0.5F, null, false);

    private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory, MobCategory category,
            float width, float height, AttributeSupplier.Builder attributes, boolean hasLootTable) {
        EntityType<T> type = new EntityType<>(factory, category, EntityDimensions.scalable(width, height),
                attributes == null ? null : attributes.build(), hasLootTable);
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), type);
    }
}
