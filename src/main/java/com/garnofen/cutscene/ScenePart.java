/*
 * Holds one segment of a cutscene: where to teleport, its type, the delay before the next part,
 * and messages and effects keyed by a float percentage of completion. Callers pass the current and
 * the previous percentage on each step. Entries whose key lies in (last, current] fire, percentage
 * 0 is matched exactly, and effects under key -1 play on every step. Editing methods address
 * messages and effects by a flat id counted across the HashMap's keys in iteration order. Any
 * change to effects through these methods rebuilds a flattened cache. Save and Load map all of
 * this to a Bukkit FileConfiguration and rebuild effects from registered presets by type name.
 */
package com.garnofen.cutscene;

import bColoredChat.util.bChat;

import com.garnofen.cutscene.defaulteffects.PlayRecordEffect;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Getters hand out the live map and list fields, not copies, so callers that edit them change this
 * part directly.
 */
public class ScenePart
{
	/**
	 * Package-private and never assigned in this class; getParent returns whatever the package has
	 * set, or null.
	 */
	Scene Parent;
	public Scene getParent()
	{
		return Parent;
	}
	
	// Part Name:
	String Name;
	
	// Destination to teleport to.
	Location Destination;
	
	// Part Type:
	ScenePartType Type = ScenePartType.Teleport;
	
	// Percentages and messages:
	HashMap<Float, List<String>> Messages = new HashMap<Float, List<String>>();
	
	// Percentages and effects:
	HashMap<Float, List<SceneEffect>> Effects = new HashMap<Float, List<SceneEffect>>();
	
	/**
	 * Snapshot of every effect list joined together. The effect-editing methods here rebuild it,
	 * but edits made through getEffects() or GetEffectContainer() stay unseen until
	 * RefreshGetAllEffects__Fast runs.
	 */
	List<SceneEffect> AllEffects_Fast = new LinkedList<SceneEffect>();
	public void RefreshGetAllEffects__Fast()
	{
		this.AllEffects_Fast = this.getAllEffects();
	}
	public List<SceneEffect> getAllEffects__Fast()
	{
		return this.AllEffects_Fast;
	}
	/**
	 * Walks values() in the same HashMap order that GetEffect walks keySet(), so while the map is
	 * unchanged, index i here is the effect GetEffect(i) returns.
	 */
	public List<SceneEffect> getAllEffects()
	{
		LinkedList<SceneEffect> eff = new LinkedList<SceneEffect>();
		for(List<SceneEffect> e : this.getEffects().values())
			eff.addAll(e);
		return eff;
	}
	public HashMap<Float, List<SceneEffect>> getEffects()
	{
		return Effects;
	}
	
	// Time to wait before the next scene.
	int WaitToNextScene;
	
	// Get the yaw-rotation when the scene part is in Animation mode.
	float Anim_StartYawPitch = 0F;
	float Anim_EndYawPitch = 0.2F;
	
	public HashMap<Float, List<String>> getMessages()
	{
		return this.Messages;
	}
	
	/**
	 * Check if the messages can be send at the given percentage of completion.
	 */
	public boolean CanSendMessages(float currentpercentage, float lastpercentage)
	{
		// The window excludes its lower bound, so with last 0.2 and current 0.5, keys 0.3 and 0.5
		// match but 0.2 does not. A key of exactly 0 is found only by the exact lookup here.
		if(currentpercentage == 0F)
		{
			if(this.Messages.get(0F) != null)
				return true;
			else
				return false;
		}
		else
		{
			// search time-percentage:
			for (float key : this.Messages.keySet())
				if (key > lastpercentage)
					if (key <= currentpercentage)
						return true;
			// not found.
			return false;
		}
	}
	
	// Send some messages to the player:
	public void SendMessages(Player player, float currentpercentage, float lastpercentage)
	{
		// Uses the same window as CanSendMessages. Messages from several keys in one window are
		// sent in HashMap key order, not numeric order.
		if(currentpercentage == 0F)
		{
			if(this.Messages.get(0F) != null)
			{
				for (String message : Messages.get(0F))
					bChat.sendMessageToPlayer(player, message);
				return;
			}
			else
				return;
		}
		else
		{
			// Put found messages into the to-send list:
			List<String> toSend = new LinkedList<String>();
			
			// search time-percentage:
			for (float key : this.Messages.keySet())
				if (key > lastpercentage)
					if (key <= currentpercentage)
						toSend.addAll(Messages.get(key));
			
			// Send found messages:
			for (String message : toSend)
				bChat.sendMessageToPlayer(player, message);
		}
	}
	
