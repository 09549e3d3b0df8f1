/*
 * Runs the plugin's lifecycle and keeps portal data both in memory and in portals.yml. On enable
 * it creates the data files, replaces an outdated settings file, writes every sound name to
 * listOfSounds.yml, registers the portal command and listeners, and builds the portals map from
 * portals.yml. It then reloads settings every 20 ticks. On disable, saveConfiguration writes each
 * portal's corners and destination back to the file. Other classes reach this instance through the
 * static getPlugin, which is set first in onEnable, and share its public maps; deletePortal acts
 * on the name a caller puts in portalToBeDeleted.
 */
package plugins.aljedthelegit.portals;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import plugins.aljedthelegit.portals.listeners.PlayerInteractListener;
import plugins.aljedthelegit.portals.listeners.PlayerJoinListener;
import plugins.aljedthelegit.portals.listeners.PlayerMoveListener;
import plugins.aljedthelegit.portals.utils.Portal;
import plugins.aljedthelegit.portals.utils.UpdateChecker;

public class Main extends JavaPlugin {

	// Portals.
	public Map<String, Portal> portals = new HashMap<String, Portal>();

	// Selected positions, keyed by player name.
	public Map<String, Location> loc1 = new HashMap<String, Location>();
	public Map<String, Location> loc2 = new HashMap<String, Location>();

	// Data files: portals, settings, sounds.
	public File portalsFile, settingsFile, soundsFile;

	/**
	 * Contents of portals.yml; getConfig returns this, so getConfig in this plugin never means
	 * config.yml.
	 */
	private FileConfiguration config;
	private FileConfiguration settings;
	private FileConfiguration sounds;

	/**
	 * Set as the first step of onEnable and null before that.
	 */
	private static Main plugin;

	/**
	 * Name the caller must set just before calling deletePortal.
	 */
	public String portalToBeDeleted;

	/**
	 * A settings file whose Settings-Version differs from this value, or lacks the key (read as
	 * 0), is renamed aside and replaced by the bundled default.
	 */
	public static int SETTINGS_VERSION = 2;

