/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.entity;

public interface Entity
{
	int getMaxFireTicks();
	int getFireTicks();
	void setFireTicks(int ticks);
}
