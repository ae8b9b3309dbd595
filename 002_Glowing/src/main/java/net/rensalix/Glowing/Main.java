/*
 * Provides the /glowing command, which switches the entity glow effect on or off for the sending
 * player or for a named online player, and prints a help list. onEnable and onDisable only write a
 * line to the server log. onCommand checks in layers: the typed label, whether any argument was
 * given, whether the first word is a known subcommand, the glowing.use permission, and then
 * player-only rules for on and off. Each failed check answers the sender with a coloured chat
 * message. The on and off branches mirror each other and differ only in the glow state they test
 * and set.
 */
package net.rensalix.Glowing;

import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    
    /**
     * This is the server-wide logger rather than the plugin's own, so the log messages add the
     * [Glowing] prefix themselves.
     */
    Logger log = Bukkit.getLogger();
    
    public void onEnable() {
        log.info("[Glowing] Plugin enabled and ready to glow players.");
    }
    public void onDisable() {
        log.info("[Glowing] Plugin disabled...");
    }
    
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        
            // Compares the label actually typed, so only calls made through the name 'glowing' are
            // handled; any other label falls straight through to the final return.
            if(commandLabel.equalsIgnoreCase("glowing")) {
                if (args.length != 0) {
                    // Matching is case-insensitive, so 'ON' or 'Help' pass. Any other word, such
                    // as '/glowing foo', gets the usage hint from the else branch and never
                    // reaches the permission check.
                    if (args[0].equalsIgnoreCase("on") || args[0].equalsIgnoreCase("off")
                            || args[0].equalsIgnoreCase("settings") || args[0].equalsIgnoreCase("help")) {
                        if (sender.hasPermission("glowing.use")) {
                            // The on and off branches cast the sender to Player, so any other
                            // sender, such as the console, is refused here and skips them.
                            if (!(sender instanceof Player) && (args[0].equalsIgnoreCase("on") || args[0].equalsIgnoreCase("off"))) {
                                sender.sendMessage(ChatColor.RED + "You must be a player to use the '/glowing' command.");
                            }
                            // The on and off blocks are separate ifs, not else-ifs; because
                            // args[0] holds a single word, at most one of them runs.
                            if (args[0].equalsIgnoreCase("on") && sender instanceof Player) {
                                Player p = (Player) sender;
                                // Two arguments target another player, one argument targets the
                                // sender, and three or more are rejected; for example, '/glowing
                                // on a b' has length 3 and gets the invalid-argument message.
                                if (args.length == 2) {
                                    try {
                                        // Bukkit.getPlayer returns null when no online player
                                        // matches. In that case p == t is false, so t.isGlowing()
                                        // below throws the NullPointerException that the catch
                                        // turns into the can't-find message.
                                        Player t = Bukkit.getPlayer(args[1]);
                                        if (p == t) {
                                            sender.sendMessage(ChatColor.RED + "Why? Just use '/glowing on' instead.");
                                        } else {
                                            // The state only changes when the target is not
                                            // already glowing, and both players are told. An
                                            // already glowing target is left untouched, and only
                                            // the sender gets a reply.
                                            if (t.isGlowing() == false) {
                                                t.setGlowing(true);
                                                sender.sendMessage(ChatColor.GREEN + t.getName() + " is now glowing.");
                                                t.sendMessage(ChatColor.GREEN + "You are now glowing.");
                                            } else {
                                                sender.sendMessage(ChatColor.RED + "This player is already glowing.");
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                        sender.sendMessage(ChatColor.RED + "Can't find the player '" + args[1] + "'.");
                                    }
                                } else {
                                    if (args.length == 1) {
                                        // Turning on one's own glow sends no confirmation; only
                                        // the already-glowing case gets a reply.
                                        if (p.isGlowing() == false) {
                                            p.setGlowing(true);
                                        } else {
                                            sender.sendMessage(ChatColor.RED + "You are already glowing.");
                                        }
                                    } else {
                                        sender.sendMessage(ChatColor.RED + "Invalid argument. /glowing help");
                                    }
                                } 
                            }
                            if (args[0].equalsIgnoreCase("off") && sender instanceof Player) {
                                Player p = (Player) sender;
                                if (args.length == 2) {
                                    try {
                                        Player t = Bukkit.getPlayer(args[1]);
                                        if (p == t) {
                                            sender.sendMessage(ChatColor.RED + "Why? Just use '/glowing off' instead.");
                                        } else {
                                            // Works like the on branch: only a target that is
                                            // currently glowing is switched off, and then both
                                            // players are told.
                                            if (t.isGlowing() == true) {
                                                t.setGlowing(false);
                                                sender.sendMessage(ChatColor.GREEN + t.getName() + " is no longer glowing.");
                                                t.sendMessage(ChatColor.GREEN + "You are no longer glowing :(");
                                            } else {
                                                sender.sendMessage(ChatColor.RED + "This player is not glowing.");
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                        sender.sendMessage(ChatColor.RED + "Can't find the player '" + args[1] + "'.");
                                    }
                                } else {
                                     if (args.length == 1) {
                                        if (p.isGlowing() == true) {
                                            p.setGlowing(false);
                                        } else {
                                            sender.sendMessage(ChatColor.RED + "You are not glowing.");
                                        }
                                    } else {
                                        sender.sendMessage(ChatColor.RED + "Invalid argument. /glowing help");
                                    }
                                }
                            } 
                            // Help only sends chat lines, so any sender with the permission can
                            // use it, including the console.
                            if (args[0].equalsIgnoreCase("help")) {
                                sender.sendMessage(ChatColor.GOLD + "==========" + ChatColor.WHITE + 
                                    "[" + ChatColor.YELLOW + "Glowing" + ChatColor.WHITE + "]" +
                                    ChatColor.GOLD + "==========");
                                sender.sendMessage(ChatColor.GRAY + "/glowing on - Make you glow");
                                sender.sendMessage(ChatColor.GRAY + "/glowing on <player> - Make a player glow");
                                sender.sendMessage(ChatColor.GRAY + "/glowing off - Make you stop glowing");
                                sender.sendMessage(ChatColor.GRAY + "/glowing off <player> - Make a player stop glowing");

                            } 
                        } else {
                            // Reached for any accepted subcommand, including help, when the sender
                            // lacks glowing.use.
                            sender.sendMessage(ChatColor.RED + "You don't have the permission to use the glowing command.");
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "Usage: /glowing help");
                    }
                } else {
                    // This is the reply to a bare '/glowing' with no arguments, which needs no
                    // permission.
                    sender.sendMessage(ChatColor.GREEN + "Glowing plugin crafted by Tomas Brell.");
                }
            }
        return false;
    }
    
}
