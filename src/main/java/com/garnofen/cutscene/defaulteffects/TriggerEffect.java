/*
 * Changes one block in the world, a lever, stone button or door, when a cutscene reaches this
 * effect, and lets a player choose that block and what happens to it through commands. Load and
 * Save keep the block's coordinates, its world name and the function ("toggle", "on" or "off") in
 * the configuration under the given key prefix. The create and edit commands take the target from
 * the block the player is looking at within 20 blocks. PlayEffect reads the block's current data
 * byte into a Bukkit material wrapper, changes its powered or open state according to the
 * function, and writes the byte back. A button is pressed at once and released 20 ticks later by a
 * delayed task.
 */
package com.garnofen.cutscene.defaulteffects;

import bColoredChat.util.bChat;

import com.garnofen.cutscene.Scene;
import com.garnofen.cutscene.SceneEffect;
import com.garnofen.cutscene.ScenePart;
import com.garnofen.cutscene.ScenePlayer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.material.Button;
import org.bukkit.material.Door;
import org.bukkit.material.Lever;

public class TriggerEffect extends SceneEffect
{
	/**
	 * Location of the target block; it stays null until Load or a create or edit destination
	 * command sets it, and getBlock then returns null.
	 */
	Location Triggered;
	/**
	 * The destination's world name as loaded, which Save writes back while that world is not
	 * loaded.
	 */
	String WorldName;
	/**
	 * Compared case-insensitively in PlayEffect; a value other than the three known ones leaves a
	 * lever or door state as it was, and buttons ignore it entirely.
	 */
	String Function ="toggle";
	
	public TriggerEffect()
	{
		EffectName = "trigger";
	}
	
	@Override
	public void Load(FileConfiguration conf, String parent)
	{
		double x =conf.getDouble(parent + "destination.x", 0.0D);
		double y =conf.getDouble(parent + "destination.y", 0.0D);
		double z =conf.getDouble(parent + "destination.z", 0.0D);
		WorldName = conf.getString(parent + "destination.world");
		// The world is looked up by name, so if it is not loaded the Location gets a null world;
		// getBlock then yields null and Save falls back to WorldName.
		World w = Parent.getParent().getPlugin().getServer().getWorld(WorldName);
		if(w == null)
			Logger.getLogger("minecraft.cutscene").log(Level.SEVERE, "[Cutscene] @ TriggerEffect : Could not load world " + WorldName);
		Triggered = new Location(w,x,y,z);
		// A missing key keeps the "toggle" default.
		Function = conf.getString(parent + "function", Function);
	}

	@Override
	public void Save(FileConfiguration conf, String parent)
	{
		conf.set(parent + "destination.x", Triggered.getX());
		conf.set(parent + "destination.y", Triggered.getY());
		conf.set(parent + "destination.z", Triggered.getZ());
		// Assumes Triggered is set; a world that was not loaded at load time keeps the name it was
		// loaded with.
		conf.set(parent + "destination.world", Triggered.getWorld() != null ? Triggered.getWorld().getName() : WorldName);
		conf.set(parent + "function", Function);
	}

