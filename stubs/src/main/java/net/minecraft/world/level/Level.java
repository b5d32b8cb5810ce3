// Stand-in for Minecraft 26.1's Level, so the mod can run here; not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public class Level implements BlockGetter, AttachmentTarget {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    private static final double WORLD_BORDER_HALF_SIZE = 29999984.0D;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final boolean isClientSide;
    private final ChunkSource chunkSource = new ChunkSource(this);
    private final Map<Long, Holder<Biome>> biomes = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    protected long gameTime;
    protected long dayTime;

    public Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimension == NETHER ? DimensionType.NETHER : dimension == END ? DimensionType.END : DimensionType.OVERWORLD;
        this.isClientSide = isClientSide;
    }
    @Override
    public Map<AttachmentType<?>, Object> attachmentMap() { return attachments; }
    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    public boolean isClientSide() { return isClientSide; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public RegistryAccess registryAccess() { return RegistryAccess.HOST; }
    public MinecraftServer getServer() { return null; }
    /**
     * The sea level is fixed per dimension in this stub, while Minecraft's server level reads it
     * from the chunk generator.
     */
    public int getSeaLevel() { return dimension == NETHER ? 32 : dimension == END ? 0 : 63; }
    public int getMinY() { return dimensionType.minY(); }
    public int getMaxY() { return dimensionType.minY() + dimensionType.height() - 1; }
    public ChunkSource getChunkSource() { return chunkSource; }
    public LevelChunk getChunk(int chunkX, int chunkZ) { return chunkSource.getChunk(chunkX, chunkZ); }
    public LevelChunk getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    // Called once a chunk has been loaded; the server and client levels fire their CHUNK_LOAD events here.
    public void onChunkLoaded(LevelChunk chunk, boolean generated) {}
    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Heights outside the build range give plain air in this stub, where Minecraft gives void
        // air.
        if (pos.getY() < getMinY() || pos.getY() > getMaxY()) return Blocks.AIR.defaultBlockState();
        return getChunk(pos).getBlockState(pos);
    }
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < getMinY() || pos.getY() > getMaxY()) return false;
        // The flags are ignored in this stub, so no neighbour updates, block updates or client
        // sync happen as they would in Minecraft.
        return getChunk(pos).setBlockState(pos, state) != null;
    }
    /**
     * Removal always leaves air and ignores isMoving in this stub, while Minecraft leaves the
     * fluid's own block when the position holds a fluid.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
    public int getHeight(Heightmap.Types type, int x, int z) { return getChunk(x >> 4, z >> 4).getHeight(type, x & 15, z & 15) + 1; }
    // The plain biome map: one biome per 4x4 block column (quart x/z), plains where nothing was set.
    public void setBiome(int quartX, int quartZ, Holder<Biome> biome) { biomes.put(ChunkPos.asLong(quartX, quartZ), biome); }
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        Holder<Biome> biome = biomes.get(ChunkPos.asLong(quartX, quartZ));
        // The biome depends only on quart x and z here, so quartY is ignored, unlike Minecraft's
        // three-dimensional biome lookup.
        return biome != null ? biome : registryAccess().lookupOrThrow(Registries.BIOME).get(Biomes.PLAINS.identifier()).orElseThrow();
    }
    public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) { return getNoiseBiome(quartX, quartY, quartZ); }
    public Holder<Biome> getBiome(BlockPos pos) { return getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2); }
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && predicate.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, entity -> true); }
    // Every block with a collision shape counts as its full cube here.
    public boolean noBlockCollision(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    if (getBlockState(new BlockPos(x, y, z)).getBlock().hasCollision()) return false;
                }
            }
        }
        return true;
    }
    public boolean noBorderCollision(Entity entity, AABB box) {
        // The border is a fixed square and the entity is ignored in this stub, while Minecraft
        // checks against the level's world border, which can move or shrink.
        return box.minX >= -WORLD_BORDER_HALF_SIZE && box.maxX <= WORLD_BORDER_HALF_SIZE && box.minZ >= -WORLD_BORDER_HALF_SIZE && box.maxZ <= WORLD_BORDER_HALF_SIZE;
    }
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }
}
