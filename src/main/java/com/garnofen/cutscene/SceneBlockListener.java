/*
 * Cancels block placing and breaking by players in a scene unless the current part has a listening
 * check effect, which then decides. Events another plugin already cancelled are left alone, so a
 * cancellation is never undone here.
 */
package com.garnofen.cutscene;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class SceneBlockListener implements Listener {
	CutscenePlugin Plugin;
	
	public SceneBlockListener(CutscenePlugin plug)
	{
		Plugin = plug;
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onBlockPlace(BlockPlaceEvent event) {
		
		if (event.isCancelled())
			return;
		if (Plugin.IsClipped(event.getPlayer()))
		{
			ICheckListenerEffect eff = Plugin.getCurrentCheckEffect(event.getPlayer());
			if (eff == null)
				event.setCancelled(true);
			else
				event.setCancelled(!eff.CheckBlockPlace(event));
		}
	}
	@EventHandler(priority = EventPriority.NORMAL)
	public void onBlockBreak(BlockBreakEvent event) {
		if (event.isCancelled())
			return;
		if (Plugin.IsClipped(event.getPlayer()))
		{
			ICheckListenerEffect eff = Plugin.getCurrentCheckEffect(event.getPlayer());
			if (eff == null)
				event.setCancelled(true);
			else
				event.setCancelled(!eff.CheckBlockBreak(event));
		}
	}
}
