/*
 * Integration tests that start the stub server on the built plug-in jar inside a temporary folder,
 * drive it with console lines, and check both the printed text and the config.yml the plug-in
 * writes. Each test feeds lines through run, which creates the server on first use and returns
 * only what those lines printed, so a test can write config.yml before the plug-in is enabled. The
 * logger, the console and every player print into one shared buffer, so glow lines and chat lines
 * interleave in the order the server thread produced them. The @After method stops whatever server
 * a test leaves running.
 */
package net.rensalix.Glowing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the stand-in server on target/Glowing.jar in a folder of its own and types console lines.
 */
public class GlowingIT {
	/**
	 * A fresh empty folder per test stands in for the server root, so the
	 * plugins/Glowing/config.yml of one test never reaches another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Collects everything the server prints; the PrintStream around it autoflushes, and run
	 * measures its length to cut out what each call added.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	/**
	 * Null until the first run call, and set back to null by a test that has already stopped the
	 * server itself.
	 */
	private Server server;

	/** Starts the server if needed, then runs the lines and returns what they printed. */
	private String run(String... lines) throws Exception {
		// Creating the server enables the plug-in, so its enable output lands in the buffer before
		// start is measured and is never part of what run returns; a test that wants it reads
		// output directly.
		if (server == null) {
			server = new Server(new File("target/Glowing.jar"), folder.getRoot(), new PrintStream(output, true));
		}
		// Each handle call waits for the server thread to finish its task, so the text after start
		// is complete once the loop ends, apart from tasks scheduled to run later.
		int start = output.toString().length();
		for (String line : lines) {
			server.handle(line);
		}
		return output.toString().substring(start);
	}

	private File config() {
		return new File(folder.getRoot(), "plugins/Glowing/config.yml");
	}

	/**
	 * Creates plugins/Glowing first, since before the plug-in is enabled that folder may not
	 * exist.
	 */
	private void writeConfig(String text) throws IOException {
		config().getParentFile().mkdirs();
		Files.writeString(config().toPath(), text);
	}

	@After
	public void stop() throws Exception {
		if (server != null) {
			server.handle("stop");
		}
	}

	@Test
	public void enableWritesMissingDefaultsKeepsSetValueAndStopDisables() throws Exception {
		// Only time is set, to 30, so enabling must keep it and fill in the other keys.
		writeConfig("Glowing:\n  onJoinEvent:\n    time: 30\n");
		run();
		assertEquals("[INFO] [Glowing] Plugin enabled and ready to glow players.\n", output.toString());
		// The added keys come after the existing time key because copied defaults are appended
		// after what the file held; the last test shows the default order, enabled before time.
		assertEquals("Glowing:\n  onJoinEvent:\n    time: 30\n    enabled: true\n  onQuitEvent:\n    remove: true\n",
				Files.readString(config().toPath()));
		assertTrue(run("stop").contains("[INFO] [Glowing] Plugin disabled..."));
		// After stop the server thread is shut down, so sending stop again from the @After method
		// would fail on submitting the task; clearing the field skips it.
		server = null;
	}

	@Test
	public void creditLine() throws Exception {
		assertEquals("[bob] \u00a7aGlowing plugin crafted by exampledev.\n", run("join bob glowing.use", "as bob glowing"));
	}

	@Test
	public void onAndOffForOneself() throws Exception {
		run("join bob glowing.use");
		// The stub prints the glow change as its own line, ahead of the message sent to the
		// player.
		assertEquals("bob glowing: true\n[bob] \u00a7aYou are now glowing!\n", run("as bob glowing on"));
		assertEquals("bob glowing: false\n[bob] \u00a7aYou are no longer glowing.\n", run("as bob glowing off"));
	}

	@Test
	public void onAndOffForAnotherPlayer() throws Exception {
		run("join alice glowing.use glowing.use.others", "join bob");
		// BOB finds bob because player lookup ignores case, and the replies use the name as bob
		// joined.
		assertEquals("bob glowing: true\n[alice] \u00a7abob is now glowing.\n[bob] \u00a7aYou are now glowing.\n",
				run("as alice glowing on BOB"));
		assertEquals("bob glowing: false\n[alice] \u00a7abob is no longer glowing.\n[bob] \u00a7aYou are no longer glowing :(\n",
				run("as alice glowing off bob"));
	}

