/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.block;

public interface Sign extends BlockState
{
	void setLine(int index, String line);
}
