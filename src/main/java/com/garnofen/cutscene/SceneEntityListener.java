package com.garnofen.cutscene;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class SceneEntityListener implements Listener {
	CutscenePlugin Plugin;

	public SceneEntityListener(CutscenePlugin plug) {
		Plugin = plug;
	}

	// Players in a cutscene take no damage unless a listening effect allows it
	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		if (event.getEntity() instanceof Player) {
			Player player = (Player) event.getEntity();

			if (Plugin.IsClipped(player)) {
				ICheckListenerEffect eff = Plugin.getCurrentCheckEffect(player);
				if (eff == null)
				{
					event.setCancelled(true);
					// Cancelling the damage does not put out fire, so burning is cleared as well.
					if (event.getEntity().getMaxFireTicks()>1)
						event.getEntity().setFireTicks(0); // Make sure he is extinguished
				}
				else
					event.setCancelled(!eff.CheckDamage(event));
			}
		}
	}

}
