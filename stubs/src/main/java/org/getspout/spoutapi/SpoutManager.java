/* Stand-in for the Spout API: only the members that the Cutscene plugin calls; it prints what a SpoutCraft client would be sent. */
package org.getspout.spoutapi;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.getspout.spoutapi.sound.SoundManager;

public class SpoutManager
{
	private static final SoundManager Sounds = new SoundManager();

	private SpoutManager()
	{
	}

	/**
	 * Every player of a Spout server is a SpoutPlayer.
	 */
	public static SpoutPlayer getPlayer(Player player)
	{
		return (SpoutPlayer)player;
	}

	public static SoundManager getSoundManager()
	{
		return Sounds;
	}
}
