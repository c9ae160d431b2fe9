/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Delays and periods are counted in ticks, 20 to a second; each call returns a task id.
 */
public interface BukkitScheduler
{
	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);
	int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);
	int scheduleAsyncDelayedTask(Plugin plugin, Runnable task, long delay);
	void cancelTask(int id);
	void cancelTasks(Plugin plugin);
}
