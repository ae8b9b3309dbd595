// Stand-in for the Bukkit API's task that the server runs later on its own thread.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	/** Runs this task once after the delay, at 20 ticks a second. */
	public void runTaskLater(JavaPlugin plugin, long delay) {
		plugin.getServer().runLater(this, delay * 50);
	}
}
