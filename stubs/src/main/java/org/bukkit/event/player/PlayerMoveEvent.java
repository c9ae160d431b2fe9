/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerEvent
{
	private final Location From;
	private final Location To;

	public PlayerMoveEvent(Player player, Location from, Location to)
	{
		super(player);
		From = from;
		To = to;
	}

	public Location getFrom()
	{
		return From;
	}

	public Location getTo()
	{
		return To;
	}
}
