/*
 * Pushes old chat lines off a player's screen by sending a run of filler messages when the effect
 * plays. It keeps no settings, so loading and saving do nothing. Every command hook accepts its
 * input by returning true and changes nothing.
 */
package com.garnofen.cutscene.defaulteffects;

import bColoredChat.util.bChat;

import com.garnofen.cutscene.Scene;
import com.garnofen.cutscene.SceneEffect;
import com.garnofen.cutscene.ScenePart;
import com.garnofen.cutscene.ScenePlayer;

import org.bukkit.entity.Player;
import org.bukkit.configuration.file.FileConfiguration;

public class ClearMessagesEffect extends SceneEffect {

	public ClearMessagesEffect()
	{
		EffectName = "clearmessages";
	}
	
	@Override
	public void Load(FileConfiguration conf, String parent) {
	}

	@Override
	public void Save(FileConfiguration conf, String parent) {
	}

	@Override
	public void PlayEffect(ScenePlayer player, float time) {
		// The loop runs for i = 0 through 30 inclusive, so 31 lines are sent, whatever the time
		// argument is.
		for(int i = 0; i <= 30; i++)
		{
			player.getPlayer().sendMessage("´");
		}
	}

	@Override
	public boolean OnCreateCommand(Player sender, Scene scene, ScenePart part,
			String[] args) {
		// Returning true accepts creation, since this effect has no arguments to parse.
		return true;
	}

	@Override
	public boolean OnCommand(Player sender, Scene scene, ScenePart part,
			String label, String[] args) {
		return true;
	}

	@Override
	public boolean OnRemoveCommand(Player sender, Scene scene, ScenePart part, String[] args) {
		return true;
	}

	@Override
	public boolean OnMoveCommand(Player sender, Scene scene, ScenePart part, String[] args) {
		return true;
	}

	@Override
	public void OnHelpCommand(Player sender, String[] args) {
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &bClearMessagesEffect: &fClears player's message screen.");
	}

	@Override
	public String getDescription() {
		return "Clear the message list of the user.";
	}

	@Override
	public String getTimelineInfo()
	{
		return "&eClear messages";
	}
}
