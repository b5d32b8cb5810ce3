/*
 * Keeps a per-thread stack of parent mobs, so that a child spawned during a cube split or a zombie
 * reinforcement can find the parent's progression data and trait ids. A caller pushes a frame from
 * the parent, spawns the child, and then hands the push result to popIfPushed. During the spawn,
 * matchingParent reads only the top frame, so nested pushes resolve to the innermost parent.
 */
package brasalor.mob;

import brasalor.persistence.MobProgressionData;
import brasalor.persistence.MobSpecialTraitData;
import brasalor.persistence.ProgressionAttachments;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.zombie.Zombie;

public final class DerivedSpawnContext {
	public enum Kind {
		CUBE_SPLIT,
		ZOMBIE_REINFORCEMENT
	}

	public record Frame(Kind kind, EntityType<?> parentType, MobProgressionData parentData, List<String> parentTraitIds) {
	}

	public record Inheritance(Kind kind, MobProgressionData parentData, List<String> parentTraitIds) {
	}

	private static final ThreadLocal<Deque<Frame>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

	private DerivedSpawnContext() {
	}

	/**
	 * Returns false without pushing when the parent has no progression attachment. A parent with
	 * no trait attachment gets an empty trait list.
	 */
	public static boolean pushFromParent(Mob parent, Kind kind) {
		MobProgressionData data = parent.getAttached(ProgressionAttachments.MOB_PROGRESSION);
		if (data == null) {
			return false;
		}
		MobSpecialTraitData traits = parent.getAttached(ProgressionAttachments.MOB_SPECIAL_TRAITS);
		List<String> traitIds = traits == null ? List.of() : traits.traitIds();
		STACK.get().push(new Frame(kind, parent.getType(), data, traitIds));
		return true;
	}

	/**
	 * Takes pushFromParent's result, so a call that pushed nothing pops nothing. Once the stack is
	 * empty, the thread-local value is removed.
	 */
	public static void popIfPushed(boolean pushed) {
		if (!pushed) {
			return;
		}
		Deque<Frame> stack = STACK.get();
		if (!stack.isEmpty()) {
			stack.pop();
		}
		if (stack.isEmpty()) {
			STACK.remove();
		}
	}

	/**
	 * A cube split matches only a child of the parent's exact entity type. A reinforcement matches
	 * any Zombie.
	 */
	public static Optional<Inheritance> matchingParent(Mob child) {
		Deque<Frame> stack = STACK.get();
		if (stack.isEmpty()) {
			return Optional.empty();
		}
		Frame frame = stack.peek();
		boolean matches = switch (frame.kind()) {
			case CUBE_SPLIT -> child.getType() == frame.parentType();
			case ZOMBIE_REINFORCEMENT -> child instanceof Zombie;
		};
		return matches ? Optional.of(new Inheritance(frame.kind(), frame.parentData(), frame.parentTraitIds())) : Optional.empty();
	}
}
