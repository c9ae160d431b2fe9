/*
 * Static helpers that decide whether Spout-dependent cutscene features apply, one by checking a
 * player's client and one by scanning a scene's effects.
 */
package com.garnofen.cutscene.defaulteffects.spout;

import bColoredChat.util.bChat;

import com.garnofen.cutscene.CutscenePlugin;
import com.garnofen.cutscene.Scene;
import com.garnofen.cutscene.SceneEffect;
import com.garnofen.cutscene.ScenePart;

import java.util.List;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutUtils {
	
	private SpoutUtils() {
		
	}
	
	/**
	 * Returns false with no message when the server lacks Spout; the chat hint is sent only when
	 * the client lacks SpoutCraft and sendinstallmessage is true.
	 */
	public static boolean PlayerCanSpout(CutscenePlugin plug, Player player, boolean sendinstallmessage) {
		if(!plug.IsSpoutInstalled())
			return false;
		SpoutPlayer splayer = SpoutManager.getPlayer(player);
		if(!splayer.isSpoutCraftEnabled()) {
			if(sendinstallmessage) {
				bChat.sendMessageToPlayer(player, "&9[Cutscene&bSpout&9] &fPlease install Spout to your Minecraft to enjoy all features of Cutscene!");
			}
			return false;
		}
		return true;
	}

	public static boolean HasSpoutEffect(CutscenePlugin plug, Scene scene) {
		// Stops at the first effect whose name starts with "spout"; a scene with no parts or
		// effects yields false.
		for(ScenePart part : scene.getNodes()) {
			for(List<SceneEffect> efflist : part.getEffects().values())
				for(SceneEffect eff : efflist)
					if(eff.getEffectName().startsWith("spout")) return true;
		}
		return false;
	}	
}
