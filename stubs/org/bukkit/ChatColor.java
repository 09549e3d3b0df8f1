// Stand-in for the Bukkit API that a Minecraft server provides.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

	/**
	 * The given char before a colour or format code becomes §.
	 */
	public static String translateAlternateColorCodes(char code, String text) {
		return text.replaceAll(Pattern.quote(String.valueOf(code)) + "(?=[0-9a-fk-orA-FK-OR])", "§");
	}
}
