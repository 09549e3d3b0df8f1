// Stand-in for the Bukkit API that a Minecraft server provides.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs tasks as the server ticks: a delay of N runs on the N-th tick after (0: the next one).
 */
public class BukkitScheduler {

	private long currentTick;
	private final List<long[]> times = new ArrayList<long[]>();
	private final List<Runnable> tasks = new ArrayList<Runnable>();

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		scheduleSyncRepeatingTask(plugin, task, delay, 0);
	}

	/**
	 * Returns no task id, unlike Bukkit, so a task cannot be cancelled.
	 */
	public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		times.add(new long[] { currentTick + Math.max(1, delay), period });
		tasks.add(task);
	}

	/**
	 * One server tick: the tasks that fall due run.
	 */
	public void tick() {
		currentTick++;
		for (int i = 0; i < tasks.size(); i++) {
			long[] time = times.get(i);
			if (time[0] != currentTick)
				continue;
			Runnable task = tasks.get(i);
			if (time[1] > 0)
				time[0] += time[1];
			else {
				times.remove(i);
				tasks.remove(i--);
			}
			task.run();
		}
	}
}
