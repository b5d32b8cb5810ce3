// Stand-in for Minecraft 26.1's Heightmap, so the mod can run here; not the real class.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE(state -> !state.isAir());
        private final Predicate<BlockState> isOpaque;
        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }
        public Predicate<BlockState> isOpaque() { return isOpaque; }
    }
}
