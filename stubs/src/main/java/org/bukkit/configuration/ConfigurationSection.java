/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values under dotted paths; a path part that holds more values is a section of its own.
 */
public class ConfigurationSection
{
	protected final Map<String, Object> Values = new LinkedHashMap<String, Object>();
	protected ConfigurationSection Defaults;

	public Set<String> getKeys(boolean deep)
	{
		// The deep flag is ignored in this stub, which gives only this section's own top-level
		// keys; Bukkit, when deep is true, also lists every key inside nested sections as a full
		// dotted path.
		return new LinkedHashSet<String>(Values.keySet());
	}

	public Object get(String path)
	{
		Object found = this;
		for (String key : path.split("\\."))
		{
			if (!(found instanceof ConfigurationSection))
			{
				found = null;
				break;
			}
			found = ((ConfigurationSection)found).Values.get(key);
		}
		if (found == null && Defaults != null)
			return Defaults.get(path);
		return found;
	}

	/**
	 * A null value removes the path.
	 */
	public void set(String path, Object value)
	{
		String[] keys = path.split("\\.");
		ConfigurationSection section = this;
		for (int i = 0; i < keys.length - 1; i++)
		{
			Object next = section.Values.get(keys[i]);
			if (!(next instanceof ConfigurationSection))
			{
				if (value == null)
					return;
				next = new ConfigurationSection();
				section.Values.put(keys[i], next);
			}
			section = (ConfigurationSection)next;
		}
		if (value == null)
			section.Values.remove(keys[keys.length - 1]);
		else
			section.Values.put(keys[keys.length - 1], value);
	}

	public ConfigurationSection getConfigurationSection(String path)
	{
		Object val = get(path);
		return val instanceof ConfigurationSection ? (ConfigurationSection)val : null;
	}

	public String getString(String path)
	{
		Object val = get(path);
		return (val == null || val instanceof ConfigurationSection) ? null : val.toString();
	}

	public String getString(String path, String def)
	{
		String val = getString(path);
		return val == null ? def : val;
	}

	public int getInt(String path, int def)
	{
		Object val = get(path);
		return val instanceof Number ? ((Number)val).intValue() : def;
	}

	public double getDouble(String path, double def)
	{
		Object val = get(path);
		return val instanceof Number ? ((Number)val).doubleValue() : def;
	}

	public boolean getBoolean(String path, boolean def)
	{
		Object val = get(path);
		return val instanceof Boolean ? (Boolean)val : def;
	}

	/**
	 * An empty list when the path holds no list.
	 */
	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<String>();
		Object val = get(path);
		if (val instanceof List)
		{
			for (Object item : (List<?>)val)
				list.add(String.valueOf(item));
		}
		return list;
	}
}
