/*
 * Abstract base for the effects a part plays. A subclass instance registered with the plugin
 * serves as a named preset. It saves and loads its own settings under a config path, plays itself
 * for a ScenePlayer at a given time, and handles the editor's command, help, create, remove and
 * move subcommands, reporting success as a boolean.
 */
package com.garnofen.cutscene;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public abstract class SceneEffect {
	
	protected String EffectName; // Must be unique even with the same effect
	/**
	 * False unless a subclass sets it; read through isGlobal.
	 */
	protected boolean IsGlobal = false;

	/**
	 * The part this effect belongs to.
	 */
	public ScenePart Parent;
	
	public boolean isGlobal()
	{
		return IsGlobal;
	}
	public String getEffectName()
	{
		return EffectName;
	}
	
	public abstract void Load(FileConfiguration cfg,String path);
	public abstract void Save(FileConfiguration cfg,String path);
	public abstract void PlayEffect(ScenePlayer player, float time);
	public abstract boolean OnCommand(Player sender,Scene scn,ScenePart part,String label,String[] args);
	public abstract void OnHelpCommand(Player player, String[] args);
	public abstract boolean OnCreateCommand(Player sender,Scene scn,ScenePart part,String[] args);
	public abstract boolean OnRemoveCommand(Player sender,Scene scn,ScenePart part,String[] args);
	public abstract boolean OnMoveCommand(Player sender,Scene scn,ScenePart part,String[] args);
	
	public abstract String getDescription();
	public abstract String getTimelineInfo();
	
}
