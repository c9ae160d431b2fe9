/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server
{
	Player getPlayer(String name);
	List<Player> matchPlayer(String part);
	List<Player> getOnlinePlayers();
	World getWorld(String name);
	PluginManager getPluginManager();
	BukkitScheduler getScheduler();
}
