/* Stand-in for the VanishNoPacket plugin: only the members that the Cutscene plugin calls. */
package to.joe.vanish;

import org.bukkit.entity.Player;

public class VanishPerms
{
	private VanishPerms()
	{
	}

	public static boolean canVanish(Player player)
	{
		return player.hasPermission("vanish.vanish");
	}
}
