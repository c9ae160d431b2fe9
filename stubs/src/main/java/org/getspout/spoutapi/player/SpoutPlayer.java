/* Stand-in for the Spout API: only the members that the Cutscene plugin calls; it prints what a SpoutCraft client would be sent. */
package org.getspout.spoutapi.player;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.InGameHUD;

public interface SpoutPlayer extends Player
{
	/**
	 * Whether the player joined with the SpoutCraft client.
	 */
	boolean isSpoutCraftEnabled();
	InGameHUD getMainScreen();
}
