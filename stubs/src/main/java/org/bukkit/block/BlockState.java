/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.block;

public interface BlockState
{
	/**
	 * Writes the state back to the world's block.
	 */
	boolean update();
}
