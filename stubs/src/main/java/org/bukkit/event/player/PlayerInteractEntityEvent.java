/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerInteractEntityEvent extends PlayerEvent
{
	public PlayerInteractEntityEvent(Player player)
	{
		super(player);
	}
}