	/**
	 * The message lands at the end of the list under `other`. Its old list stays in the map even
	 * when emptied; empty lists add no ids.
	 */
	public boolean MoveMessageTo(int id, float other)
	{
		// Move a message nearer to a percentage.
		
		String curr = this.GetMessage(id);
		if(curr == null)
			return false;
		
		// Remove message:
		this.RemoveMessageAt(id);
		// Add message again:
		this.AddMessage(curr, other);
		
		return true;
	}
	
	public void AddMessage(String msg, float time)
	{
		// Keys match only on exact float equality, so 0.5 and 0.50001 are separate entries.
		if (this.Messages.containsKey(time))
			this.Messages.get(time).add(msg);
		else
		{
			List<String> list = new LinkedList<String>();
			list.add(msg);
			this.Messages.put(time, list);
		}
	}
	
	public String GetMessage(int id)
	{
		// Ids count list entries key by key in iteration order. With {0.0:[a,b], 0.5:[c]}, a=0,
		// b=1 and c=2. Adding a new key can reorder the HashMap and so renumber ids.
		int currentid = 0;
		for (float key : this.Messages.keySet())
		{
			for(int i = 0; i < this.Messages.get(key).size(); i++)
			{
				if(currentid == id)
					return this.Messages.get(key).get(i);
				currentid++;
			}
		}
		return null;
	}
	
	/**
	 * Uses the same numbering as GetMessage. A removal shifts every later id down by one.
	 */
	public boolean RemoveMessageAt(int id)
	{
		int currentid = 0;
		for (float key : this.Messages.keySet())
		{
			for(int i = 0; i < this.Messages.get(key).size(); i++)
			{
				if(currentid == id)
				{
					this.Messages.get(key).remove(i);
					return true;
				}
				currentid++;
			}
		}
		return false;
	}
	
	/**
	 * Appends to the stored text in place. The id and the percentage stay the same.
	 */
	public boolean ConcatMessageAt(int id, String concat)
	{
		int currentid = 0;
		for (float key : this.Messages.keySet())
		{
			for(int i = 0; i < this.Messages.get(key).size(); i++)
			{
				if(currentid == id)
				{
					this.Messages.get(key).set(i, this.Messages.get(key).get(i) + concat);
					return true;
				}
				currentid++;
			}
		}
		return false;
	}
	
	/**
	 * Names are compared ignoring case across every key, including -1.
	 */
	public boolean HasEffect(String name)
	{
		for(float key : Effects.keySet())
			for(SceneEffect eff : Effects.get(key))
				if(eff.EffectName.equalsIgnoreCase(name))
					return true;
		return false;
	}
	/**
	 * Checks the same window as CanSendMessages; key -1 is not consulted here.
	 */
	public boolean HasEffect(float currentpercentage, float lastpercentage, String type)
	{
		if(currentpercentage == 0F)
		{
			List<SceneEffect> eff = this.Effects.get(0F);
			if(eff != null)
				for(SceneEffect e : eff)
					if(e.EffectName.equalsIgnoreCase(type))
						return true;
			
			return false;
			
		}
		else
		{
			// search time-percentage:
			for (float key : this.Effects.keySet())
				if (key > lastpercentage)
					if (key <= currentpercentage)
						for(SceneEffect eff : this.Effects.get(key))
							if(eff.EffectName.equalsIgnoreCase(type))
								return true;
			
			return false;
		}
	}
	
	/**
	 * At 0 this returns the map's own list, or null when no key 0 exists. Otherwise it returns a
	 * fresh, possibly empty list. Neither result includes the -1 effects.
	 */
	public List<SceneEffect> GetEffects(float currentpercentage, float lastpercentage)
	{
		if(currentpercentage == 0F)
			return this.Effects.get(0F);
		else
		{
			// Put found effects into the to-play list:
			List<SceneEffect> found = new LinkedList<SceneEffect>();
			
			// search time-percentage:
			for (float key : this.Effects.keySet())
				if (key > lastpercentage)
					if (key <= currentpercentage)
						found.addAll(this.Effects.get(key));
			
			return found;
		}
	}
	
