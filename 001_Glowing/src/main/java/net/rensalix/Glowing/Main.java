/*
 * Runs the plugin: on enable it registers the event listener and writes the default configuration
 * to disk, and for /glowing it dispatches on the first argument. The sender can turn glowing on or
 * off for themselves or a named player, show help, or reload and edit three configuration
 * settings. Each setting change is saved and then reloaded, so the listener, which reads
 * configuration through getInstance, sees the new value on the next join or quit. getInstance
 * finds the plugin by the name "Glowing" through the server's plugin manager.
 */
package net.rensalix.Glowing;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Package-visible so the listener writes its warnings and quit messages through the same
	 * server logger.
	 */
	Logger log = Bukkit.getLogger();
	/**
	 * Created during construction with this instance, but it receives events only after onEnable
	 * registers it.
	 */
	private final EventListener el = new EventListener(this);

	public void onEnable() {
		log.info("[Glowing] Plugin enabled and ready to glow players.");
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(el, this);
		// Copies default values into the loaded configuration before saveConfig writes it, so the
		// keys the listener reads are present in the file.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	public void onDisable() {
		log.info("[Glowing] Plugin disabled...");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// Compares the label the sender typed, so an alias other than "glowing" reaches none of
		// the branches below.
		if (commandLabel.equalsIgnoreCase("glowing")) {
			if (sender.hasPermission("glowing.use")) {
				// Any sender that is not a player, such as the console or a command block, is refused
				// here because the branches below cast the sender to Player.
				if (!(sender instanceof Player)) {
					sender.sendMessage(ChatColor.RED
							+ "You must be a player to use the '/glowing' command.");
				} else {
					// With no arguments only a credit line is sent.
					if (args.length == 0) {
						sender.sendMessage(ChatColor.GREEN
								+ "Glowing plugin crafted by exampledev.");
					} else if (args[0].equalsIgnoreCase("on")
							|| args[0].equalsIgnoreCase("off")
							|| args[0].equalsIgnoreCase("color")
							|| args[0].equalsIgnoreCase("settings")
							|| args[0].equalsIgnoreCase("help")) {
						// The handlers below are separate if blocks, but each tests a different
						// first word, so at most one of them runs.
						if (args[0].equalsIgnoreCase("on")) {
							final Player p = (Player) sender;
							// Two arguments target another player; one argument targets the
							// sender; any other count gets the usage hint.
							if (args.length == 2) {
								if (sender.hasPermission("glowing.use.others")) {
									try {
										// Bukkit.getPlayer returns null when no online player
										// matches; null fails the p == t test, then t.isGlowing()
										// throws, and the catch turns that into the not-found
										// message.
										final Player t = Bukkit.getPlayer(args[1]);
										// Reference comparison: naming yourself is refused in
										// favour of the one-argument form.
										if (p == t) {
											sender.sendMessage(ChatColor.RED
												+ "Why? Just use '/glowing on' instead.");
										} else if (t.isGlowing() == false) {
											t.setGlowing(true);
											sender.sendMessage(ChatColor.GREEN + t.getName() + " is now glowing.");
											t.sendMessage(ChatColor.GREEN
													+ "You are now glowing.");
										} else {
											sender.sendMessage(ChatColor.RED
												+ "This player is already glowing.");
										}
									} catch (NullPointerException ex) {
										sender.sendMessage(ChatColor.RED + "Can't find the player '" + args[1] + "'.");
									}
								} else {
									sender.sendMessage(ChatColor.RED + "You doesn't have the permission to do this.");
								}
							} else if (args.length == 1) {
								// The state changes only when it differs, so repeating the command
								// reports the current state instead of setting it again.
								if (p.isGlowing() == false) {
									p.setGlowing(true);
									sender.sendMessage(ChatColor.GREEN
											+ "You are now glowing!");
								} else {
									sender.sendMessage(ChatColor.RED
											+ "You are already glowing.");
								}
							} else {
								sender.sendMessage(ChatColor.RED + "Invalid argument. /glowing help");
							}
						}
						if (args[0].equalsIgnoreCase("off")) {
							Player p = (Player) sender;
							if (args.length == 2) {
								// p is the sender cast to Player, so this is the same permission
								// check as in the on branch.
								if (p.hasPermission("glowing.use.others")) {
									try {
										final Player t = Bukkit.getPlayer(args[1]);
										if (p == t) {
											sender.sendMessage(ChatColor.RED
												+ "Why? Just use '/glowing off' instead.");
										} else if (t.isGlowing() == true) {
											t.setGlowing(false);
											sender.sendMessage(ChatColor.GREEN + t.getName() + " is no longer glowing.");
											t.sendMessage(ChatColor.GREEN
													+ "You are no longer glowing :(");
										} else {
											sender.sendMessage(ChatColor.RED
												+ "This player is not glowing.");
										}
									} catch (NullPointerException ex) {
										sender.sendMessage(ChatColor.RED + "Can't find the player '" + args[1] + "'.");
									}
								} else {
									sender.sendMessage(ChatColor.RED + "You doesn't have the permission to do this.");
								}
							} else if (args.length == 1) {
								if (p.isGlowing() == true) {
									p.setGlowing(false);
									sender.sendMessage(ChatColor.GREEN
											+ "You are no longer glowing.");
								} else {
									sender.sendMessage(ChatColor.RED
											+ "You are not glowing.");
								}
							} else {
								sender.sendMessage(ChatColor.RED + "Invalid argument. /glowing help");
							}
						}
						// Editing settings needs its own permission on top of glowing.use.
						if (args[0].equalsIgnoreCase("settings")) {
							if (sender.hasPermission("glowing.use.settings")) {
								if (args.length > 1) {
									if (args[1].equalsIgnoreCase("reload") || args[1].equalsIgnoreCase("set")) {
										if (args[1].equalsIgnoreCase("reload")) {
											// Re-reads the file, replacing the in-memory
											// configuration.
											this.reloadConfig();
											sender.sendMessage(ChatColor.GREEN + "Config reloaded.");
										}
										if (args[1].equalsIgnoreCase("set")) {
											if (args.length > 2) {
												if (args[2].equalsIgnoreCase("onJoinEventEnabled") || args[2].equalsIgnoreCase("onJoinEventTime") || args[2].equalsIgnoreCase("onQuitEventRemove")) {
													if (args[2].equalsIgnoreCase("onJoinEventEnabled")) {
														if (args.length == 4) {
															if (args[3].equalsIgnoreCase("true")) {
																this.getConfig().set("Glowing.onJoinEvent.enabled", true);
																sender.sendMessage(ChatColor.GREEN + "You have set 'onJoinEventEnabled' to: true");
																// Saving must come before reloading, because
																// reloadConfig reads the file and would otherwise
																// discard the value just set in memory.
																saveConfig();
																reloadConfig();
															} else if (args[3].equalsIgnoreCase("false")) {
																this.getConfig().set("Glowing.onJoinEvent.enabled", false);
																sender.sendMessage(ChatColor.GREEN + "You have set 'onJoinEventEnabled' to: false");
																saveConfig();
																reloadConfig();
															} else {
																sender.sendMessage(ChatColor.RED + "Usage: /glowing settings set onJoinEventEnabled <true/false>");
															}
														} else {
															sender.sendMessage(ChatColor.RED + "Usage: /glowing settings set onJoinEventEnabled <value>");
														}
													}
													if (args[2].equalsIgnoreCase("onJoinEventTime")) {
														if (args.length == 4) {
															try {
																// Uses the same 1 to 300 range as the join handler,
																// so a value stored here passes that check. A
																// non-numeric value such as "abc" makes the first
																// parseInt throw NumberFormatException, which is
																// caught below.
																if (Integer.parseInt(args[3]) <= 300 && Integer.parseInt(args[3]) >= 1) {
																	// Stored as an Integer, which the listener reads
																	// back with getInt.
																	this.getConfig().set("Glowing.onJoinEvent.time", Integer.parseInt(args[3]));
																	sender.sendMessage(ChatColor.GREEN + "You have set 'onJoinEventTime' set to: " + args[3]);
																	saveConfig();
																	reloadConfig();
																} else {
																	sender.sendMessage(ChatColor.RED + "Invalid number. Use a number between 1 and 300.");
																}
															} catch (NumberFormatException ex) {
																sender.sendMessage(ChatColor.RED + "Invalid number. Use a number betwee 1 and 300.");
															}
														} else {
															sender.sendMessage(ChatColor.RED + "Usage: /glowing settings set onJoinEventTime <number>");
														}
													}
													// Controls whether the quit handler clears the glow.
													if (args[2].equalsIgnoreCase("onQuitEventRemove")) {
														if (args.length == 4) {
															if (args[3].equalsIgnoreCase("true")) {
																this.getConfig().set("Glowing.onQuitEvent.remove", true);
																sender.sendMessage(ChatColor.GREEN + "You have set 'onQuitEventRemove' to: true");
																saveConfig();
																reloadConfig();
															} else if (args[3].equalsIgnoreCase("false")) {
																this.getConfig().set("Glowing.onQuitEvent.remove", false);
																sender.sendMessage(ChatColor.GREEN + "You have set 'onQuitEventRemove' to: false");
																saveConfig();
																reloadConfig();
															} else {
																sender.sendMessage(ChatColor.RED + "Usage: /glowing settings set onQuitEventRemove <true/false>");
															}
														} else {
															sender.sendMessage(ChatColor.RED + "Usage: /glowing settings set onQuitEventRemove <value>");
														}
													}
												} else {
													// Reached when the third argument names none of the
													// three settings.
													sender.sendMessage(ChatColor.RED + "Usage: /glowing settings set <onJoinEventEnabled/onJoinEventTime/onQuitEventRemove>");
												}
											} else {
												// Reached for "settings set" with no setting name.
												sender.sendMessage(ChatColor.RED + "Usage: /glowing settings set <onJoinEventEnabled/onJoinEventTime/onQuitEventRemove>");
											}
										}
									} else {
										sender.sendMessage(ChatColor.RED + "Invalid argument. /glowing settings <reload/set>");
									}
								} else {
									sender.sendMessage(ChatColor.RED + "Invalid argument. /glowing settings <reload/set>");
								}
							} else {
								sender.sendMessage(ChatColor.RED
										+ "You doesn't have te permission to use the settings.");
							}
						}
						// Help lists the on, off and settings forms.
						if (args[0].equalsIgnoreCase("help")) {
							sender.sendMessage(ChatColor.GOLD + "==========" + ChatColor.WHITE + "[" + ChatColor.YELLOW + "Glowing" + ChatColor.WHITE + "]" + ChatColor.GOLD + "==========");
							sender.sendMessage(ChatColor.GRAY + "/glowing on - Make you glow");
							sender.sendMessage(ChatColor.GRAY + "/glowing on <player> - Make a player glow");
							sender.sendMessage(ChatColor.GRAY + "/glowing off - Make you stop glowing");
							sender.sendMessage(ChatColor.GRAY + "/glowing off <player> - Make a player stop glowing");
							sender.sendMessage(ChatColor.GRAY + "/glowing settings <option> - Change a setting in the config");
							sender.sendMessage(ChatColor.GOLD + "===========================");
						}	
					} else {
						// Any first argument outside the accepted words gets only this usage hint.
						sender.sendMessage(ChatColor.RED + "Usage: /glowing help");
					}
				}
			} else {
				sender.sendMessage(ChatColor.RED + "You doesn't have the permission to do this.");
			}
		}
		return false;
	}
	
	/**
	 * Looks the plugin up by name on each call instead of keeping a static reference; returns null
	 * when no plugin named "Glowing" is loaded or that plugin is not this class.
	 */
	public static Main getInstance() {
		if (Bukkit.getServer().getPluginManager().getPlugin("Glowing") instanceof Main) {
			return (Main) (Bukkit.getServer().getPluginManager().getPlugin("Glowing"));
		} else {
			return null;
		}
	}
}
