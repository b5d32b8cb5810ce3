/*
 * Checks mod start-up twice: in this JVM, through the shared TestHost, the main registries and the
 * rpg command exist; then in a child JVM started through the host launcher, typed commands run and
 * their output is checked. The child gets the same java binary, class path and javaagent arguments
 * as this test.
 */
package brasalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.Test;

class ModStartTest {
	@Test
	void mainEntrypointRegistersEverythingAndTheStartRunsCommands() throws Exception {
		// Touching SERVER runs TestHost's static block, which loads the mod and starts the server
		// before the registry checks.
		TestHost.SERVER.getClass();
		assertTrue(BuiltInRegistries.ITEM.containsKey(BrasaLor.id("upgrade_stone")));
		assertTrue(BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(BrasaLor.id("quality")));
		assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(BrasaLor.id("rune_upgrade")));
		assertNotNull(TestHost.COMMANDS.getDispatcher().getRoot().getChild("rpg"));

		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
		// Java agents attached to this JVM are passed on, so the child JVM runs with the same
		// instrumentation.
		ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(arg -> arg.startsWith("-javaagent:")).forEach(command::add);
		command.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.HostLauncher"));
		// Standard error goes to a file, so only standard output has to be read while the child
		// runs.
		File err = Files.createTempFile("start", ".err").toFile();
		Process start = new ProcessBuilder(command).redirectError(err).start();
		start.getOutputStream().write("/rpg anchor\n/tp 36000 64 36000\n/rpg region\n".getBytes(StandardCharsets.UTF_8));
		// Closing standard input ends the command stream, after the three lines have run.
		start.getOutputStream().close();
		// Reads standard output to its end before waitFor, so the child never waits on a full
		// output pipe.
		List<String> out = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
		assertEquals(0, start.waitFor());
		assertTrue(Files.readString(err.toPath()).contains("Better Progression initialized."));
		// The first line comes from /rpg anchor and the last from /rpg region after the teleport
		// to 36000, 64, 36000.
		assertEquals("Permanent Overworld progression anchor: 8, 8", out.getFirst());
		assertEquals("Region 165–175 | cell 140,140 | pos 36000,64,36000", out.getLast());
	}
}
