/*
 * Plays music from a stored address to one player through the Spout API when a cutscene reaches
 * this effect. The address and a hearing distance are kept in the configuration under the given
 * key prefix; creation takes the address from the first argument, and "edit url" and "edit
 * distance" change them, each edit saving the plugin's data. PlayEffect first asks SpoutUtils
 * whether the player can receive Spout content and otherwise does nothing.
 */
package com.garnofen.cutscene.defaulteffects.spout;

import bColoredChat.util.bChat;

import com.garnofen.cutscene.Scene;
import com.garnofen.cutscene.SceneEffect;
import com.garnofen.cutscene.ScenePart;
import com.garnofen.cutscene.ScenePlayer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.SpoutManager;

public class SpoutPlayMusicEffect extends SceneEffect
{
	String Url;
	/**
	 * -1 means heard everywhere, as the edit messages state; Load falls back to -1 when the key is
	 * missing and edits never store anything lower.
	 */
	int Distance = -1;
	
	public SpoutPlayMusicEffect()
	{
		EffectName = "spoutplaymusic";
	}
	
	@Override
	public void Load(FileConfiguration conf, String parent)
	{
		// Stays null when the key is absent; the timeline then shows "null".
		this.Url = conf.getString(parent + "url");
		this.Distance = conf.getInt(parent + "distance", -1);
	}

	@Override
	public void Save(FileConfiguration conf, String parent)
	{
		conf.set(parent + "url", this.Url);
		conf.set(parent + "distance", this.Distance);
	}

	@Override
	public void PlayEffect(ScenePlayer player, float time)
	{
		if(!SpoutUtils.PlayerCanSpout(Parent.getParent().getPlugin(), player.getPlayer(), false))
			return;

		
		// The music is sent to the scene's player alone and placed at that player's current
		// location, with Distance as its range.
		SpoutManager.getSoundManager().playCustomMusic(Parent.getParent().getPlugin(), SpoutManager.getPlayer(player.getPlayer()), this.Url, false, player.getPlayer().getLocation(), this.Distance);
	}

	@Override
	public boolean OnCommand(Player sender, Scene scene, ScenePart part, String label, String[] args)
	{
		if(label.equalsIgnoreCase("edit"))
		{
			// Edit needs exactly a field name and a value; any other count returns false with no
			// message.
			if(args == null || args.length != 2)
				return false;
			
			if(args[0].equalsIgnoreCase("url"))
			{
				try
				{
					this.Url = args[1];
					scene.getPlugin().SaveData();
					bChat.sendMessageToPlayer(sender, "&9[SpoutPlayMusic] &fUrl set!");
				}
				catch (Exception e)
				{
					bChat.sendMessageToPlayer(sender, "&9[SpoutPlayMusic] &fInvalid url!");
					return false;
				}
			}
			else if(args[0].equalsIgnoreCase("distance"))
			{
				try
				{
					int dist = Integer.parseInt(args[1]);
					// Example: "-5" is clamped to -1 (global) and "30" stays 30; non-numeric text
					// throws NumberFormatException, which is caught, so Distance keeps its old
					// value and false is returned.
					this.Distance = Math.max(-1, dist);
					scene.getPlugin().SaveData();
					
					if(this.Distance == -1)
						bChat.sendMessageToPlayer(sender, "&9[SpoutPlayMusic] &fThe effect will be heared global!");
					else
						bChat.sendMessageToPlayer(sender, "&9[SpoutPlayMusic] &fDistance set to " + this.Distance + "!");
				}
				catch (Exception e)
				{
					bChat.sendMessageToPlayer(sender, "&9[SpoutShowSplash] &fAInvalid number!");
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public void OnHelpCommand(Player sender, String[] args)
	{
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &bSpoutPlayMusicEffect:");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &fAdditional Commands");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect edit <scene> <point> <id> url <url> &fSet url this effect.");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect edit <scene> <point> <id> distance <-1|distance> &fSet distance, the music is heared. -1 = global");
	}
	
	@Override
	public boolean OnCreateCommand(Player sender, Scene scene, ScenePart part, String[] args)
	{
		// Only the first argument becomes the address, extra ones are ignored; with none Url stays
		// unset and creation still succeeds.
		if(args != null && args.length >= 1)
		{
			this.Url = args[0];
			bChat.sendMessageToPlayer(sender, "&9[SpoutPlayMusic] &fUrl set.");
		}
		return true;
	}

	@Override
	public boolean OnRemoveCommand(Player sender, Scene scene, ScenePart part, String[] args)
	{
		return true;
	}
	
	@Override
	public boolean OnMoveCommand(Player sender, Scene scene, ScenePart part, String[] args)
	{
		return true;
	}
	
	@Override
	public String getDescription()
	{
		return "Play music using Spout.";
	}

	@Override
	public String getTimelineInfo()
	{
		// The distance is shown raw, e.g. "(Distance: -1)" for global playback.
		return "&e[Spout] &6PlayMusic &f(Distance: " + this.Distance + ") &b" + this.Url;
	}
}
