// Stand-in for the Bukkit API that a Minecraft server provides.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {

	Location getLocation();

	Material getType();
}
