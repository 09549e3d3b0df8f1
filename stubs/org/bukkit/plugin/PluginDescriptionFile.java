// Stand-in for the Bukkit API that a Minecraft server provides.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * What plugin.yml says of the plug-in.
 */
@SuppressWarnings("unchecked")
public class PluginDescriptionFile {

	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream stream) {
		yaml = (Map<String, Object>) new Yaml().load(stream);
	}

	public String getName() {
		// A missing key throws NullPointerException, not Bukkit's load-time
		// InvalidDescriptionException.
		return yaml.get("name").toString();
	}

	public String getVersion() {
		return yaml.get("version").toString();
	}

	public String getMain() {
		return yaml.get("main").toString();
	}

	public Map<String, Object> getCommands() {
		return (Map<String, Object>) yaml.get("commands");
	}
}
