// Stand-in for Minecraft 26.1's Tool, so the mod can run here; not the real record.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Rules match blocks by a predicate rather than the game's block holder set, and no
 * isCorrectForDrops method reads correctForDrops here.
 */
public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock, boolean canDestroyBlocksInCreative) {
    public float getMiningSpeed(BlockState state) {
        for (Rule rule : rules) {
            if (rule.speed.isPresent() && rule.blocks.test(state)) {
                return rule.speed.get();
            }
        }
        return defaultMiningSpeed;
    }

    public record Rule(Predicate<BlockState> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        public static Rule minesAndDrops(Predicate<BlockState> blocks, float speed) {
            return new Rule(blocks, Optional.of(speed), Optional.of(true));
        }

        public static Rule deniesDrops(Predicate<BlockState> blocks) {
            return new Rule(blocks, Optional.empty(), Optional.of(false));
        }

        public static Rule overrideSpeed(Predicate<BlockState> blocks, float speed) {
            return new Rule(blocks, Optional.of(speed), Optional.empty());
        }
    }
}
