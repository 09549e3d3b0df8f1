// Stand-in for the Bukkit API that a Minecraft server provides.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

	public FileConfiguration() {
		super(new LinkedHashMap<String, Object>());
	}

	/**
	 * Replaces the contents with the file's.
	 */
	public abstract void load(File file) throws IOException;

	public abstract void save(File file) throws IOException;
}
