// Stand-in for Minecraft 26.1's EntityType, so the mod can run here; not the real class.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final AttributeSupplier defaultAttributes;
    private final boolean hasLootTable;
    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, AttributeSupplier defaultAttributes, boolean hasLootTable) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.defaultAttributes = defaultAttributes;
        this.hasLootTable = hasLootTable;
    }
    public MobCategory getCategory() { return category; }
    public EntityDimensions getDimensions() { return dimensions; }
    /**
     * Attributes are stored on the type here, while Minecraft looks up a type's default attributes
     * in a separate defaults table; a null supplier, as for arrows and items, throws.
     */
    public AttributeSupplier getDefaultAttributes() {
        if (defaultAttributes == null) throw new IllegalStateException("No attributes for " + this);
        return defaultAttributes;
    }
    public Holder<EntityType<?>> builtInRegistryHolder() { return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this); }
    public Optional<ResourceKey<LootTable>> getDefaultLootTable() {
        if (!hasLootTable) return Optional.empty();
        return Optional.of(ResourceKey.create(Registries.LOOT_TABLE, BuiltInRegistries.ENTITY_TYPE.getKey(this).withPrefix("entities/")));
    }
    public T create(Level level, EntitySpawnReason reason) { return factory == null ? null : factory.create(this, level); }
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) return null;
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, entity.getRandom().nextFloat() * 360.0F - 180.0F, 0.0F);
        if (entity instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), reason, null);
        level.addFreshEntity(entity);
        return entity;
    }
    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
