/*
 * Lets a player with portal.create mark two block positions with the configured wand item.
 * Left-clicking a block stores its location as position 1 and right-clicking stores position 2.
 * Each is stored under the player's name in the plugin's shared maps.
 */
package plugins.aljedthelegit.portals.listeners;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

import plugins.aljedthelegit.portals.Main;

public class PlayerInteractListener implements Listener {
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		// The wand is found by a numeric material id read from the "Wand-Item" setting and
		// compared with the held item's type.
		if (player.getItemInHand().getType() == Material.getMaterial(Main.getPlugin().getSettings().getInt("Wand-Item"))) {
			if (!player.hasPermission("portal.create")) { return; }
			if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
				// A new click replaces that player's earlier position, so each player has at most
				// one of each.
				Main.getPlugin().loc1.put(player.getName(), event.getClickedBlock().getLocation());
				// Cancelling keeps the wand click from also acting on the clicked block.
				event.setCancelled(true);
				player.sendMessage("§7[§bPortal§7]: §bPosition 1 set.");
			} else if (event.getAction() == Action.RIGHT_CLICK_BLOCK){
				Main.getPlugin().loc2.put(player.getName(), event.getClickedBlock().getLocation());
				event.setCancelled(true);
				player.sendMessage("§7[§bPortal§7]: §bPosition 2 set.");
			}
		}
	}
}
