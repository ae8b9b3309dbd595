/*
 * Gives joining players a timed glow and can clear glowing when players quit, using settings read
 * through Main.getInstance(). On join, a player with the join permission glows only if the join
 * feature is enabled and the configured time is between 1 and 300; a delayed task then turns the
 * glow off. On quit, a player with the quit permission loses the glow when the remove setting is
 * true.
 */
package net.rensalix.Glowing;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class EventListener implements Listener {
	/**
	 * Used only as the owning plugin of the delayed task scheduled on join.
	 */
	private Main plugin;

	public EventListener(Main instance) {
		this.plugin = instance;

	}

	/**
	 * When a player joins
	 * 
	 * @param e
	 */
	@EventHandler
	public void onJoinEvent(PlayerJoinEvent e) {
		final Player p = e.getPlayer();
		if (p.hasPermission("glowing.event.onJoin")) {
			// Seconds, read as an int and widened to long; multiplied by 20 server ticks per
			// second below, so a value of 15 gives a 300-tick delay.
			long time = Main.getInstance().getConfig().getInt("Glowing.onJoinEvent.time");
			if (Main.getInstance().getConfig().getBoolean("Glowing.onJoinEvent.enabled") == true) {
				// A value such as 0 or 301 skips the glow and logs both warnings again on every
				// such join.
				if (Main.getInstance().getConfig().getInt("Glowing.onJoinEvent.time") <= 300
						&& Main.getInstance().getConfig().getInt("Glowing.onJoinEvent.time") >= 1) {
					p.setGlowing(true);
					new BukkitRunnable() {
						@Override
						public void run() {
							p.setGlowing(false);
						}						
					}.runTaskLater(plugin, 20L * time);
				} else {
					Main.getInstance().log.warning("[Glowing] The number for 'onJoinEventTime' is invalid. Check: /plugins/Glowing/config.yml");
					Main.getInstance().log.warning("[Glowing] The joining glow will be disabled until you change it and reload the plugin.");
				}
			}
		}
	}
	
	
	/**
	 * When a player disconnect
	 * 
	 * @param e
	 */
	@EventHandler
	public void onDisconnectEvent(PlayerQuitEvent e) {
		// The setting is checked before the permission, so when it is false no player is touched.
		if (Main.getInstance().getConfig().getBoolean("Glowing.onQuitEvent.remove") == true) {
			Player p = e.getPlayer();
			if (p.hasPermission("glowing.event.onQuit")) {
				p.setGlowing(false);
				Main.getInstance().log.info("[Glowing] " + p.getName() + " is no longer glowing because he/she left.");
			}
		} 
	}
}