	// Play effects on the player at the given percentage of completion.
	public void PlayEffects(ScenePlayer player, float currentpercentage, float lastpercentage)
	{
		// At 0, the -1 effects play before the key-0 effects. Later steps add the -1 effects ahead
		// of the windowed ones. Every effect receives the current percentage, not the key it was
		// stored under.
		if(currentpercentage == 0F)
		{
			if(this.Effects.get(-1F) != null)
			{
				for (SceneEffect eff : Effects.get(-1F))
					eff
							.PlayEffect(player, currentpercentage);
			}
			if(this.Effects.get(0F) != null)
			{
				for (SceneEffect eff : Effects.get(0F))
					eff
							.PlayEffect(player, currentpercentage);
				return;
			}
			else
				return;
		}
		else
		{
			// Put found effects into the to-play list:
			List<SceneEffect> toPlay = new LinkedList<SceneEffect>();
			
			// Play all effects every time:
			if (this.Effects.get(-1F) != null)
				for (SceneEffect eff : this.Effects.get(-1F))
					toPlay.add(eff);
			
			// search time-percentage:
			for (float key : this.Effects.keySet())
				if (key > lastpercentage)
					if (key <= currentpercentage)
						toPlay.addAll(Effects.get(key));
			
			// Play found effects:
			for (SceneEffect eff : toPlay)
				eff.PlayEffect(player, currentpercentage);
		}
	}
	
	/**
	 * Both effects and the other's list are looked up before the removal, since removing shifts
	 * every later id by one. An effect moved before or after itself stays where it is.
	 */
	public boolean MoveEffectBefore(int id, int otherid)
	{
		SceneEffect curr = this.GetEffect(id);
		SceneEffect other = this.GetEffect(otherid);
		if(curr == null || curr == other)
			return false;
		// Fetched before the removal because, when id < otherid, otherid would name a different
		// effect afterwards. An effect moved this way joins other's list and so takes other's
		// percentage.
		List<SceneEffect> cont = this.GetEffectContainer(otherid);
		
		// Remove effect:
		this.RemoveEffectAt(id);
		
		// Add effect again:
		
		// Insert before other:
		int otheridx = cont.indexOf(other);
		
		// Example: cont [A,B,C] with C at id 2 and A at id 0. Removing C gives [A,B], indexOf(A)
		// is 0, and add(0, C) yields [C,A,B].
		cont.add(otheridx,  curr);
		this.RefreshGetAllEffects__Fast();
		
		return true;
	}
	
	public boolean MoveEffectAfter(int id, int otherid)
	{
		SceneEffect curr = this.GetEffect(id);
		SceneEffect other = this.GetEffect(otherid);
		if(curr == null || curr == other)
			return false;
		List<SceneEffect> cont = this.GetEffectContainer(otherid);
		
		// Remove effect:
		this.RemoveEffectAt(id);
		
		// Add effect again:
		
		// Insert after other:
		int otheridx = cont.indexOf(other);
		
		// Example: moving C after B in [A,B]. B's index is 1, which equals size - 1, so C is
		// appended, giving [A,B,C].
		if(otheridx != (cont.size() - 1))
			cont.add(otheridx + 1,  curr);
		else
			cont.add(curr);
		this.RefreshGetAllEffects__Fast();
		
		return true;
	}
	
	/**
	 * The effect goes to the end of the list under `other`; AddEffect rebuilds the cache.
	 */
	public boolean MoveEffectTo(int id, float other)
	{
		// Move an effect nearer to a percentage.
		
		SceneEffect curr = this.GetEffect(id);
		if(curr == null)
			return false;
		
		// Remove effect:
		this.RemoveEffectAt(id);
		// Add effect again:
		this.AddEffect(curr, other);
		
		return true;
	}
	
