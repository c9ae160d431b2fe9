/* The console host's server: a stand-in for a Minecraft server, not a game. It loads the plugin
   named by plugin.yml on the class path, keeps one flat world and the online players, and runs the
   scheduler when tick() is called. */
package host;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import to.joe.vanish.VanishPlugin;

public class HostServer implements Server
{
	static HostServer Current;
	static final Logger Log = Logger.getLogger("minecraft");

	/**
	 * Every line the host printed, in order.
	 */
	public final List<String> Output = new ArrayList<String>();
	public final HostWorld World = new HostWorld();
	final List<HostPlayer> Players = new ArrayList<HostPlayer>();
	final HostPluginManager Plugins = new HostPluginManager();
	final HostScheduler Scheduler = new HostScheduler();
	private final File Folder;
	private JavaPlugin Main;

	/**
	 * The server's working folder holds plugins/NAME, each plugin's data folder.
	 */
	public HostServer(File folder)
	{
		Folder = folder;
		Current = this;
	}

	public static void Print(String line)
	{
		System.out.println(line);
		if (Current != null)
			Current.Output.add(line);
	}

	/**
	 * Makes the stand-in plugins named (Spout, VanishNoPacket) present, then loads and enables the
	 * plugin of plugin.yml.
	 */
	public JavaPlugin enable(String... present) throws Exception
	{
		for (String name : present)
		{
			if (name.equalsIgnoreCase("Spout"))
				Load(new JavaPlugin() {}, new PluginDescriptionFile("Spout", "stand-in"));
			else if (name.equalsIgnoreCase("VanishNoPacket"))
				Load(new VanishPlugin(), new PluginDescriptionFile("VanishNoPacket", "stand-in"));
		}
		try (InputStream yml = Thread.currentThread().getContextClassLoader().getResourceAsStream("plugin.yml"))
		{
			PluginDescriptionFile description = new PluginDescriptionFile(yml);
			Main = (JavaPlugin)Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
			Load(Main, description);
		}
		return Main;
	}

	private void Load(JavaPlugin plugin, PluginDescriptionFile description)
	{
		plugin.initialize(this, description, new File(Folder, "plugins/" + description.getName()));
		Plugins.Plugins.add(plugin);
		plugin.onEnable();
	}

	public void disable()
	{
		for (JavaPlugin plugin : Plugins.Plugins)
			plugin.onDisable();
		Plugins.Plugins.clear();
	}

	public void tick(int ticks)
	{
		for (int i = 0; i < ticks; i++)
			Scheduler.tick();
	}

	/**
	 * A player joins at 0.5 64 0.5 in the world; the words may be op, spout and permission nodes.
	 */
	public HostPlayer join(String name, String... words)
	{
		// Only the join event fires here; Bukkit fires a login event first, which can turn the
		// player away.
		HostPlayer player = new HostPlayer(this, name, words);
		Players.add(player);
		Print(name + " joined");
		Plugins.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	/**
	 * Runs a typed command line without its slash, as the command map of a server does.
	 */
	void Dispatch(HostPlayer sender, String line)
	{
		String[] words = line.split(" ");
		String[] args = new String[words.length - 1];
		System.arraycopy(words, 1, args, 0, args.length);
		for (Map.Entry<String, List<String>> cmd : Main.getDescription().getCommands().entrySet())
		{
			boolean found = cmd.getKey().equalsIgnoreCase(words[0]);
			for (String alias : cmd.getValue())
				found |= alias.equalsIgnoreCase(words[0]);
			if (!found)
				continue;
			try
			{
				Main.onCommand(sender, new Command(cmd.getKey()), words[0], args);
			}
			catch (Throwable e)
			{
				Log.log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", e);
				sender.sendMessage("An internal error occurred while attempting to perform this command");
			}
			return;
		}
		sender.sendMessage("Unknown command. Type \"help\" for help.");
	}

	/**
	 * Only an exact name, ignoring case, is found here; Bukkit's getPlayer also takes a name that
	 * starts with the text.
	 */
	public Player getPlayer(String name)
	{
		for (HostPlayer player : Players)
		{
			if (player.getName().equalsIgnoreCase(name))
				return player;
		}
		return null;
	}

	/**
	 * An exact name alone, else every name that holds the text, ignoring case, in join order.
	 */
	public List<Player> matchPlayer(String part)
	{
		List<Player> found = new ArrayList<Player>();
		Player exact = getPlayer(part);
		if (exact != null)
		{
			found.add(exact);
			return found;
		}
		for (HostPlayer player : Players)
		{
			if (player.getName().toLowerCase().contains(part.toLowerCase()))
				found.add(player);
		}
		return found;
	}

	public List<Player> getOnlinePlayers()
	{
		return new ArrayList<Player>(Players);
	}

	public World getWorld(String name)
	{
		return World.getName().equals(name) ? World : null;
	}

	public PluginManager getPluginManager()
	{
		return Plugins;
	}

	public BukkitScheduler getScheduler()
	{
		return Scheduler;
	}
}
