/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A configuration read from and written to YAML.
 */
public class YamlConfiguration extends FileConfiguration
{
	/**
	 * A missing or unreadable file gives an empty configuration.
	 */
	public static YamlConfiguration loadConfiguration(File file)
	{
		if (!file.exists())
			return new YamlConfiguration();
		try (InputStream in = new FileInputStream(file))
		{
			return loadConfiguration(in);
		}
		catch (IOException e)
		{
			Logger.getLogger("minecraft").log(Level.SEVERE, "Cannot load " + file, e);
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream stream)
	{
		YamlConfiguration config = new YamlConfiguration();
		Object root = new Yaml().load(stream);
		if (root instanceof Map)
			Fill(config, (Map<?, ?>)root);
		return config;
	}

	// YAML reads keys such as 0 as numbers; paths are always text.
	private static void Fill(ConfigurationSection section, Map<?, ?> map)
	{
		for (Map.Entry<?, ?> entry : map.entrySet())
		{
			String key = String.valueOf(entry.getKey());
			if (entry.getValue() instanceof Map)
			{
				ConfigurationSection child = new ConfigurationSection();
				Fill(child, (Map<?, ?>)entry.getValue());
				section.set(key, child);
			}
			else
				section.set(key, entry.getValue());
		}
	}

	private static Map<String, Object> ToMap(ConfigurationSection section)
	{
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (String key : section.getKeys(false))
		{
			Object val = section.get(key);
			map.put(key, val instanceof ConfigurationSection ? ToMap((ConfigurationSection)val) : val);
		}
		return map;
	}

	@Override
	public String saveToString()
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(ToMap(this));
	}
}
