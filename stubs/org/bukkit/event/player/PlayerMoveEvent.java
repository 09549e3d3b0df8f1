// Stand-in for the Bukkit API that a Minecraft server provides.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * The server moves the player to the to-location once every handler has seen the event.
 */
public class PlayerMoveEvent extends PlayerEvent {

	private Location to;

	public PlayerMoveEvent(Player player, Location to) {
		super(player);
		this.to = to;
	}

	public Location getTo() {
		return to;
	}

	public void setTo(Location to) {
		this.to = to;
	}
}
