/*
 * Stand-in for a Minecraft server, which can't be had here: it creates the world "world", loads the
 * plug-in that plugin.yml names, plays the console lines read from standard input (see the README)
 * and prints what reaches the players and the console. It does the server's part and no more.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;

public class StandInServer {

	/**
	 * Only blocks set by a block line exist; every other position reads as AIR, unlike a real
	 * world with generated terrain.
	 */
	private final Map<String, Material> blocks = new HashMap<String, Material>();
	private final Map<String, StandInPlayer> players = new HashMap<String, StandInPlayer>();

	private final World world = new World() {
		public String getName() {
			return "world";
		}

		public Block getBlockAt(final int x, final int y, final int z) {
			return new Block() {
				public Location getLocation() {
					return new Location(world, x, y, z);
				}

				public Material getType() {
					Material type = blocks.get(x + " " + y + " " + z);
					return type == null ? Material.AIR : type;
				}
			};
		}
	};

	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "console";
		}

		public void sendMessage(String message) {
			say("console", message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/**
	 * Takes the server folder as its one argument (default: the current folder).
	 */
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		run(new File(args.length > 0 ? args[0] : "."), System.in);
	}

	/**
	 * Starts the plug-in in that folder, plays the lines until "stop" or the end, then stops it.
	 */
	public static void run(File folder, InputStream input) throws Exception {
		new StandInServer().serve(folder, input);
	}

	private void serve(File folder, InputStream input) throws Exception {
		Bukkit.world = world;
		Bukkit.pluginManager = new PluginManager();
		Bukkit.scheduler = new BukkitScheduler();
		PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
		plugin.init(description, new File(folder, "plugins/" + description.getName()));
		plugin.onEnable();
		BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null && !line.trim().equals("stop")) {
			try {
				play(plugin, line.trim().split(" +"));
			} catch (Exception e) {
				System.out.println("Could not play the line: " + line + " (" + e + ")");
			}
		}
		plugin.onDisable();
	}

	private void play(JavaPlugin plugin, String[] words) {
		String what = words[0];
		StandInPlayer player = players.get(words[words.length > 1 ? 1 : 0]);
		if (what.equals("join")) {
			player = new StandInPlayer(words[1], Arrays.asList(words).subList(2, words.length));
			players.put(words[1], player);
			Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
		} else if (what.equals("hold")) {
			player.hand = new ItemStack(Material.getMaterial(Integer.parseInt(words[2])));
		} else if (what.equals("click")) {
			Action action = words[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
			PlayerInteractEvent event = new PlayerInteractEvent(player, action, world.getBlockAt(Integer.parseInt(words[3]), Integer.parseInt(words[4]), Integer.parseInt(words[5])));
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled())
				say(player.name, "click cancelled");
		} else if (what.equals("move")) {
			// The player's feet are at the new place while the listeners see the move.
			Location from = player.location;
			player.location = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), words.length > 5 ? Float.parseFloat(words[5]) : from.getYaw(), words.length > 6 ? Float.parseFloat(words[6]) : from.getPitch());
			PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation());
			Bukkit.getPluginManager().callEvent(event);
			player.location = event.getTo().clone();
			say(player.name, "at " + place(player.location) + " yaw " + number(player.location.getYaw()) + " pitch " + number(player.location.getPitch()));
		} else if (what.equals("block")) {
			blocks.put(Integer.parseInt(words[1]) + " " + Integer.parseInt(words[2]) + " " + Integer.parseInt(words[3]), Material.valueOf(words[4]));
		} else if (what.equals("tick")) {
			for (int i = Integer.parseInt(words[1]); i > 0; i--)
				Bukkit.getScheduler().tick();
		} else if (words.length > 1 && words[1].startsWith("/")) {
			CommandSender sender = what.equals("console") ? console : players.get(what);
			if (sender == null)
				throw new IllegalArgumentException("no such player");
			String label = words[1].substring(1);
			// The executor is called without the permission check and usage message that Bukkit's
			// PluginCommand.execute adds.
			plugin.getCommand(label).execute(sender, label, Arrays.copyOfRange(words, 2, words.length));
		} else {
			throw new IllegalArgumentException("unknown line");
		}
	}

	private static void say(String name, String text) {
		System.out.println("[" + name + "] " + text);
	}

	private static String number(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String place(Location location) {
		return number(location.getX()) + " " + number(location.getY()) + " " + number(location.getZ());
	}

	private class StandInPlayer implements Player {

		private final String name;
		private final List<String> permissions;
		private Location location = new Location(world, 0, 64, 0);
		private ItemStack hand = new ItemStack(Material.AIR);

		StandInPlayer(String name, List<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			say(name, message);
		}

		/**
		 * Only permissions named on the join line count; there are no operators or permission
		 * defaults, unlike Bukkit, where a permission's default can grant it.
		 */
		public boolean hasPermission(String permission) {
			return permissions.contains(permission);
		}

		public Location getLocation() {
			return location.clone();
		}

		public Location getEyeLocation() {
			return getLocation().add(0, 1.62, 0);
		}

		/**
		 * Moves the player and prints, without the PlayerTeleportEvent that Bukkit's server fires
		 * for a teleport.
		 */
		public void teleport(Location location) {
			this.location = location.clone();
			say(name, "teleported to " + place(location));
		}

		public void playSound(Location location, Sound sound, float volume, float pitch) {
			say(name, "hears " + sound + " " + number(volume) + " " + number(pitch));
		}

		/**
		 * Only prints the vector; the player does not move, unlike a real server, where it changes
		 * the player's motion.
		 */
		public void setVelocity(Vector velocity) {
			say(name, "velocity " + number(velocity.getX()) + " " + number(velocity.getY()) + " " + number(velocity.getZ()));
		}

		public ItemStack getItemInHand() {
			return hand;
		}
	}
}
