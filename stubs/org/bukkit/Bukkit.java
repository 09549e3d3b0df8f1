// Stand-in for the Bukkit API that a Minecraft server provides.
package org.bukkit;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	private static final Logger logger = Logger.getLogger("Minecraft");

	// Set by the stand-in server when it starts.
	static PluginManager pluginManager;
	static BukkitScheduler scheduler;
	static World world;

	static {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLevel().getName() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public static Logger getLogger() {
		return logger;
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * The one world of the stand-in server, or null for any other name.
	 */
	public static World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}
}
