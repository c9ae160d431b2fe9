/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin
{
	private Server Server;
	private PluginDescriptionFile Description;
	private File DataFolder;

	/**
	 * Called by the server that loads the plugin, before onEnable.
	 */
	public final void initialize(Server server, PluginDescriptionFile description, File dataFolder)
	{
		Server = server;
		Description = description;
		DataFolder = dataFolder;
	}

	public Server getServer() { return Server; }
	public PluginDescriptionFile getDescription() { return Description; }
	public File getDataFolder() { return DataFolder; }

	/**
	 * A file packed in the plugin's jar, or null.
	 */
	public InputStream getResource(String name)
	{
		return getClass().getClassLoader().getResourceAsStream(name);
	}

	public void onEnable() {}
	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}
}
