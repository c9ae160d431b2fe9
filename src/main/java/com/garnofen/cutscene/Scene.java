/*
 * Holds a named, ordered list of parts and stores it in the config under
 * cutscene.<Name>.nodes.<index>. Save wipes the scene's section and writes parts with 0-based
 * indexes in list order, and Load reads indexes 0 to count minus 1 back in that order, so part
 * order survives a round trip.
 */
package com.garnofen.cutscene;

import java.util.LinkedList;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class Scene {
	CutscenePlugin Plugin;
	String Name;
	LinkedList<ScenePart> Parts = new LinkedList<ScenePart>();

	public Scene(CutscenePlugin plug) {
		Plugin = plug;
	}

	public CutscenePlugin getPlugin() {
		return Plugin;
	}

	public String getName() {
		return Name;
	}

	public LinkedList<ScenePart> getNodes() {
		return Parts;
	}
	
	void Save(FileConfiguration config)
	{
		String parent = "cutscene." + Name + ".";
		config.set("cutscene." + Name, null);
		int idx = 0;
		for (ScenePart part : Parts)
		{
			part.Save(config, parent + "nodes.",idx);
			idx += 1;
		}
	}
	
	void Load(FileConfiguration config,CutscenePlugin plug)
	{
		String parent = "cutscene." + Name + ".";
		
		// The nodes section must exist, since the section is used without a null check.
		Set<String> keys = config.getConfigurationSection(parent + "nodes").getKeys(false);
		if (keys != null)
		{
			// Only the key count is used: three keys load the paths 0, 1 and 2, whatever the key
			// names are.
			int max = keys.size();
			for (int i=0;i<max;i++)
			{
				ScenePart part = new ScenePart();
				// Parent is set before Load so the part can reach its scene while loading.
				part.Parent = this;
				part.Load(config, parent + "nodes." + i + ".",plug);
				Parts.add(part);
			}
		}
	}
	
	/**
	 * Case-insensitive; returns the first match or null.
	 */
	ScenePart getPart(String name)
	{
		for (ScenePart p : Parts)
		{
			if (p.Name.equalsIgnoreCase(name))
				return p;
		}
		return null;
	}
	
	/**
	 * Sum of each part's wait, for example waits of 5 and 10 give 15.
	 */
	public int getLength()
	{
		int len = 0;
		for (ScenePart part : Parts)
		{
			len += part.WaitToNextScene;
		}
		return len;
	}
}
