// Stand-in for the Bukkit API that a Minecraft server provides.
package org.bukkit;

public enum Sound {
	/**
	 * Only four of Bukkit's sounds.
	 */
	CLICK, ENDERMAN_TELEPORT, LEVEL_UP, PORTAL_TRAVEL
}
