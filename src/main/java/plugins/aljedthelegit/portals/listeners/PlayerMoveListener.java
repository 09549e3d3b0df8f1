/*
 * On every move, scans all registered portals and sends the player to a portal's destination when
 * the block they stand in is one of that portal's locations, optionally playing a configured
 * sound. When "Use-Permissions" is on, a player without portal.use.<name> is refused instead. The
 * refusal message is limited by the delay list. With "Throw" set, the player is also knocked up or
 * back, and another backward push follows one second later through playerToBeThrown. Both lists
 * hold player names that scheduled sync tasks later remove.
 */
package plugins.aljedthelegit.portals.listeners;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

import plugins.aljedthelegit.portals.Main;
import plugins.aljedthelegit.portals.utils.Portal;

public class PlayerMoveListener implements Listener {
	
	/**
	 * Holds the names of refused players waiting for the delayed backward push.
	 */
	private List<String> playerToBeThrown = new ArrayList<String>();
	/**
	 * Holds the names of players who got the refusal message in the last 40 ticks, so it is not
	 * repeated on every move event.
	 */
	private List<String> delay = new ArrayList<String>();
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		
		for (String name : Main.getPlugin().portals.keySet()) {
			Portal portal = Main.getPlugin().portals.get(name);
			// The player's position is reduced to the location of the block they occupy before the
			// lookup, so only that block-level location is matched.
			if (portal.getLocs().contains(player.getLocation().getBlock().getLocation())) {
				if (Main.getPlugin().getSettings().getBoolean("Use-Permissions")) {
					if (player.hasPermission("portal.use." + portal.getName())) {
						if (portal.getDest() != null) {
							try {
								// Redirecting the event moves the player as part of this move. If
								// that throws, an explicit teleport is used instead.
								event.setTo(portal.getDest());
							} catch (Exception e) {
								player.teleport(portal.getDest());
							}
							if (Main.getPlugin().getSettings().getBoolean("SoundManager.Enable-Sounds")) {
								// The sound name must match a Sound constant or valueOf throws. In
								// playSound, Pitch1 is passed as the volume and Pitch2 as the
								// pitch.
								player.playSound(player.getLocation(), Sound.valueOf(Main.getPlugin().getSettings().getString("SoundManager.Sound")), Float.valueOf(Main.getPlugin().getSettings().getString("SoundManager.Pitch1")), Float.valueOf(Main.getPlugin().getSettings().getString("SoundManager.Pitch2")));
							}
						} else {
							player.sendMessage("§4Error: §cThat portal doesn't have a destination.");
						}
					} else {
						if (Main.getPlugin().getSettings().getBoolean("Throw")) {
							// Push the player up if there is room, otherwise back the way they came
							if (player.getLocation().add(0, 1, 0).getBlock().getType() == Material.AIR) {
								player.setVelocity(new Vector(0, 1.5, 0));
							} else {
								// Reversing the look direction pushes the player the opposite way.
								// For example, facing along +x gives a unit velocity along -x.
								player.setVelocity(player.getEyeLocation().getDirection().multiply(-1));
								// The immediate push replaces a pending delayed one, so that entry
								// is dropped.
								if (playerToBeThrown.contains(player.getName())) {
									playerToBeThrown.remove(player.getName());
									System.out.println("[Portal]: Line 56 has passed.");
								}
							}
							if (!delay.contains(player.getName())) {
								player.sendMessage("§4Error: §cYou are not permitted to use that portal.");
								delay.add(player.getName());
							}
							// Allow the denial message again after 40 ticks
							Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getPlugin(), new Runnable() {
								public void run() {
									if (delay.contains(player.getName())) {
										delay.remove(player.getName());
									}
								}
							}, 40L);
							// Each blocked move adds another entry, and each delayed task removes
							// only one occurrence.
							playerToBeThrown.add(player.getName());
							// 20 ticks is one second at the normal tick rate. The push happens
							// only if the name was not already cleared.
							Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getPlugin(), new Runnable() {
								public void run() {
									if (playerToBeThrown.contains(player.getName())) {
										playerToBeThrown.remove(player.getName());
										player.setVelocity(player.getEyeLocation().getDirection().multiply(-1));
									}
								}
							}, 20L);
						} else {
							// Without "Throw", only the rate-limited message is sent.
							if (!delay.contains(player.getName())) {
								player.sendMessage("§4Error: §cYou are not permitted to use that portal.");
								delay.add(player.getName());
							}
							Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getPlugin(), new Runnable() {
								public void run() {
									if (delay.contains(player.getName())) {
										delay.remove(player.getName());
									}
								}
							}, 40L);
						}
					}
				} else {
					// With permissions off, every player on a portal block is sent to its
					// destination.
					if (portal.getDest() != null) {
						try {
							event.setTo(portal.getDest());
						} catch (Exception e) {
							player.teleport(portal.getDest());
						}
						if (Main.getPlugin().getSettings().getBoolean("SoundManager.Enable-Sounds")) {
							player.playSound(player.getLocation(), Sound.valueOf(Main.getPlugin().getSettings().getString("SoundManager.Sound")), Float.valueOf(Main.getPlugin().getSettings().getString("SoundManager.Pitch1")), Float.valueOf(Main.getPlugin().getSettings().getString("SoundManager.Pitch2")));
						}
					} else {
						player.sendMessage("§4Error: §cThat portal doesn't have a destination.");
					}
				}
			}
		}
	}
}
