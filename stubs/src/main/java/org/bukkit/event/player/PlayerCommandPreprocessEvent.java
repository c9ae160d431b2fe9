/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent
{
	private final String Message;

	public PlayerCommandPreprocessEvent(Player player, String message)
	{
		super(player);
		Message = message;
	}

	public String getMessage()
	{
		return Message;
	}
}
