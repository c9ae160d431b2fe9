/*
 * Restricts clipped players by cancelling their commands, moves and interactions. When the plugin
 * reports a current check effect for the player, that effect's matching Check method decides
 * instead, and a false result cancels the event. Events that are already cancelled are left alone,
 * and every joining player is passed to the plugin's vanisher.
 */
package com.garnofen.cutscene;

import bColoredChat.util.bChat;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class ScenePlayerListener implements Listener {

	CutscenePlugin Plugin;
	public ScenePlayerListener(CutscenePlugin plug)
	{
		Plugin = plug;
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event)
	{
        // Because cancelled events are skipped, the setCancelled calls below never overturn
        // another listener's cancellation.
        if (event.isCancelled())
            return;
		if (Plugin.IsClipped(event.getPlayer()))
		{
			ICheckListenerEffect eff = Plugin.getCurrentCheckEffect(event.getPlayer());
			if (eff == null)
			{
                String msg = event.getMessage().toLowerCase();
                // Without an effect, only slash commands are blocked, and those starting with
                // /cutscene still pass.
                if (msg.startsWith("/"))
                    if (!msg.startsWith("/cutscene"))
			    	    event.setCancelled(true);
			}
            else
            {
                // A true result sets cancelled to false, which lets the command through.
                event.setCancelled(!eff.CheckCommand(event));
            }
		}
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerMove(PlayerMoveEvent event)
	{
        if (event.isCancelled())
            return;
        if (Plugin.IsClipped(event.getPlayer()))
        {
            ICheckListenerEffect eff = Plugin.getCurrentCheckEffect(event.getPlayer());
            if (eff == null)
            {
                // Without an effect, the player is sent back to the move's origin as well as
                // having the move cancelled.
                event.getPlayer().teleport(event.getFrom());
                event.setCancelled(true);
            }
            else
                event.setCancelled(!eff.CheckMove(event));
        }
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerInteract(PlayerInteractEvent event)
	{
        if (event.isCancelled())
            return;
		if (Plugin.IsClipped(event.getPlayer()))
        {
            ICheckListenerEffect eff = Plugin.getCurrentCheckEffect(event.getPlayer());
            if (eff == null)
            {
                // Without an effect, the interaction is refused and the player is told so in chat.
                bChat.sendMessageToPlayer(event.getPlayer(), "&9[Cutscene] &1You cannot do this!");
                event.setCancelled(true);
            }
            else
            {
                event.setCancelled(!eff.CheckInteract(event));
            }
        }
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerInteractEntity(PlayerInteractEntityEvent event)
	{
        if (event.isCancelled())
            return;
		if (Plugin.IsClipped(event.getPlayer()))
        {
            ICheckListenerEffect eff = Plugin.getCurrentCheckEffect(event.getPlayer());
            if (eff == null)
            {
                bChat.sendMessageToPlayer(event.getPlayer(), "&9[Cutscene] &1You cannot do this!");
                event.setCancelled(true);
            }
            else
                event.setCancelled(!eff.CheckInteractEntity(event));
        }
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerJoin(PlayerJoinEvent  playerjoinevent)
	{
		// Runs for every joining player, whether clipped or not.
		Plugin.vanisher.DisableIfNeeded(playerjoinevent.getPlayer());
	}
}