	@Override
	public void PlayEffect(ScenePlayer player, float time)
	{
		final Block block = getBlock();
		// Rechecks the type at play time, so a block replaced by another type since setup is left
		// untouched.
		if(block == null || !IsValid(block))
			return;
		if(block.getType() == Material.LEVER)
		{
			// The wrapper is built from the raw data byte, so facing and other bits are kept and
			// only the powered bit changes.
			Lever lv = new Lever(block.getType(), block.getData());
			
			if(Function.equalsIgnoreCase("toggle"))
			{
				lv.setPowered(!lv.isPowered());
			}
			else if(Function.equalsIgnoreCase("on"))
			{
				lv.setPowered(true);
			}
			else if(Function.equalsIgnoreCase("off"))
			{
				lv.setPowered(false);
			}
			
			block.setData(lv.getData());
		}
		else if(block.getType() == Material.WOODEN_DOOR || block.getType() == Material.IRON_DOOR_BLOCK)
		{
			// Only the stored half is rebuilt from its own data here; the other half is handled
			// just below.
			Door dr = new Door(block.getType(), block.getData());
			
			if(Function.equalsIgnoreCase("toggle"))
			{
				dr.setOpen(!dr.isOpen());
			}
			else if(Function.equalsIgnoreCase("on"))
			{
				dr.setOpen(true);
			}
			else if(Function.equalsIgnoreCase("off"))
			{
				dr.setOpen(false);
			}
			
			block.setData(dr.getData());
			
			// The new open state is given to the neighbour above, or else the one below, which
			// keeps its own top-half bit, so both halves of the door share the new state.
			Location top = block.getLocation().clone();
			top.setY(top.getY() + 1);
			Location bottom = block.getLocation().clone();
			bottom.setY(bottom.getY() - 1);
			
			
			// Example: halves at y=64 and y=65 with the target stored at y=65: y=66 is checked
			// first, is not a door, so the half at y=64 gets the new state.
			if(top.getBlock().getType() == Material.WOODEN_DOOR || top.getBlock().getType() == Material.IRON_DOOR_BLOCK)
				SetOpen(top.getBlock(), dr.isOpen());
			else
			{
				if(bottom.getBlock().getType() == Material.WOODEN_DOOR || bottom.getBlock().getType() == Material.IRON_DOOR_BLOCK)
					SetOpen(bottom.getBlock(), dr.isOpen());
			}
		}
		else if(block.getType() == Material.STONE_BUTTON)
		{
			// Function is not consulted for buttons: the powered byte is written now, and the
			// unpowered byte is captured in dat for the release.
			Button bt= new Button(Material.STONE_BUTTON, block.getData());
			bt.setPowered(true);
			block.setData(bt.getData());
			bt.setPowered(false);
			
			final byte dat = bt.getData();
			// A synchronous delayed task runs on the main server thread after 20 ticks, about one
			// second at the normal tick rate, and restores the unpowered data.
			Parent.getParent().getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(Parent.getParent().getPlugin(), 
				new Runnable()
			{
				@Override
				public void run()
				{
					block.setData(dat);
				}
			}, 20L);
		}
	}

