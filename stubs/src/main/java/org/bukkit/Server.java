// Stand-in for a Bukkit Minecraft server: loads one plug-in jar, then runs console lines on its server thread.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	private final Logger logger = Logger.getAnonymousLogger();
	private final PrintStream out;
	private final CommandSender console;
	private final Map<?, ?> commands;
	private JavaPlugin plugin;

	/** Loads the plug-in jar with plugins/NAME/ under the folder as its data folder, and enables it. */
	public Server(File jar, File folder, PrintStream out) throws IOException, InterruptedException {
		this.out = out;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		console = new CommandSender() {
			@Override
			public void sendMessage(String message) {
				out.println(message);
			}

			@Override
			public boolean hasPermission(String permission) {
				return true;
			}
		};
		Bukkit.server = this;
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		Map<?, ?> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		commands = (Map<?, ?>) description.get("commands");
		String name = (String) description.get("name");
		run(() -> {
			plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
			plugin.init(this, new File(folder, "plugins/" + name));
			pluginManager.addPlugin(name, plugin);
			plugin.onEnable();
			return null;
		});
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** The online player of that name in any case, or null. */
	public Player getPlayer(String name) {
		// Matches the whole name only, ignoring case; Bukkit's getPlayer also falls back to an
		// online player whose name starts with the given text.
		return players.get(name.toLowerCase());
	}

	public void runLater(Runnable task, long millis) {
		thread.schedule(task, millis, TimeUnit.MILLISECONDS);
	}

	/** Runs one console line on the server thread; returns false once the server has stopped. */
	public boolean handle(String line) throws InterruptedException {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("stop")) {
			run(() -> {
				plugin.onDisable();
				return null;
			});
			thread.shutdownNow();
			return false;
		}
		run(() -> {
			if (words[0].equals("join")) {
				Player player = new Player(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)), out);
				players.put(words[1].toLowerCase(), player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (words[0].equals("quit")) {
				pluginManager.callEvent(new PlayerQuitEvent(online(words[1])));
				players.remove(words[1].toLowerCase());
			} else if (words[0].equals("as")) {
				command(online(words[1]), Arrays.copyOfRange(words, 2, words.length));
			} else if (!words[0].isEmpty()) {
				command(console, words);
			}
			return null;
		});
		return true;
	}

	private Player online(String name) {
		Player player = getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException("No player online named " + name);
		}
		return player;
	}

	private void command(CommandSender sender, String[] words) {
		if (commands.containsKey(words[0].toLowerCase())) {
			plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
		} else {
			out.println("Unknown command");
		}
	}

	/** Runs the task on the server thread and waits; what it throws is printed and the server goes on. */
	private void run(Callable<?> task) throws InterruptedException {
		try {
			thread.submit(task).get();
		} catch (ExecutionException e) {
			out.println("Error: " + e.getCause());
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		Server server = new Server(new File(args[0]), new File("."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do {
			line = in.readLine();
		} while (server.handle(line == null ? "stop" : line));
	}
}
