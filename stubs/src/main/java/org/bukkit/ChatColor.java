/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit;

public enum ChatColor
{
	BLUE('9'),
	WHITE('f'),
	RED('c');

	private final char Code;

	ChatColor(char code)
	{
		Code = code;
	}

	@Override
	public String toString()
	{
		return "\u00a7" + Code;
	}
}
