/* Stand-in for the VanishNoPacket plugin: only the members that the Cutscene plugin calls. */
package to.joe.vanish;

import host.HostServer;

import org.bukkit.entity.Player;

public class VanishManager
{
	private final VanishPlugin Plugin;

	VanishManager(VanishPlugin plugin)
	{
		Plugin = plugin;
	}

	/**
	 * Flips whether the player is vanished, telling nobody else.
	 */
	public void toggleVanishQuiet(Player player)
	{
		String name = player.getName().toLowerCase();
		boolean now = !Plugin.Vanished.remove(name);
		if (now)
			Plugin.Vanished.add(name);
		HostServer.Print("[VanishNoPacket] " + player.getName() + " is now " + (now ? "vanished" : "visible"));
	}
}
