/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.entity;

import java.util.HashSet;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender
{
	String getName();
	String getDisplayName();
	void setDisplayName(String name);
	boolean isOp();
	boolean hasPermission(String node);
	boolean isOnline();
	GameMode getGameMode();
	void setGameMode(GameMode mode);
	/**
	 * A copy: changing it does not move the player.
	 */
	Location getLocation();
	boolean teleport(Location loc);
	/**
	 * Says the text, or runs it as a command when it starts with a slash.
	 */
	void chat(String text);
	void playEffect(Location loc, Effect effect, int data);
	/**
	 * The first non-air block along the view within the distance, or null.
	 */
	Block getTargetBlock(HashSet<Byte> transparent, int distance);
}
