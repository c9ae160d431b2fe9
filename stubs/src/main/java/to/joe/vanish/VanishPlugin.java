/* Stand-in for the VanishNoPacket plugin: only the members that the Cutscene plugin calls. */
package to.joe.vanish;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.java.JavaPlugin;

public class VanishPlugin extends JavaPlugin
{
	final Set<String> Vanished = new HashSet<String>();
	private final VanishManager Manager = new VanishManager(this);

	public boolean isVanished(String name)
	{
		return Vanished.contains(name.toLowerCase());
	}

	public VanishManager getManager()
	{
		return Manager;
	}
}
