/*
 * Shows a player the too-low tool quality overlay message, on the server side only and at most
 * once per MESSAGE_COOLDOWN_TICKS for each player.
 */
package brasalor.quality;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class MiningGateFeedback {
	private static final Map<Player, Integer> LAST_MESSAGE_TICK = new WeakHashMap<>();
	private static final int MESSAGE_COOLDOWN_TICKS = 20;

	private MiningGateFeedback() {
	}

	public static void maybeShow(Player player) {
		if (player.level().isClientSide()) {
			return;
		}

		int now = player.tickCount;
		// Far in the past, but not so far that the subtraction below overflows.
		int previous = LAST_MESSAGE_TICK.getOrDefault(player, -1073741824);
		// Uses the player's own tickCount: a message at tick 100 suppresses calls through tick
		// 119, and the next message shows at 120. Weak keys let entries for discarded players be
		// collected.
		if (now - previous < MESSAGE_COOLDOWN_TICKS) {
			return;
		}

		LAST_MESSAGE_TICK.put(player, now);
		player.sendOverlayMessage(Component.translatable("message.better-progression.tool_quality_too_low"));
	}
}
