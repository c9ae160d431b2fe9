/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class BlockPlaceEvent extends PlayerEvent
{
	public BlockPlaceEvent(Player player)
	{
		super(player);
	}
}
