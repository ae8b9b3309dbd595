// Stand-in for a Bukkit command: handed to onCommand, whose callers read the label instead.
package org.bukkit.command;

public class Command {
}
