/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.material;

import org.bukkit.Material;

public class Lever extends MaterialData
{
	public Lever(Material type, byte data)
	{
		super(type, data);
	}

	public boolean isPowered()
	{
		return (getData() & 0x8) != 0;
	}

	public void setPowered(boolean on)
	{
		setBit(0x8, on);
	}
}
