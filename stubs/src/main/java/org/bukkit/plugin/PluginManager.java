/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager
{
	Plugin getPlugin(String name);
	void registerEvents(Listener listener, Plugin plugin);
	/**
	 * Runs the registered handlers of the event in priority order.
	 */
	void callEvent(Event event);
}
