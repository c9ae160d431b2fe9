/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * What plugin.yml says: name, main class, version and the commands with their aliases.
 */
public class PluginDescriptionFile
{
	private final String Name;
	private final String Main;
	private final String Version;
	private final Map<String, List<String>> Commands = new LinkedHashMap<String, List<String>>();

	public PluginDescriptionFile(String name, String version)
	{
		Name = name;
		Main = null;
		Version = version;
	}

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream)
	{
		// A missing name, main or version becomes the text "null" here, unlike Bukkit, which
		// rejects such a file with InvalidDescriptionException.
		Map<String, Object> yml = new Yaml().load(stream);
		Name = String.valueOf(yml.get("name"));
		Main = String.valueOf(yml.get("main"));
		Version = String.valueOf(yml.get("version"));
		Map<String, Object> cmds = (Map<String, Object>)yml.get("commands");
		if (cmds != null)
		{
			for (Map.Entry<String, Object> cmd : cmds.entrySet())
			{
				List<String> aliases = new ArrayList<String>();
				if (cmd.getValue() instanceof Map && ((Map<String, Object>)cmd.getValue()).get("aliases") instanceof List)
				{
					for (Object alias : (List<Object>)((Map<String, Object>)cmd.getValue()).get("aliases"))
						aliases.add(String.valueOf(alias));
				}
				Commands.put(cmd.getKey(), aliases);
			}
		}
	}

	public String getName() { return Name; }
	public String getMain() { return Main; }
	public String getVersion() { return Version; }

	/**
	 * Each command name with its aliases.
	 */
	public Map<String, List<String>> getCommands()
	{
		return Commands;
	}
}
