/* Stand-in for the Spout API: only the members that the Cutscene plugin calls; it prints what a SpoutCraft client would be sent. */
package org.getspout.spoutapi.sound;

import host.HostServer;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SoundManager
{
	/**
	 * A distance of -1 is heard everywhere.
	 */
	public void playCustomMusic(Plugin plugin, SpoutPlayer target, String url, boolean notify, Location loc, int distance)
	{
		HostServer.Print("[Spout] music " + url + " for " + target.getName() + " at " + loc + " distance " + distance);
	}

	public void playCustomSoundEffect(Plugin plugin, SpoutPlayer target, String url, boolean notify, Location loc, int distance)
	{
		HostServer.Print("[Spout] sound " + url + " for " + target.getName() + " at " + loc + " distance " + distance);
	}

	public void stopMusic(SpoutPlayer target, boolean resetTimer, int fadeOut)
	{
		HostServer.Print("[Spout] music stopped for " + target.getName() + " fade " + fadeOut + "ms");
	}
}
