/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection
{
	/**
	 * Values missing here are looked up in the defaults.
	 */
	public void setDefaults(ConfigurationSection defaults)
	{
		Defaults = defaults;
	}

	public abstract String saveToString();

	/**
	 * Writes the configuration, making the file's folders first.
	 */
	public void save(File file) throws IOException
	{
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}
}
