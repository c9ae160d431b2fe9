/* The console host's scheduler: a stand-in for a Minecraft server's, not a game. Tasks run when
   tick() is called, 20 times a second on the console host; async tasks run there too. */
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

class HostScheduler implements BukkitScheduler
{
	private static class Task
	{
		int Id;
		Plugin Owner;
		Runnable Run;
		long Next;
		long Period;
	}

	private final List<Task> Tasks = new ArrayList<Task>();
	private long Now = 0;
	private int LastId = 0;

	private int Add(Plugin plugin, Runnable run, long delay, long period)
	{
		Task task = new Task();
		task.Id = ++LastId;
		task.Owner = plugin;
		task.Run = run;
		task.Next = Now + delay;
		task.Period = period;
		Tasks.add(task);
		return task.Id;
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period)
	{
		return Add(plugin, task, delay, period);
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay)
	{
		return Add(plugin, task, delay, 0);
	}

	public int scheduleAsyncDelayedTask(Plugin plugin, Runnable task, long delay)
	{
		return Add(plugin, task, delay, 0);
	}

	public void cancelTask(int id)
	{
		Tasks.removeIf(t -> t.Id == id);
	}

	public void cancelTasks(Plugin plugin)
	{
		Tasks.removeIf(t -> t.Owner == plugin);
	}

	/**
	 * One tick: runs every task that is due, a task scheduled during it from the next tick on.
	 */
	void tick()
	{
		Now++;
		for (Task task : new ArrayList<Task>(Tasks))
		{
			if (!Tasks.contains(task) || task.Next > Now)
				continue;
			if (task.Period > 0)
				task.Next = Now + task.Period;
			else
				Tasks.remove(task);
			try
			{
				task.Run.run();
			}
			catch (Throwable e)
			{
				HostServer.Log.log(Level.WARNING, "Task #" + task.Id + " threw", e);
			}
		}
	}
}
