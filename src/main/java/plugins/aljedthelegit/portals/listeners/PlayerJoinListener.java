/*
 * When a player with portal.update joins, checks whether a newer release of the plugin is listed
 * in its online file feed. If UpdateChecker reports one, a framed chat notice with the download
 * page is sent to that player alone.
 */
package plugins.aljedthelegit.portals.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import plugins.aljedthelegit.portals.Main;
import plugins.aljedthelegit.portals.utils.UpdateChecker;

public class PlayerJoinListener implements Listener {

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// Players without the permission return before any checker is created.
		if (!player.hasPermission("portal.update")) { return; }
		
		// A new checker is built for every qualifying join, so nothing is shared between joins.
		UpdateChecker checker = new UpdateChecker(Main.getPlugin(), "http://dev.bukkit.org/server-mods/legitportals/files.rss");
		
		if (checker.updateNeeded()) {
			player.sendMessage("§bOo-----------------------oOo--------------------oO");
			player.sendMessage("§1There is a new update available for lPortals!");
			player.sendMessage("§1Get it here:");
			player.sendMessage("§9http://dev.bukkit.org/server-mods/legitportals/");
			player.sendMessage("§bOo-----------------------oOo--------------------oO");
		}
	}
}
