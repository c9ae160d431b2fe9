/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.command;

public class Command
{
	private final String Name;

	public Command(String name)
	{
		Name = name;
	}

	public String getName()
	{
		return Name;
	}
}