	/**
	 * Only the preset's class is used, through its no-argument constructor, so none of the
	 * preset's field values carry over. Any failure returns null. The new effect is not added to
	 * any percentage.
	 */
	public SceneEffect CreateEffect(SceneEffect preset)
	{
		try
		{
			SceneEffect eff = preset.getClass().newInstance();
			eff.Parent = this;
			return eff;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Appends to the list for `time` or starts one. The cache is rebuilt on every call.
	 */
	public void AddEffect(SceneEffect eff, float time)
	{
		// Add an effect to the effect-percentage-list:
		
		if (this.Effects.containsKey(time))
			this.Effects.get(time).add(eff);
		else
		{
			List<SceneEffect> list = new LinkedList<SceneEffect>();
			list.add(eff);
			this.Effects.put(time, list);
		}
		
		this.RefreshGetAllEffects__Fast();
	}
	
	/**
	 * Returns the live list that holds the flat id, so inserting into it changes this part without
	 * refreshing the cache.
	 */
	public List<SceneEffect> GetEffectContainer(int id)
	{
		int currentid = 0;
		for (float key : this.Effects.keySet())
		{
			for(int i = 0; i < this.Effects.get(key).size(); i++)
			{
				if(currentid == id)
					return this.Effects.get(key);
				currentid++;
			}
		}
		return null;
	}
	public SceneEffect GetEffect(int id)
	{
		int currentid = 0;
		for (float key : this.Effects.keySet())
		{
			for(int i = 0; i < this.Effects.get(key).size(); i++)
			{
				if(currentid == id)
					return this.Effects.get(key).get(i);
				currentid++;
			}
		}
		return null;
	}
	/**
	 * Uses the same numbering as GetEffect; later ids shift down by one.
	 */
	public boolean RemoveEffectAt(int id)
	{
		int currentid = 0;
		for (float key : this.Effects.keySet())
		{
			for(int i = 0; i < this.Effects.get(key).size(); i++)
			{
				if(currentid == id)
				{
					this.Effects.get(key).remove(i);
					this.RefreshGetAllEffects__Fast();
					return true;
				}
				currentid++;
			}
		}
		return false;
	}
	/**
	 * contains and remove use equals. Only the first list in iteration order that holds the effect
	 * loses one occurrence.
	 */
	public boolean RemoveEffect(SceneEffect effect)
	{
		for (float key : this.Effects.keySet())
		{
			if(this.Effects.get(key).contains(effect))
			{
				this.Effects.get(key).remove(effect);
				this.RefreshGetAllEffects__Fast();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Percentage keys are written with dots turned into dashes, because a dot would split the
	 * config path, so 0.5 becomes "0-5" and -1.0 "-1-0"; Load turns the dashes after the first
	 * character back.
	 */
	void Save(FileConfiguration config, String parent, int index)
	{
		// parent and index are joined with no separator, so a parent of "parts." gives
		// "parts.3.name". Destination and its world must be non-null here.
		config.set(parent + index + ".name", this.Name);
		config.set(parent + index + ".destination.x", this.Destination.getX());
		config.set(parent + index + ".destination.y", this.Destination.getY());
		config.set(parent + index + ".destination.z", this.Destination.getZ());
		config.set(parent + index + ".destination.yaw", this.Destination.getYaw());
		config.set(parent + index + ".destination.pitch", this.Destination.getPitch());
		config.set(parent + index + ".destination.world", this.Destination.getWorld().getName());
		config.set(parent + index + ".delay", this.WaitToNextScene);
		
		for (float key : this.Messages.keySet())
		{
			List<String> val = this.Messages.get(key);
			// Empty lists are still written, but Load skips them.
			if (val != null)
				config.set(parent + index + ".message-nodes." + ("" + key).replace(".", "-"), val);
		}
		
		config.set(parent + index + ".type", this.Type.toString());
		
		config.set(parent + index + ".animation.yawpitchstart", this.Anim_StartYawPitch);
		config.set(parent + index + ".animation.yawpitchend", this.Anim_EndYawPitch);
		
		// The counter is not reset per key, so entry ids are unique across the whole part: two
		// effects at 0.0 and one at 0.5 get 0, 1 and 2.
		int eid = 0;
		for (float key : this.Effects.keySet())
		{
			List<SceneEffect> val = this.Effects.get(key);
			if (val != null)
			{
				String effectsPrefix = parent + index + ".effects." + ("" + key).replace(".", "-");
				for(SceneEffect effect : val)
				{
					String effectEntryPath = effectsPrefix + "." + eid;
					// The effect writes its own fields. effect-type is added here and is what Load
					// uses to pick the preset.
					effect.Save(config, effectEntryPath + ".");
					config.set(effectEntryPath + ".effect-type", effect.EffectName);
					eid++;
				}
			}
		}
	}
	
	void Load(FileConfiguration config, String parent, CutscenePlugin plug)
	{
		// parent must already include the index and a trailing dot.
		this.Name = config.getString(parent + "name");
		
		if(config.getConfigurationSection(parent + "message-nodes") != null)
		{
			Set<String> keys = config.getConfigurationSection(parent + "message-nodes").getKeys(false);
			if(keys != null)
				for (String key : keys)
				{
					List<String> msgs = config.getStringList(parent + "message-nodes." + key);
					if(msgs != null)
						if(!msgs.isEmpty())
							this.Messages.put(Float.parseFloat(key.replace("-", ".")), msgs);
				}
		}
		
		
		// getString gives null when delay is absent, and parseInt then throws
		// NumberFormatException out of Load, leaving the part half filled.
		String del = config.getString(parent + "delay");
		this.WaitToNextScene = Integer.parseInt(del);
		
		double x = config.getDouble(parent + "destination.x", 0);
		double y = config.getDouble(parent + "destination.y", 0);
		double z = config.getDouble(parent + "destination.z", 0);
		double yaw = config.getDouble(parent + "destination.yaw", 0);
		double pitch = config.getDouble(parent + "destination.pitch", 0);
		
		World world = plug.getServer().getWorld(config.getString(parent + "destination.world"));
		// Returning here leaves Destination null and leaves type, animation values and effects at
		// their defaults.
		if(world == null)
		{
			plug.log.log(Level.SEVERE, "@" + parent + ": World not found [Dest]");
			return;
		}
		
		this.Destination = new Location(world, x, y, z, (float)yaw, (float)pitch);
		
		try
		{
			String type = config.getString(parent + "type");
			// valueOf throws on a missing or unknown name; the catch falls back to Teleport.
			this.Type = ScenePartType.valueOf(type);
		}
		catch (Exception e)
		{
			this.Type = ScenePartType.Teleport;
		}
		
		this.Anim_StartYawPitch = (float) config.getDouble(parent + "animation.yawpitchstart", 0D);
		// The 0.2 fallback matches the field's initial value.
		this.Anim_EndYawPitch = (float) config.getDouble(parent + "animation.yawpitchend", 0.2D);
		
		// Add playedrecord to 0s as PlayRecordEffect:
		
		String PlayedRecord = config.getString(parent + "playedrecord");
		// A playedrecord value becomes a PlayRecordEffect at 0 whenever GetMusicDiscId does not
		// return -1 for it. Save never writes playedrecord back.
		if(PlayRecordEffect.GetMusicDiscId(PlayedRecord) != -1)
		{
			PlayRecordEffect eff = new PlayRecordEffect();
			eff.Parent = this;
			eff.Record = PlayedRecord;
			this.AddEffect(eff, 0F);
			
			plug.log.log(Level.INFO, "[Cuscene] Imported PlayedRecord to PlayRecordEffect @ 0.0.");
		}
		
		// Effects:
		{
			if(config.getConfigurationSection(parent + "effects") != null)
			{
				Set<String> keys = config.getConfigurationSection(parent + "effects").getKeys(false);
				if(keys != null)
					for (String key : keys)
					{
						// A leading dash is the minus of a global effect's -1, so "-1-0" reads as -1.
						float time = Float.parseFloat(key.charAt(0) + key.substring(1).replace("-", "."));
						
						Set<String> eids = config.getConfigurationSection(parent + "effects." + key).getKeys(false);
						
						for(String eid : eids)
						{
							String effectPath = parent + "effects." + key + "." + eid;
							
							String effectname = config.getString(effectPath + ".effect-type");
							// Presets are looked up by the saved effect-type. An unknown name is
							// logged and that entry skipped.
							SceneEffect preset = plug.GetEffectPreset(effectname);
							if(preset != null)
							{
								try
								{
									// A fresh instance of the preset's class is filled by its own
									// Load. A failure is logged, and the remaining effects still
									// load.
									SceneEffect cloned = preset.getClass().newInstance();
									cloned.Parent = this;
									cloned.Load(config, effectPath + ".");
									
									this.AddEffect(cloned, time);
								}
								catch(Exception e)
								{
									plug.log.log(Level.SEVERE, "[Cuscene] Effect API: Type " + effectname + " ERROR!!!");
									e.printStackTrace();
								}
							}
							else
								plug.log.log(Level.SEVERE, "[Cuscene] Effect API: Type " + effectname + " not found!!!");
						}
					}
				this.RefreshGetAllEffects__Fast();
			}
		}
	}
}
