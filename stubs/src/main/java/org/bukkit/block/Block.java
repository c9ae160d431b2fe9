/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block
{
	Material getType();
	byte getData();
	void setData(byte data);
	void setType(Material type);
	boolean setTypeId(int id);
	boolean setTypeIdAndData(int id, byte data, boolean applyPhysics);
	Location getLocation();
	BlockState getState();
}