	@Override
	public boolean OnCommand(Player sender, Scene scene, ScenePart part,String label, String[] args)
	{
		// Teleports the sender to the stored location; with no target set it reports that and
		// returns false.
		if(label.equalsIgnoreCase("tp"))
		{
			if(this.Triggered == null)
			{
				bChat.sendMessageToPlayer(sender, "&9[Trigger] &fCannot teleport.");
				return false;
			}
			sender.teleport(this.Triggered);
		}
		else if(label.equalsIgnoreCase("edit"))
		{
			// An edit with no subcommand makes no change and still returns true.
			if(args == null || args.length <= 0)
				return true;
			
			if(args[0].equalsIgnoreCase("destination"))
			{
				Block lookat = sender.getTargetBlock(null, 20);
				if(lookat == null || !IsValid(lookat))
				{
					bChat.sendMessageToPlayer(sender, "&9[Trigger] &fLook at a valid block (&eLever, Stonebutton, Door&f)");
					return false;
				}
				else
				{
					this.Triggered = lookat.getLocation();
					bChat.sendMessageToPlayer(sender, "&9[Trigger] &fDestination block: " + lookat.getType().name());
					// Each successful edit calls SaveData so the new value is written out at once.
					scene.getPlugin().SaveData();
				}
			}
			else if (args[0].equalsIgnoreCase("function"))
			{
				// The function subcommand needs exactly one value; any other count returns true
				// with no change and no message.
				if(args.length != 2)
					return true;
				if(args[1].equalsIgnoreCase("on"))
				{
					this.Function = "on";
					bChat.sendMessageToPlayer(sender, "&9[Trigger] &fTrigger will turn destination on.");
					scene.getPlugin().SaveData();
				}
				else if(args[1].equalsIgnoreCase("off"))
				{
					this.Function = "off";
					bChat.sendMessageToPlayer(sender, "&9[Trigger] &fTrigger will turn destination off.");
					scene.getPlugin().SaveData();
				}
				else if(args[1].equalsIgnoreCase("toggle"))
				{
					this.Function = "toggle";
					bChat.sendMessageToPlayer(sender, "&9[Trigger] &fTrigger will toggle destination.");
					scene.getPlugin().SaveData();
				}
				else
				{
					bChat.sendMessageToPlayer(sender, "&9[Trigger] &fInvalid function (only &etoggle, on, off&f are allowed)");
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public void OnHelpCommand(Player sender, String[] args)
	{
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &bTrigger a block, you are looking at: &fAllowed block types:");
		bChat.sendMessageToPlayer(sender, "&6Lever, Stonebutton, Wood Door, Iron Door (TrapDoor: No support of bukkit ): )");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &fAdditional Commands");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect add <scene> <point> <time> trigger <toggle|on|off> &fSet destination and function.");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect edit <scene> <point> <id> destination &fSet destination block.");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect edit <scene> <point> <id> function <toggle|on|off> &fSet function.");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect tp <scene> <point> <id>&fTeleport to block.");
	}
	
	
	@Override
	public boolean OnCreateCommand(Player sender, Scene scene, ScenePart part,String[] args)
	{
		// The target is validated first; an unknown function argument returns false before
		// Triggered is set, and with no argument or more than one the current Function, "toggle"
		// for a new effect, is kept.
		Block lookat = sender.getTargetBlock(null, 20);
		if(lookat == null || !IsValid(lookat))
		{
			bChat.sendMessageToPlayer(sender, "&9[Trigger] &fLook at a valid block (&eLever, Stonebutton, Door, Pressure plate&f)");
			return false;
		}
		else
		{
			if(args != null)
			{
				if(args.length == 1)
				{
					if(args[0].equalsIgnoreCase("on"))
					{
						this.Function = "on";
						bChat.sendMessageToPlayer(sender, "&9[Trigger] &fTrigger will turn destination on.");
					}
					else if(args[0].equalsIgnoreCase("off"))
					{
						this.Function = "off";
						bChat.sendMessageToPlayer(sender, "&9[Trigger] &fTrigger will turn destination off.");
					}
					else if(args[0].equalsIgnoreCase("toggle"))
					{
						this.Function = "toggle";
						bChat.sendMessageToPlayer(sender, "&9[Trigger] &fTrigger will toggle destination.");
					}
					else
					{
						bChat.sendMessageToPlayer(sender, "&9[Trigger] &fInvalid function (only &etoggle, on, off&f are allowed)");
						return false;
					}
				}
			}
			
			
			this.Triggered = lookat.getLocation();
			bChat.sendMessageToPlayer(sender, "&9[Trigger] &fDestination block: " + lookat.getType().name());
			return true;
		}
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
		return "Trigger special blocks like levers, etc.";
	}
	
	@Override
	public String getTimelineInfo()
	{
		// getBlock may be called up to four times here; a null result means the location is unset
		// or its world is missing.
		if(getBlock() == null)
			return "&4Invalid block (Not found!)";
		else if(!IsValid(getBlock()))
			return "&4Invalid block (Invalid type: " + getBlock().getType().name() + ")";
		// Example: a lever with function "on" gives a line ending in "LEVER&a to &cON".
		return "&aTriggered block type: &6" + getBlock().getType().name() + "&a to &c" + Function.toUpperCase(); 
	}

	public boolean IsValid(Block b)
	{
		// The same four types are accepted when choosing a target and when playing, so both checks
		// stay in step.
		if(b.getType() == Material.LEVER
				|| b.getType() == Material.STONE_BUTTON 
				|| b.getType() == Material.WOODEN_DOOR
				|| b.getType() == Material.IRON_DOOR_BLOCK)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Sets only the open bit of one door half, so the other bits, such as the top-half bit, stay.
	 */
	void SetOpen(Block half, boolean open)
	{
		Door dr = new Door(half.getType(), half.getData());
		dr.setOpen(open);
		half.setData(dr.getData());
	}

	public Block getBlock()
	{
		try
		{
			// Exceptions from a null Triggered or a Location without a world are caught, logged
			// and turned into null, which every caller treats as no block.
			return Triggered.getBlock();
		}catch(Exception e)
		{
			Logger.getLogger("minecraft.cutscene").log(Level.SEVERE, "[Cutscene] @ TriggerEffect : Could not get Block");
			return null;
		}
	}
}
