/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockBreakEvent extends Event
{
	private final Block Block;
	private final Player Player;

	public BlockBreakEvent(Block block, Player player)
	{
		Block = block;
		Player = player;
	}

	public Block getBlock()
	{
		return Block;
	}

	public Player getPlayer()
	{
		return Player;
	}
}
