// Stand-in for the Bukkit API that a Minecraft server provides.
package org.bukkit.event;

public interface Listener {
}
