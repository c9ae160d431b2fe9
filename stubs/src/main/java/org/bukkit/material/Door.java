/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.material;

import org.bukkit.Material;

public class Door extends MaterialData
{
	public Door(Material type, byte data)
	{
		super(type, data);
	}

	public boolean isOpen()
	{
		return (getData() & 0x4) != 0;
	}

	public void setOpen(boolean on)
	{
		setBit(0x4, on);
	}
}