	@Test
	public void help() throws Exception {
		run("join bob glowing.use");
		String help = run("as bob glowing help");
		assertTrue(help.startsWith("[bob] \u00a76==========\u00a7f[\u00a7eGlowing\u00a7f]\u00a76==========\n"));
		assertTrue(help.contains("[bob] \u00a77/glowing settings <option> - Change a setting in the config\n"));
		// split drops the empty string after the final newline, so 7 counts the header and six
		// more lines.
		assertEquals(7, help.split("\n").length);
	}

	@Test
	public void settingsSetWritesEachKey() throws Exception {
		String said = run("join admin glowing.use glowing.use.settings",
				"as admin glowing settings set onJoinEventEnabled false",
				"as admin glowing settings set onJoinEventTime 42",
				"as admin glowing settings set onQuitEventRemove false");
		assertTrue(said.contains("You have set 'onJoinEventEnabled' to: false"));
		assertTrue(said.contains("You have set 'onJoinEventTime' set to: 42"));
		assertTrue(said.contains("You have set 'onQuitEventRemove' to: false"));
		// The keys keep the default order because the file was first written from the defaults at
		// enable.
		assertEquals("Glowing:\n  onJoinEvent:\n    enabled: false\n    time: 42\n  onQuitEvent:\n    remove: false\n",
				Files.readString(config().toPath()));
	}

	@Test
	public void settingsReloadPicksUpHandEdit() throws Exception {
		run("join admin glowing.use glowing.use.settings");
		// Written while the server runs, so the change only counts once reload reads the file
		// again.
		writeConfig("Glowing:\n  onJoinEvent:\n    enabled: false\n");
		assertTrue(run("as admin glowing settings reload").contains("Config reloaded."));
		// bob holds the join-event permission, yet nothing prints, so the reloaded false value
		// turned the join glow off.
		assertEquals("", run("join bob glowing.event.onJoin"));
	}

	@Test
	public void joiningPlayerGlowsForTheConfiguredTime() throws Exception {
		run("join admin glowing.use glowing.use.settings", "as admin glowing settings set onJoinEventTime 1");
		assertEquals("bob glowing: true\n", run("join bob glowing.event.onJoin"));
		Thread.sleep(1300);
		// The 1300 ms wait must outlast the glow time of 1 set above for the scheduled false line
		// to follow the true one.
		assertTrue(output.toString().endsWith("bob glowing: true\nbob glowing: false\n"));
		// carl lacks glowing.event.onJoin, so joining does not glow him.
		assertEquals("", run("join carl"));
	}

	@Test
	public void quitRemovesGlow() throws Exception {
		run("join bob glowing.use glowing.event.onQuit", "as bob glowing on");
		// The glow is removed first, then the plug-in logs why.
		assertEquals("bob glowing: false\n[INFO] [Glowing] bob is no longer glowing because he/she left.\n", run("quit bob"));
	}

	@Test
	public void quitKeepsGlowWithoutPermissionOrWhenRemoveIsFalse() throws Exception {
		run("join bob glowing.use", "as bob glowing on");
		// Without glowing.event.onQuit the glow stays, so quitting prints nothing.
		assertEquals("", run("quit bob"));
		// carl now has the quit permission, but remove has been set to false.
		run("join admin glowing.use glowing.use.settings", "as admin glowing settings set onQuitEventRemove false", "join carl glowing.use glowing.event.onQuit", "as carl glowing on");
		assertEquals("", run("quit carl"));
	}

	@Test
	public void invalidTimeInConfigWarnsTwiceAndGivesNoGlow() throws Exception {
		writeConfig("Glowing:\n  onJoinEvent:\n    time: 301\n");
		// 301 lies above the accepted 1 to 300, so the join prints both warnings and no glow line.
		assertEquals("[WARNING] [Glowing] The number for 'onJoinEventTime' is invalid. Check: /plugins/Glowing/config.yml\n"
				+ "[WARNING] [Glowing] The joining glow will be disabled until you change it and reload the plugin.\n",
				run("join bob glowing.event.onJoin"));
	}

