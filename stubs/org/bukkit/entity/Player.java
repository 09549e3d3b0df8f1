// Stand-in for the Bukkit API that a Minecraft server provides.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public interface Player extends CommandSender {

	Location getLocation();

	Location getEyeLocation();

	/**
	 * Returns nothing, unlike Bukkit's boolean.
	 */
	void teleport(Location location);

	void playSound(Location location, Sound sound, float volume, float pitch);

	void setVelocity(Vector velocity);

	ItemStack getItemInHand();
}
