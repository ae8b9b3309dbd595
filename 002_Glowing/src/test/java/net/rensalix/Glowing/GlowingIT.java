/*
 * Integration tests that start the stub server on the built plug-in jar in a temporary folder and
 * type console lines, checking only the printed text. run creates the server on first use and
 * returns just the text its lines added; the @After method stops any server still running.
 */
package net.rensalix.Glowing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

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
     * Each test gets its own empty server root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    /** Starts the server if needed, then runs the lines and returns what they printed. */
    private String run(String... lines) throws Exception {
        // The plug-in is enabled here, before start is measured, so its enable line never appears
        // in run's result.
        if (server == null) {
            server = new Server(new File("target/Glowing.jar"), folder.getRoot(), new PrintStream(output, true));
        }
        // handle waits for each line's task, so the substring holds all that the lines printed.
        int start = output.toString().length();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString().substring(start);
    }

    @After
    public void stop() throws Exception {
        // A test that already stopped the server sets the field to null to skip this, since the
        // server thread is then shut down.
        if (server != null) {
            server.handle("stop");
        }
    }

    @Test
    public void enableAndDisableAreLogged() throws Exception {
        run();
        assertEquals("[INFO] [Glowing] Plugin enabled and ready to glow players.\n", output.toString());
        // stop prints only the disable log line.
        assertEquals("[INFO] [Glowing] Plugin disabled...\n", run("stop"));
        server = null;
    }

    @Test
    public void creditLineWithoutPermission() throws Exception {
        // bob holds no permission, yet the bare command still answers with the credit line.
        assertEquals("[bob] \u00a7aGlowing plugin crafted by Tomas Brell.\n", run("join bob", "as bob glowing"));
    }

    @Test
    public void onAndOffForOneselfAreSilent() throws Exception {
        run("join bob glowing.use");
        // Glowing oneself sends no chat message; only the stub's glow line prints.
        assertEquals("bob glowing: true\n", run("as bob glowing on"));
        assertEquals("bob glowing: false\n", run("as bob glowing off"));
    }

    @Test
    public void onAndOffForAnotherPlayer() throws Exception {
        run("join alice glowing.use", "join bob");
        // The sender and the target each get a message, and BOB matches bob because lookup ignores
        // case.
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
        assertTrue(help.endsWith("[bob] \u00a77/glowing off <player> - Make a player stop glowing\n"));
        // Five lines: the header and four command lines, the last being off for another player.
        assertEquals(5, help.split("\n").length);
    }

    @Test
    public void missingPermissionIsRefused() throws Exception {
        run("join bob");
        // Without glowing.use even the plain on is refused.
        assertEquals("[bob] \u00a7cYou don't have the permission to use the glowing command.\n", run("as bob glowing on"));
    }

    @Test
    public void wrongArgumentsAndStatesAreRefused() throws Exception {
        run("join alice glowing.use", "join bob");
        // Console lines carry no as, so the sender is the console and its refusal prints without a
        // player prefix.
        assertEquals("\u00a7cYou must be a player to use the '/glowing' command.\n", run("glowing on bob"));
        assertEquals("\u00a7cYou must be a player to use the '/glowing' command.\n", run("glowing off"));
        assertTrue(run("as alice glowing on alice").contains("Why? Just use '/glowing on' instead."));
        // Targeting another player needs only glowing.use here, as in onAndOffForAnotherPlayer,
        // but naming oneself is refused.
        assertTrue(run("as alice glowing off alice").contains("Why? Just use '/glowing off' instead."));
        assertTrue(run("as alice glowing on ghost").contains("Can't find the player 'ghost'."));
        assertTrue(run("as alice glowing off ghost").contains("Can't find the player 'ghost'."));
        assertTrue(run("as alice glowing on a b").contains("Invalid argument. /glowing help"));
        assertTrue(run("as alice glowing off a b").contains("Invalid argument. /glowing help"));
        assertTrue(run("as alice glowing dance").contains("Usage: /glowing help"));
        // None of the refused lines above changed alice's or bob's glow, so both start out not
        // glowing.
        assertTrue(run("as alice glowing off").contains("You are not glowing."));
        assertTrue(run("as alice glowing off bob").contains("This player is not glowing."));
        assertTrue(run("as alice glowing on", "as alice glowing on").endsWith("You are already glowing.\n"));
        assertTrue(run("as alice glowing on bob", "as alice glowing on bob").endsWith("This player is already glowing.\n"));
    }
}
