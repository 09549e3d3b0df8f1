// Stand-in for the Bukkit API that a Minecraft server provides.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

	private PluginDescriptionFile description;
	private File dataFolder;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	/**
	 * Called by the server that loads the plug-in, before onEnable.
	 */
	public final void init(PluginDescriptionFile description, File dataFolder) {
		this.description = description;
		this.dataFolder = dataFolder;
		for (String name : description.getCommands().keySet())
			commands.put(name, new PluginCommand());
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/**
	 * The command of that name declared in plugin.yml, or null.
	 */
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	/**
	 * Copies the bundled file into the data folder; an existing one stays unless replace.
	 */
	public void saveResource(String name, boolean replace) {
		InputStream in = getClass().getClassLoader().getResourceAsStream(name);
		if (in == null)
			throw new IllegalArgumentException("No bundled file " + name);
		File file = new File(dataFolder, name);
		try {
			if (replace || !file.exists()) {
				// Only the data folder is made, not subfolders named in name, unlike Bukkit.
				dataFolder.mkdirs();
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
