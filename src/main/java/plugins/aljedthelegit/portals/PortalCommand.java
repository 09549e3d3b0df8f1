/*
 * Handles /portal and its subcommands help, create, setdest, list, delete, redefine and reload,
 * working on the shared state of the Main instance from getPlugin. Portal names are lower-cased
 * before every map lookup, so names differ by spelling, not by case. create and redefine take the
 * corners the player selected in Main's loc1 and loc2 maps, and setdest uses the player's own
 * position. delete updates both the map and portals.yml through deletePortal. Subcommands check
 * permission and argument count before acting, and the ones that need a position also require a
 * player.
 */
package plugins.aljedthelegit.portals;

import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import plugins.aljedthelegit.portals.utils.Portal;

public class PortalCommand implements CommandExecutor {

	/**
	 * Always returns true, so Bukkit never shows the command's usage text; every error is reported
	 * as a chat message instead.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// With no arguments, only the plugin version and a pointer to help are shown.
		if (args.length == 0) {
			sender.sendMessage("§b§lPortal - PortalDev §9Version: " + Main.getPlugin().getDescription().getVersion());
			sender.sendMessage("§bType /portal help for help!");
		} else {

			// - - - - - HELP - - - - - //
			if (args[0].equalsIgnoreCase("help")) {
				for (String helpMessage : getHelpMessage()) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', helpMessage));
				}
				return true;
			}

			// - - - - - CREATE - - - - - //
			else if (args[0].equalsIgnoreCase("create")) {
				// Console senders are refused because corners are looked up by player name.
				if (sender instanceof Player) {
					Player player = (Player) sender;

					if (player.hasPermission("portal.create")) {
						if (args.length == 2) {
							// Example: /portal create Spawn is stored as spawn, so a later /portal
							// create SPAWN is refused as already existing.
							if (!Main.getPlugin().portals.containsKey(args[1].toLowerCase())) {
								if (Main.getPlugin().loc1.get(player.getName()) != null && Main.getPlugin().loc2.get(player.getName()) != null) {
									Portal portal = new Portal(Main.getPlugin().loc1.get(player.getName()), Main.getPlugin().loc2.get(player.getName()), Main.getPlugin(), args[1].toLowerCase());
									// The portal enters only the in-memory map here;
									// Main.saveConfiguration writes it to portals.yml.
									Main.getPlugin().portals.put(args[1].toLowerCase(), portal);

									player.sendMessage("§7[§bPortal§7]: §bYou succesfully created a new portal called §f" + args[1] + "§b.");
									player.sendMessage("§7[§bPortal§7]: §bSet the destination of the portal by doing §f/portal setdest <portalname>§b.");
								} else {
									player.sendMessage("§4Error: §cPositions has not been set.");
									player.sendMessage("§4Tip: §cThe wand is a " + Main.getPlugin().getSettings().getString("Wand-Item") + "§c.");
								}
							} else {
								player.sendMessage("§4Error: §cThat portal already exists.");
							}
						} else {
							player.sendMessage("§4Error: §cUsage: /portal create <portalname>.");
						}
					} else {
						player.sendMessage("§4Error: §cYou are not permitted to use this command.");
					}
				} else {
					sender.sendMessage("Error: Command could not be handled; invalid sender.");
				}
			}

			// - - - - - SETDEST - - - - - //
			else if (args[0].equalsIgnoreCase("setdest")) {
				if (sender instanceof Player) {
					Player player = (Player) sender;

					if (player.hasPermission("portal.setdest")) {
						if (args.length == 2) {
							if (Main.getPlugin().portals.containsKey(args[1].toLowerCase())) {
								Portal portal = Main.getPlugin().portals.get(args[1].toLowerCase());
								// The destination is the player's exact location including facing,
								// which saveConfiguration stores with pitch and yaw.
								portal.setDest(player.getLocation());
								player.sendMessage("§7[§bPortal§7]: §bYou successfully set the destination of the portal §f" + args[1] + "§b.");
							} else {
								player.sendMessage("§4Error: §cThat portal doesn't exist.");
							}
						} else {
							player.sendMessage("§4Error: §cUsage: /portal setdest <portalname>.");
						}
					} else {
						player.sendMessage("§4Error: §cYou are not permitted to use this command.");
					}
				} else {
					sender.sendMessage("Error: Command could not be handled; invalid sender.");
				}
			}

			// - - - - - LIST - - - - - //
			else if (args[0].equalsIgnoreCase("list")) {
				// Works from the console too, since no player is needed.
				if (sender.hasPermission("portal.list")) {
					String message = "§7[§bPortal§7]: §bPortals: §f";

					// Each name is followed by a separator, so the message ends with one; the
					// order follows the HashMap and is not fixed.
					for (String name : Main.getPlugin().portals.keySet()) {
						message += name + "§b, §f";
					}

					sender.sendMessage(message);

					return true;

				} else {
					sender.sendMessage("§4Error: §cYou are not permitted to use this command.");
				}
			}

			// - - - - - DELETE - - - - - //

			else if (args[0].equalsIgnoreCase("delete")) {
				if (sender.hasPermission("portal.delete")) {
					if (args.length == 2) {
						// The map entry is removed first, and portalToBeDeleted must be set before
						// deletePortal reads it.
						if (Main.getPlugin().portals.containsKey(args[1].toLowerCase())) {
							Main.getPlugin().portals.remove(args[1].toLowerCase());
							Main.getPlugin().portalToBeDeleted = args[1].toLowerCase();
							Main.getPlugin().deletePortal();

							sender.sendMessage("§7[§bPortal§7]: §bYou successfully deleted the portal §f" + args[1].toLowerCase() + "§b.");
						} else {
							sender.sendMessage("§4Error: §cThat portal doesn't exist.");
						}
					} else {
						sender.sendMessage("§4Error: §cUsage: /portals delete <portalname>.");
					}
				} else {
					sender.sendMessage("§4Error: §cYou are not permitted to use this command.");
				}
			}

			// - - - - - REDEFINE - - - - - //
			else if (args[0].equalsIgnoreCase("redefine")) {
				if (sender instanceof Player) {
					Player player = (Player) sender;

					if (player.hasPermission("portal.redefine")) {
						if (args.length == 2) {
							if (Main.getPlugin().portals.containsKey(args[1].toLowerCase())) {
								// Needs both corners selected, like create; the portal's existing
								// destination is left unchanged.
								if (Main.getPlugin().loc1.get(player.getName()) != null && Main.getPlugin().loc2.get(player.getName()) != null) {
									Portal portal = Main.getPlugin().portals.get(args[1].toLowerCase());
									portal.setLoc1(Main.getPlugin().loc1.get(player.getName()));
									portal.setLoc2(Main.getPlugin().loc2.get(player.getName()));

									try {
										Main.getPlugin().getConfig().load(Main.getPlugin().portalsFile);
									} catch (Exception e) {
										e.printStackTrace();
									}

									player.sendMessage("§7[§bPortal§7]: §bYou successfully redefine the portal §f" + args[1].toLowerCase() + "§b.");
								} else {
									player.sendMessage("§4Error: §cPositions has not been set.");
									player.sendMessage("§4Tip: §cThe wand is a " + Main.getPlugin().getSettings().getString("Wand-Item") + "§c.");
								}
							} else {
								player.sendMessage("§4Error: §cThat portal doesn't exist.");
							}
						} else {
							player.sendMessage("§4Error: §cUsage: /portal redefine <portalname>.");
						}
					} else {
						player.sendMessage("§4Error: §cYou are not permitted to use this command.");
					}
				} else {
					sender.sendMessage("Error: Command could not be handled; Invalid sender.");
				}
			}

			// - - - - - RELOAD - - - - - //
			else if (args[0].equalsIgnoreCase("reload")) {
				if (sender.hasPermission("portal.reload")) {
					// Both files are loaded into the existing configuration objects; the portals
					// map is not rebuilt here, so loaded portals stay as they were.
					try {
						Main.getPlugin().getConfig().load(Main.getPlugin().portalsFile);
						Main.getPlugin().getSettings().load(Main.getPlugin().settingsFile);
					} catch (Exception e) {
						e.printStackTrace();
					}

					sender.sendMessage("§7[§bPortal§7]: §bYou successfully reloaded the portals.yml & the settings.yml.");
				} else {
					sender.sendMessage("§4Error: §cYou are not permitted to use this command.");
				}
			}

			// - - - - - INVALID SUB-COMMAND - - - - - //

			else {
				sender.sendMessage("§cError: §cInvalid sub-command, type /portal help for help.");
			}

		}
		return true;
	}

	/**
	 * Lines use & colour codes, which the help branch turns into section-sign codes before
	 * sending.
	 */
	private List<String> getHelpMessage() {
		return Arrays.asList(
				"&bOo-----------------------oOo-----------------------oO",
				
				"&1/Portal Help &9- Get help message.",
				"&1/Portal Create <PortalName> &9- Create a new portal.",
				"&1/Portal SetDest <PortalName> &9- Set the destination for a portal.",
				"&1/Portal List &9- List all portals.",
				"&1/Portal Delete <PortalName> &9- Delete a portal.",
				"&1/Portal Reload &9- Reload portals.yml & settings.yml.",
				"&1/Portal Redefine &9- Redefine new locs for a portal.",
				
				"&bOo-----------------------oOo-----------------------oO");
	}

}
