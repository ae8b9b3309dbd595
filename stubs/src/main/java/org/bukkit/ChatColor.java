// Stand-in for the Bukkit API's chat colours: each prints as the section sign and its code.
package org.bukkit;

public enum ChatColor {
	RED('c'), GREEN('a'), GOLD('6'), WHITE('f'), YELLOW('e'), GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
