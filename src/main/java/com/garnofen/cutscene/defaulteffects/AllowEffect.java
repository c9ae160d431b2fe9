/*
 * A scene effect that, while a part's elapsed fraction lies between Start and End, answers the
 * cutscene permission checks from eight stored flags. PlayEffect sets Listening from that fraction
 * and IsListening reports it. Each Check method except CheckMove returns its flag without looking
 * at the event. Load and Save use the same keys under the given prefix, and by default every
 * action is denied and the window runs from 0 to 1. OnCommand changes a flag or a window bound and
 * then saves the plugin's data.
 */
package com.garnofen.cutscene.defaulteffects;

import bColoredChat.util.bChat;

import com.avaje.ebeaninternal.server.lib.util.InvalidDataException;
import com.garnofen.cutscene.ICheckListenerEffect;
import com.garnofen.cutscene.Scene;
import com.garnofen.cutscene.SceneEffect;
import com.garnofen.cutscene.ScenePart;
import com.garnofen.cutscene.ScenePlayer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class AllowEffect extends SceneEffect implements ICheckListenerEffect{
	
	public boolean Move_Walk;
	public boolean Move_Look;
	
	public boolean Interact_Block;
	public boolean Interact_Entity;
	
	public boolean Block_Break;
	public boolean Block_Place;
	public boolean RunCommand;
	
	public boolean Damage;
	
	/**
	 * Bounds of the listening window as fractions of the part; setstart and setend keep 0 ≤ Start
	 * < End ≤ 1.
	 */
	public float Start = 0;
	public float End = 1f;
	
	public AllowEffect()
	{
		EffectName = "allow";
		IsGlobal = true;
	}
	
	@Override
	public void Load(FileConfiguration conf, String parent)
	{
		Move_Walk = conf.getBoolean(parent+"move.walk",false);
		Move_Look = conf.getBoolean(parent+"move.look",false);
		
		Interact_Block = conf.getBoolean(parent+"interact.block",false);
		Interact_Entity = conf.getBoolean(parent+"interact.entity",false);
		
		Block_Break = conf.getBoolean(parent+"block.break",false);
		Block_Place = conf.getBoolean(parent+"block.place",false);
		RunCommand = conf.getBoolean(parent+"runcommand",false);
		
		Damage = conf.getBoolean(parent+"damage",false);
		
		Start = (float)conf.getDouble(parent+"start",0f);
		End = (float)conf.getDouble(parent+"end",1f);
	}
	@Override
	public void Save(FileConfiguration conf, String parent)
	{
		conf.set(parent+"move.walk",Move_Walk);
		conf.set(parent+"move.look",Move_Look);
		
		conf.set(parent+"interact.block",Interact_Block);
		conf.set(parent+"interact.entity",Interact_Entity);
		
		conf.set(parent+"block.break",Block_Break);
		conf.set(parent+"block.place",Block_Place);
		conf.set(parent+"runcommand",RunCommand);

		conf.set(parent+"damage",Damage);
		
		conf.set(parent+"start",Start);
		conf.set(parent+"end",End);
	}
	
	/**
	 * Set each time the effect is played with the part's current fraction.
	 */
	boolean Listening = false;
	
	@Override
	public void PlayEffect(ScenePlayer player, float time)
	{
		// Both bounds are inclusive. Example: with Start 0.2 and End 0.5, fraction 0.5 listens and
		// 0.6 does not.
		Listening = time >= Start && time <= End;
	}
	
	@Override
	public boolean OnCommand(Player sender, Scene scene, ScenePart part, String label, String args[])
	{
		// Returns false for a wrong argument count, an unknown action or a rejected value, and
		// true otherwise, including for labels it does not handle.
		if (label.equalsIgnoreCase("allow"))
		{
			if (args.length != 2)
			{
				return false;
			}
			String action = args[0];
			// Boolean.parseBoolean gives true only for "true" in any letter case, so any other
			// text denies the action.
			boolean allow = Boolean.parseBoolean(args[1]);
			
			if (action.equalsIgnoreCase("move.walk"))
			{
				Move_Walk = allow;
			}
			else if (action.equalsIgnoreCase("move.look"))
			{
				Move_Look = allow;
			}
			else if (action.equalsIgnoreCase("interact.block"))
			{
				Interact_Block = allow;
			}
			else if (action.equalsIgnoreCase("interact.entity"))
			{
				Interact_Entity = allow;
			}
			else if (action.equalsIgnoreCase("block.break"))
			{
				Block_Break = allow;
			}
			else if (action.equalsIgnoreCase("block.place"))
			{
				Block_Place = allow;
			}
			else if (action.equalsIgnoreCase("runcommand"))
			{
				RunCommand = allow;
			}
			else if (action.equalsIgnoreCase("damage"))
			{
				Damage = allow;
			}
			else
			{
				bChat.sendMessageToPlayer(sender,"&9[AllowEffect] &fUnknown action.");
				return false;
			}
			bChat.sendMessageToPlayer(sender,"&9[AllowEffect] &fAction "+action.toUpperCase()+" "+(allow ? "&2allowed" : "&4denied"));
			
			// Each change is saved at once, reaching the plugin through the owning part and scene.
			this.Parent.getParent().getPlugin().SaveData();
		}
		else if (label.equalsIgnoreCase("setstart"))
		{
			if (args.length != 1)
			{
				return false;
			}
			try
			{
				float st = Float.parseFloat(args[0]);
				// Start must lie between 0 and 1 and stay below End. Example: with End at 1,
				// setstart 1 is rejected; a non-number fails in parseFloat and is reported by the
				// same catch.
				if (st >= this.End || st < 0f || st > 1f)
				{
					throw new InvalidDataException("");
				}
				Start = st;
				this.Parent.getParent().getPlugin().SaveData();
				bChat.sendMessageToPlayer(sender,"&9[AllowEffect] &fStart set.");
			}
			catch (Exception e)
			{
				bChat.sendMessageToPlayer(sender,"&9[AllowEffect] &f"+e.toString());
				return false;
			}
		}
		else if (label.equalsIgnoreCase("setend"))
		{			
			if (args.length != 1)
			{
				return false;
			}
			try
			{
				float st = Float.parseFloat(args[0]);
				// Mirrors setstart: End must be above Start and lie between 0 and 1.
				if (st <= this.Start || st < 0f || st > 1f)
				{
					throw new InvalidDataException("");
				}
				End = st;
				this.Parent.getParent().getPlugin().SaveData();
				bChat.sendMessageToPlayer(sender,"&9[AllowEffect] &fEnd set.");
			}
			catch (Exception e)
			{
				bChat.sendMessageToPlayer(sender,"&9[AllowEffect] &f"+e.toString());
				return false;
			}
		}
		return true;
	}

	@Override
	public void OnHelpCommand(Player sender, String args[])
	{
		bChat.sendMessageToPlayer(sender,"&9[Cutscene] &bAllowEffect: &fAllow certain actions");
		bChat.sendMessageToPlayer(sender,"&9[Cutscene] &fAdditional Commands");
		bChat.sendMessageToPlayer(sender,"&9[Cutscene] &9/cse effect allow <scene> <point> <time> <id> <action> <true|false> &fAllow/Deny an action.");
		bChat.sendMessageToPlayer(sender,"&9Actions; &6move.walk, move.look, interact.block, interact.entity, block.place, block.break, runcommand, damage");		
		bChat.sendMessageToPlayer(sender,"&9[Cutscene] &9/cse effect setstart <scene> <point> <time> <id> <time>&fSet time to start listening events.");
		bChat.sendMessageToPlayer(sender,"&9[Cutscene] &9/cse effect setend <scene> <point> <time> <id> <time>&fSet time to stop listening events.");
	}
	
	/**
	 * Creating, removing or moving this effect needs no extra handling and always succeeds.
	 */
	@Override
	public boolean OnCreateCommand(Player sender, Scene scene, ScenePart part, String args[])	{return true;}
	
	@Override
	public boolean OnRemoveCommand(Player sender, Scene scene, ScenePart part, String args[]) {return true;}
	
	@Override
	public boolean OnMoveCommand(Player sender, Scene scene, ScenePart part, String args[]) {return true;}
	
	@Override
	public String getDescription()
	{
		return "Allow some actions while being in a cutscene";
	}
	@Override
	public String getTimelineInfo()
	{
		// In chat codes, &2 marks an allowed action and &4 a denied one.
		String info = (Move_Walk ? "&2" : "&4")+"move.walk"+"&f, "
						+(Move_Look ? "&2" : "&4")+"move.look"+"&f, "
						+(Interact_Block ? "&2" : "&4")+"interact.block"+"&f, "
						+(Interact_Entity ? "&2" : "&4")+"interact.entity"+"&f, "
						+(Block_Break ? "&2" : "&4")+"block.break"+"&f, "
						+(Block_Place ? "&2" : "&4")+"block.place"+"&f, "
						+(RunCommand ? "&2" : "&4")+"runcommand"+"&f, "
								+(Damage ? "&2" : "&4")+"damage";
		
		return "&aAllow: "+info;
	}
	
	/*
	Listener  implementation
	*/

	@Override
	public boolean IsListening() {return Listening;}

	@Override
	public boolean CheckMove(PlayerMoveEvent event) {		
		// With both allowed, any move passes without comparing positions.
		if (Move_Look && Move_Walk)
		{
			return true;
		}
		boolean onlylook = false;
		// Equal x, y and z means only the view changed. Example: with only Move_Look set, turning
		// on the spot passes, while any change of position, even a small fall, is refused.
		if (event.getFrom().getX() == event.getTo().getX() &&
				event.getFrom().getY() == event.getTo().getY() &&
				event.getFrom().getZ() == event.getTo().getZ())
		{
			onlylook = true;
		}
		
		if (Move_Look && onlylook)
		{
			return true;
		}
		if (Move_Walk && !onlylook)
		{
			return true;
		}
		return false;
	}

	/**
	 * The event is ignored, so the flag alone decides.
	 */
	@Override
	public boolean CheckCommand(PlayerCommandPreprocessEvent event) {return RunCommand;}
	
	@Override
	public boolean CheckInteract(PlayerInteractEvent event) {return Interact_Block;}
	
	@Override
	public boolean CheckInteractEntity(PlayerInteractEntityEvent event) {return Interact_Entity;}
	
	@Override
	public boolean CheckBlockPlace(BlockPlaceEvent event) {return Block_Place;}

	@Override
	public boolean CheckBlockBreak(BlockBreakEvent event) {return Block_Break;}

	@Override
	public boolean CheckDamage(EntityDamageEvent event) {return Damage;}

}