	@Override
	public void onEnable() {
		Main.setPlugin(this);
		UpdateChecker checker = new UpdateChecker(this, "http://dev.bukkit.org/server-mods/legitportals/files.rss");
		if (checker.updateNeeded()) {
			Bukkit.getLogger().info("Oo-----------------------oOo--------------------oO");
			Bukkit.getLogger().info("There is a new update available for lPortals!");
			Bukkit.getLogger().info("Get it here:");
			Bukkit.getLogger().info("http://dev.bukkit.org/server-mods/legitportals/");
			Bukkit.getLogger().info("Oo-----------------------oOo--------------------oO");
		}
		// Bundled defaults are copied only when a file is missing, so edited files are kept.
		portalsFile = new File(getDataFolder(), "portals.yml");
		settingsFile = new File(getDataFolder(), "settings.properties");

		soundsFile = new File(getDataFolder(), "listOfSounds.yml");

		if (!portalsFile.exists())
			saveResource("portals.yml", false);

		if (!settingsFile.exists())
			saveResource("settings.properties", false);

		try {
			// The sound list starts from an empty file and is filled below.
			if (!soundsFile.exists())
				soundsFile.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}

		config = YamlConfiguration.loadConfiguration(portalsFile);
		settings = YamlConfiguration.loadConfiguration(settingsFile);
		sounds = YamlConfiguration.loadConfiguration(soundsFile);

		// At this point settings still holds the old file's values; the repeating task below loads
		// the fresh file from disk.
		if (settings.getInt("Settings-Version", 0) != SETTINGS_VERSION) {
			moveFile(settingsFile);
			saveResource("settings.properties", false);
		}
		
		// Lists every sound name, for SoundManager.Sound in the settings.
		List<String> soundNames = new ArrayList<String>();
		// Rebuilt on every enable, so the list always matches the running server's Sound enum.
		for (Sound s : Sound.values()) {
			sounds.set("Notice", "This file cannot be edited.");
			soundNames.add(s.toString());
		}
		sounds.set("Sounds", soundNames);
		
		try {
			sounds.save(soundsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Register executor.
		getCommand("portal").setExecutor(new PortalCommand());

		// Register listeners.
		Bukkit.getPluginManager().registerEvents(new PlayerMoveListener(), this);
		Bukkit.getPluginManager().registerEvents(new PlayerInteractListener(), this);
		Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(), this);

		// Fills the portals map from portals.yml; the map stays empty until this call.
		loadConfiguration();

		// Reloads settings from disk every 20 ticks, starting at once, so file edits apply without
		// /portal reload; a deleted settings file is restored from the bundled default.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {

			@Override
			public void run() {
				try {
					if (settingsFile.exists())
						settings.load(settingsFile);
					else
						saveResource("settings.properties", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0L, 20L);
	}

	@Override
	public void onDisable() {
		// Writes the in-memory portals to portals.yml when the plugin stops.
		saveConfiguration();
	}

	/**
	 * Walks the portals map, overwrites each portal's entries in the portals configuration, then
	 * saves the file once. Corners are stored as block coordinates, so getBlockX turns 10.7 into
	 * 10 and -0.5 into -1. The destination keeps exact coordinates plus pitch and yaw. Portals no
	 * longer in the map are not touched here; deletePortal removes them from the file.
	 */
	public void saveConfiguration() {
		for (String name : portals.keySet()) {
			Portal portal = portals.get(name);
			if (portal.getLoc1() != null) {
				String path = "portals." + name + ".loc1";
				Location loc = portal.getLoc1();
				getConfig().set(path + ".X", loc.getBlockX());
				getConfig().set(path + ".Y", loc.getBlockY());
				getConfig().set(path + ".Z", loc.getBlockZ());
				// A world that is not loaded keeps the name already stored for it.
				if (loc.getWorld() != null)
					getConfig().set(path + ".World", loc.getWorld().getName());
			}

			if (portal.getLoc2() != null) {
				String path = "portals." + name + ".loc2";
				Location loc = portal.getLoc2();
				getConfig().set(path + ".X", loc.getBlockX());
				getConfig().set(path + ".Y", loc.getBlockY());
				getConfig().set(path + ".Z", loc.getBlockZ());
				if (loc.getWorld() != null)
					getConfig().set(path + ".World", loc.getWorld().getName());
			}

			// A portal without a destination writes no dest entries.
			if (portal.getDest() != null) {
				String path = "portals." + name + ".dest";
				Location loc = portal.getDest();
				getConfig().set(path + ".X", loc.getX());
				getConfig().set(path + ".Y", loc.getY());
				getConfig().set(path + ".Z", loc.getZ());
				getConfig().set(path + ".Pitch", loc.getPitch());
				getConfig().set(path + ".Yaw", loc.getYaw());
				if (loc.getWorld() != null)
					getConfig().set(path + ".World", loc.getWorld().getName());
			}
		}
		try {
			getConfig().save(portalsFile);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a Portal for every key under portals and puts it in the map, replacing any entry with
	 * the same name. A missing loc1 or loc2 section leaves that corner null, and a world that is
	 * not loaded on this server gives a Location with a null world.
	 */
	public void loadConfiguration() {
		try {
			// Writes the loaded content back to portals.yml before reading the portals from it.
			config.save(portalsFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (getConfig().getConfigurationSection("portals") != null) {
			for (String name : getConfig().getConfigurationSection("portals").getKeys(false)) {
				Location loc1 = null;
				if (getConfig().getConfigurationSection("portals." + name + ".loc1") != null) {
					String path = "portals." + name + ".loc1";
					loc1 = new Location(Bukkit.getWorld(getConfig().getString(path + ".World")), getConfig().getInt(path + ".X"), getConfig().getInt(path + ".Y"), getConfig().getInt(path + ".Z"));
				}

				Location loc2 = null;
				if (getConfig().getConfigurationSection("portals." + name + ".loc2") != null) {
					String path = "portals." + name + ".loc2";
					loc2 = new Location(Bukkit.getWorld(getConfig().getString(path + ".World")), getConfig().getInt(path + ".X"), getConfig().getInt(path + ".Y"), getConfig().getInt(path + ".Z"));
				}

				Location dest = null;
				// The destination is read only when its path gives a non-null string; yaw and
				// pitch are stored as doubles and narrowed to float.
				if (getConfig().getString("portals." + name + ".dest") != null) {
					String path = "portals." + name + ".dest";
					dest = new Location(Bukkit.getWorld(getConfig().getString(path + ".World")), getConfig().getDouble(path + ".X"), getConfig().getDouble(path + ".Y"), getConfig().getDouble(path + ".Z"),
							(float) getConfig().getDouble(path + ".Yaw"), (float) getConfig().getDouble(path + ".Pitch"));
				}

				Portal portal = new Portal(loc1, loc2, this, name);

				if (dest != null) {
					portal.setDest(dest);
				}

				portals.put(name, portal);
			}
		}
	}

	/**
	 * Removes the entry named by portalToBeDeleted from the portals configuration and saves the
	 * file, and does nothing when no such entry is stored. The caller removes the portal from the
	 * in-memory map itself.
	 */
	public void deletePortal() {
		if (getConfig().getConfigurationSection("").contains("portals"))
			if (getConfig().getConfigurationSection("portals").contains(portalToBeDeleted)) {
				// Count the stored portals; the last one removes the whole section.
				int portalCount = 0;
				// Example: with stored portals a, b and c the count is 3, so only portals.b is
				// cleared; with b alone the count is 1 and the whole portals section is cleared.
				for (Iterator<String> iterator = getConfig().getConfigurationSection("portals").getKeys(false).iterator(); iterator.hasNext(); portalCount++) {
					iterator.next();
				}
				if (portalCount != 1) {
					getConfig().set("portals." + portalToBeDeleted, null);
					try {
						getConfig().save(portalsFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					getConfig().set("portals", null);
					try {
						getConfig().save(portalsFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	}

	/**
	 * Renames file within the data folder to the first free outdated name and returns whether the
	 * rename succeeded.
	 */
	public boolean moveFile(File file) {
		System.out.println("[Portal]: Moving outdated file " + settingsFile.getName());
		String name = file.getName();
		File target = new File(this.getDataFolder(), getNextName(name, 0));
		return file.renameTo(target);
	}

	/**
	 * Tries name.outdated#n, counting n up until no file of that name exists. Example: if
	 * settings.properties.outdated#0 and #1 exist, a call with n = 0 returns
	 * settings.properties.outdated#2.
	 */
	public String getNextName(String name, int n) {
		File file = new File(this.getDataFolder(), name + ".outdated#" + n);
		if (!file.exists())
			return file.getName();
		else
			return getNextName(name, n + 1);
	}

	/**
	 * Overrides JavaPlugin.getConfig to hand out the portals.yml configuration.
	 */
	public FileConfiguration getConfig() {
		return config;
	}

	public static Main getPlugin() {
		return plugin;
	}

	public static void setPlugin(Main plugin) {
		Main.plugin = plugin;
	}

	public FileConfiguration getSettings() {
		return settings;
	}

	public void setSettings(FileConfiguration settings) {
		this.settings = settings;
	}

	public FileConfiguration getSounds() {
		return sounds;
	}

	public void setSounds(FileConfiguration sounds) {
		this.sounds = sounds;
	}
}
