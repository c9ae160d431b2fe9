/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.CreatureType;

public interface World
{
	String getName();
	Block getBlockAt(int x, int y, int z);
	void spawnCreature(Location loc, CreatureType type);
}
