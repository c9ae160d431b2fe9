/*
 * Stops the music playing for a Spout client when its cutscene moment is reached, using the
 * fade-out time held in FadeOut. Load and Save store that value under the given prefix, and the
 * create and edit commands set it from a whole number clamped at zero. Players who fail the Spout
 * check are skipped.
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
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutStopMusicEffect extends SceneEffect
{
	/**
	 * Fade-out in milliseconds, as the help text and command replies state; a value set by a
	 * command is never negative.
	 */
	public int FadeOut = 0;
	public SpoutStopMusicEffect() 
	{
		EffectName = "spoutstopmusic";
	}
	
	@Override
	public void Load(FileConfiguration conf, String parent) 
	{
		FadeOut = conf.getInt(parent + "fadeout", 0);
	}

	@Override
	public void Save(FileConfiguration conf, String parent) 
	{
		conf.set(parent + "fadeout", FadeOut);
	}

	@Override
	public void PlayEffect(ScenePlayer player, float time) 
	{
		// get user in spout
		if(!SpoutUtils.PlayerCanSpout(Parent.getParent().getPlugin(), player.getPlayer(), false))
			return;
		SpoutPlayer sPlayer = SpoutManager.getPlayer(player.getPlayer());
		
		// FadeOut is passed straight to the sound manager; Load gives 0 when the key is absent.
		SpoutManager.getSoundManager().stopMusic(sPlayer, false, FadeOut);
	}

	// COMMANDS
	
	@Override
	public boolean OnCommand(Player sender, Scene scene, ScenePart part, String label, String[] args) {
		if(label.equalsIgnoreCase("edit"))
		{
			// Needs exactly the field name and a value; other labels and field names return true
			// and change nothing.
			if(args == null || args.length != 2)
				return false;
			
			if(args[0].equalsIgnoreCase("fadeout"))
			{
				try
				{
					int fade = Integer.parseInt(args[1]);
					// Negative input clamps to zero, so "-300" stores 0 and the reply says 0ms.
					this.FadeOut = Math.max(0, fade);
					scene.getPlugin().SaveData();
					bChat.sendMessageToPlayer(sender, "&9[SpoutStopMusic] &fFadeout time set to " + this.FadeOut + "ms!");
				}
				catch(Exception e)
				{
					bChat.sendMessageToPlayer(sender, "&9[SpoutStopMusic] &fAInvalid number!");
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
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect create <scene> <point> <time> spoutstopmusic <fadeout time> &fCreate and set music fadeout time (in ms).");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect edit <scene> <point> <id> fadeout <time> &fSet music fadeout time (in ms).");
	}

	@Override
	public boolean OnCreateCommand(Player sender, Scene scene, ScenePart part, String[] args) 
	{
		// With no argument the effect is created with FadeOut left as it is, and creation still
		// succeeds.
		if(args == null || args.length < 1)
			return true;
		
		try
		{
			// A non-number makes creation fail; unlike edit, this path does not call SaveData.
			int fade = Integer.parseInt(args[0]);
			this.FadeOut = Math.max(0, fade);
			bChat.sendMessageToPlayer(sender, "&9[SpoutStopMusic] &fFadeout time set to " + this.FadeOut + "ms!");
		}
		catch(Exception e)
		{
			bChat.sendMessageToPlayer(sender, "&9[SpoutStopMusic] &fAInvalid number!");
			return false;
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
		return "Stop music using Spout.";
	}

	@Override
	public String getTimelineInfo() {
		return "&e[Spout] &6StopMusic &f(FadeOut: " + FadeOut + ")";
	}
}
