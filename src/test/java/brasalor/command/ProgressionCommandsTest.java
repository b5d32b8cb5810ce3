/*
 * Runs every /rpg subcommand through the shared TestHost as a creative player, then checks each
 * refusal: from the console, in survival, and in creative without a held item, a nearby mob or an
 * eligible item.
 */
package brasalor.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brasalor.TestHost;
import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.HostLauncher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class ProgressionCommandsTest {
	@Test
	void everyRpgSubcommandPrintsItsLinesForAPlayer() {
		ServerPlayer player = TestHost.player(true);
		// A new player joins at 8, 64, 8, which the command reports as region 0–10 in cell 0, 0.
		assertEquals(List.of("Region 0–10 | cell 0,0 | pos 8,64,8"), TestHost.run(player, "/rpg region"));
		assertEquals(List.of("Permanent Overworld progression anchor: 8, 8"), TestHost.run(player, "/rpg anchor"));
		assertTrue(TestHost.run(player, "/rpg playerlevel").getFirst().startsWith("Player Lv. 1"));
		// The held iron sword gives itempower and quality an item to work on.
		TestHost.run(player, "/give minecraft:iron_sword");
		assertTrue(TestHost.run(player, "/rpg itempower").getFirst().startsWith("minecraft:iron_sword = "));
		assertEquals(List.of("Set held item Quality to Refined."), TestHost.run(player, "/rpg quality refined"));
		assertEquals(QualityTier.REFINED, player.getMainHandItem().get(ProgressionComponents.QUALITY));
		assertEquals(List.of("No generated structure piece at current position."), TestHost.run(player, "/rpg structure"));

		TestHost.run(player, "/tp 37000 64 37000");
		// The zombie is summoned 3 blocks away, inside the 16-block search used by mobbudget and
		// giant.
		TestHost.run(player, "/summon minecraft:zombie 37003 64 37000");
		assertTrue(TestHost.run(player, "/rpg mobbudget").getFirst().startsWith("Mob progression\n  original band = "));
		// After giant converts the nearest hostile, mobbudget reports the GIANT flag, and a second
		// giant refuses the same mob.
		assertTrue(TestHost.run(player, "/rpg giant").getFirst().startsWith("Converted nearest hostile into a "));
		assertTrue(TestHost.run(player, "/rpg mobbudget").getFirst().contains("\n  GIANT = true"));
		assertEquals(List.of("Nearest eligible hostile is already a Giant."), TestHost.run(player, "/rpg giant"));
		// Removes mobs within 16 blocks so later tests on the shared server do not find them.
		player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(16.0), mob -> true).forEach(Mob::discard);
	}

	@Test
	void subcommandsFailForTheConsoleAndWithoutAnItemAMobOrCreative() {
		List<Component> console = new ArrayList<>();
		// A source with no entity behind it stands for the console.
		CommandSourceStack source = new CommandSourceStack(console::add, TestHost.SERVER.overworld(), TestHost.SERVER, null);
		for (String sub : List.of("region", "playerlevel", "itempower", "mobbudget", "giant", "structure", "quality")) {
			// Quality gets an argument so the command parses and reaches the player check.
			HostLauncher.runLine("/rpg " + sub + (sub.equals("quality") ? " average" : ""), TestHost.COMMANDS, source);
			assertEquals("/rpg " + sub + " must be run by a player.", console.removeLast().getString());
		}

		ServerPlayer survival = TestHost.player(false);
		TestHost.run(survival, "/tp 36500 64 36500");
		assertEquals(List.of("Hold an item in your main hand."), TestHost.run(survival, "/rpg itempower"));
		assertEquals(List.of("No living mob within 16 blocks."), TestHost.run(survival, "/rpg mobbudget"));
		// In survival, giant and quality refuse as creative-only; quality refuses that way before
		// it looks at the empty hand.
		assertEquals(List.of("/rpg giant is a Creative testing command."), TestHost.run(survival, "/rpg giant"));
		assertEquals(List.of("/rpg quality is a Creative testing command."), TestHost.run(survival, "/rpg quality masterwork"));

		ServerPlayer creative = TestHost.player(true);
		TestHost.run(creative, "/tp 36500 64 36500");
		assertEquals(List.of("No eligible progressed hostile within 16 blocks."), TestHost.run(creative, "/rpg giant"));
		assertEquals(List.of("Hold the item you want to modify in your main hand."), TestHost.run(creative, "/rpg quality masterwork"));
		// Rotten flesh in hand gets past the empty-hand check and fails as not Quality-eligible.
		TestHost.run(creative, "/give minecraft:rotten_flesh");
		assertEquals(List.of("Held item is not Quality-eligible."), TestHost.run(creative, "/rpg quality masterwork"));
	}
}
