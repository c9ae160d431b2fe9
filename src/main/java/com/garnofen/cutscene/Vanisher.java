/*
 * Switches a player's vanish state through the plugin's vanish hook, and does nothing when the
 * hook field is null.
 */
package com.garnofen.cutscene;

import org.bukkit.entity.Player;

import to.joe.vanish.VanishPerms;

public class Vanisher {
	
	CutscenePlugin Plugin;
	
	public Vanisher (CutscenePlugin plug)
	{
		Plugin = plug;
	}
	
	/**
	 * Only a player who is vanished but lacks vanish permission gets toggled, so they end up
	 * visible.
	 */
	void DisableIfNeeded(Player player)
	{
		if(Plugin.vanish!=null)
			if(Plugin.vanish.isVanished(player.getName()))
				if(!VanishPerms.canVanish(player)){
            		Plugin.vanish.getManager().toggleVanishQuiet(player);
				}
	}
	
	void VanishEnable(Player player)
	{
		if(Plugin.vanish!=null)
			if(!Plugin.vanish.isVanished(player.getName())){
            		Plugin.vanish.getManager().toggleVanishQuiet(player);
			}
	}
}
