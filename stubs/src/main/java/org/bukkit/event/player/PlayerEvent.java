/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event
{
	private final Player Player;

	protected PlayerEvent(Player player)
	{
		Player = player;
	}

	public Player getPlayer()
	{
		return Player;
	}
}
