/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.material;

import org.bukkit.Material;

/**
 * A block type with its data byte.
 */
public class MaterialData
{
	private byte Data;

	/**
	 * The type is dropped here, unlike Bukkit's MaterialData, which keeps it.
	 */
	public MaterialData(Material type, byte data)
	{
		Data = data;
	}

	public byte getData()
	{
		return Data;
	}

	protected void setBit(int bit, boolean on)
	{
		Data = (byte)(on ? (Data | bit) : (Data & ~bit));
	}
}
