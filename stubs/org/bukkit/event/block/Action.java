// Stand-in for the Bukkit API that a Minecraft server provides.
package org.bukkit.event.block;

public enum Action {
	/**
	 * Bukkit also has the air clicks and PHYSICAL.
	 */
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
