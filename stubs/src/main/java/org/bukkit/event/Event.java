/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.event;

/**
 * Every event here can be cancelled, unlike Bukkit, where only Cancellable events can.
 */
public abstract class Event
{
	private boolean Cancelled;

	public boolean isCancelled()
	{
		return Cancelled;
	}

	public void setCancelled(boolean cancel)
	{
		Cancelled = cancel;
	}
}
