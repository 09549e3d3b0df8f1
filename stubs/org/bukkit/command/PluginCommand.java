// Stand-in for the Bukkit API that a Minecraft server provides.
package org.bukkit.command;

/**
 * A command declared in plugin.yml; the server runs it through the executor the plug-in set.
 */
public class PluginCommand extends Command {

	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * No permission check or usage reply here, unlike Bukkit's.
	 */
	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor.onCommand(sender, this, label, args);
	}
}