	@Test
	public void permissionsAreChecked() throws Exception {
		// A line without as runs as the console, which passes every permission check but is not a
		// player.
		assertTrue(run("glowing on").contains("You must be a player to use the '/glowing' command."));
		run("join bob", "join carl glowing.use");
		assertEquals("[bob] \u00a7cYou doesn't have the permission to do this.\n", run("as bob glowing on"));
		assertEquals("[carl] \u00a7cYou doesn't have the permission to do this.\n", run("as carl glowing on bob"));
		assertEquals("[carl] \u00a7cYou doesn't have the permission to do this.\n", run("as carl glowing off bob"));
		// glowing.use alone does not reach the settings subcommand.
		assertEquals("[carl] \u00a7cYou doesn't have te permission to use the settings.\n", run("as carl glowing settings reload"));
	}

	@Test
	public void wrongArgumentsAreRefused() throws Exception {
		run("join alice glowing.use glowing.use.others");
		assertTrue(run("as alice glowing on alice").contains("Why? Just use '/glowing on' instead."));
		assertTrue(run("as alice glowing off Alice").contains("Why? Just use '/glowing off' instead."));
		assertTrue(run("as alice glowing on ghost").contains("Can't find the player 'ghost'."));
		assertTrue(run("as alice glowing off ghost").contains("Can't find the player 'ghost'."));
		assertTrue(run("as alice glowing on a b").contains("Invalid argument. /glowing help"));
		assertTrue(run("as alice glowing off a b").contains("Invalid argument. /glowing help"));
		assertTrue(run("as alice glowing dance").contains("Usage: /glowing help"));
	}

	@Test
	public void alreadyGlowingAndNotGlowing() throws Exception {
		run("join alice glowing.use glowing.use.others", "join bob");
		assertTrue(run("as alice glowing off").contains("You are not glowing."));
		assertTrue(run("as alice glowing off bob").contains("This player is not glowing."));
		assertTrue(run("as alice glowing on", "as alice glowing on").endsWith("You are already glowing.\n"));
		assertTrue(run("as alice glowing on bob", "as alice glowing on bob").endsWith("This player is already glowing.\n"));
	}

	@Test
	public void wrongSettingsAreRefusedAndNotWritten() throws Exception {
		run("join admin glowing.use glowing.use.settings");
		String usage = "Usage: /glowing settings set <onJoinEventEnabled/onJoinEventTime/onQuitEventRemove>";
		// settings needs reload or set; nothing, or any other word, gives this line.
		assertTrue(run("as admin glowing settings").contains("Invalid argument. /glowing settings <reload/set>"));
		assertTrue(run("as admin glowing settings get").contains("Invalid argument. /glowing settings <reload/set>"));
		assertTrue(run("as admin glowing settings set").contains(usage));
		assertTrue(run("as admin glowing settings set color red").contains(usage));
		assertTrue(run("as admin glowing settings set onJoinEventTime").contains("Usage: /glowing settings set onJoinEventTime <number>"));
		assertTrue(run("as admin glowing settings set onJoinEventEnabled").contains("Usage: /glowing settings set onJoinEventEnabled <value>"));
		assertTrue(run("as admin glowing settings set onQuitEventRemove yes").contains("Usage: /glowing settings set onQuitEventRemove <true/false>"));
		assertTrue(run("as admin glowing settings set onJoinEventTime ten").contains("Invalid number. Use a number betwee 1 and 300."));
		assertTrue(run("as admin glowing settings set onJoinEventTime 0").contains("Invalid number. Use a number between 1 and 300."));
		assertTrue(run("as admin glowing settings set onJoinEventTime 301").contains("Invalid number. Use a number between 1 and 300."));
		// None of the refused values reached the file, which still holds the defaults written at
		// enable.
		assertEquals("Glowing:\n  onJoinEvent:\n    enabled: true\n    time: 15\n  onQuitEvent:\n    remove: true\n",
				Files.readString(config().toPath()));
	}
}
