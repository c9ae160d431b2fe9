/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin
{
	Server getServer();
	PluginDescriptionFile getDescription();
}
