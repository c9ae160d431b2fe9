/*
 * Spawns one creature of a stored type at a stored location when a cutscene plays this effect. The
 * creature is kept as a name string in mob and converted to a CreatureType by ValidCreature and
 * GetCreature, both of which catch any failure of the enum lookup. In the commands, destination
 * always comes from the editor's own position, both on creation and through the edit destination
 * subcommand. Load and Save move mob and the destination to and from a configuration section under
 * a key prefix.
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
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.CreatureType;
import org.bukkit.entity.Player;

public class SpawnMobEffect extends SceneEffect {

	/**
	 * Creature name as the commands store it, upper-cased. It is null until set: the timeline then
	 * shows it as invalid and playback spawns a pig.
	 */
	String mob;
	Location destination;
	/**
	 * The destination's world name as loaded, which Save writes back while that world is not
	 * loaded.
	 */
	String worldname;

	public SpawnMobEffect() {
		EffectName = "spawnmob";
	}

	@Override
	public void Load(FileConfiguration conf, String parent) {
		// The name is read as stored and not validated here, so an unknown name still loads and
		// plays as a pig.
		mob = conf.getString(parent + "mob");
		// Missing coordinates default to 0.
		double x = conf.getDouble(parent + "destination.x", 0);
		double y = conf.getDouble(parent + "destination.y", 0);
		double z = conf.getDouble(parent + "destination.z", 0);
		worldname = conf.getString(parent + "destination.world");
		World w = this.Parent.getParent().getPlugin().getServer()
				.getWorld(worldname);
		if (w == null) {
			Logger.getLogger("minecraft.cutscene").log(
					Level.SEVERE,
					"[Cutscene] @ TriggerEffect : Could not load world "
							+ worldname);
		}
		// A missing world is only logged; such an effect spawns nothing and is saved with the name
		// it was loaded with.
		this.destination = new Location(w, x, y, z);
	}

	@Override
	public void Save(FileConfiguration conf, String parent) {
		conf.set(parent + "mob", mob);
		conf.set(parent + "destination.x", destination.getX());
		conf.set(parent + "destination.y", destination.getY());
		conf.set(parent + "destination.z", destination.getZ());
		// Keeps the loaded world name when the world is not loaded, so saving does not lose it.
		conf.set(parent + "destination.world", destination.getWorld() != null ? destination.getWorld().getName() : worldname);
	}

	@Override
	public void PlayEffect(ScenePlayer player, float time) {
		// With no loaded world nothing spawns. GetCreature turns an unset or unknown mob into PIG
		// rather than failing.
		if (destination.getWorld() != null)
			destination.getWorld().spawnCreature(destination, GetCreature(mob));
	}

	@Override
	public boolean OnCreateCommand(Player sender, Scene scene, ScenePart part,
			String[] args) {
		// The destination is the editor's location; with no creature argument, creation reports
		// success and leaves mob unset.
		this.destination = sender.getLocation();
		if (args == null || args.length <= 0) {
			return true;
		}
		String creature = args[0];
		if (!ValidCreature(creature)) {
			bChat.sendMessageToPlayer(sender,
					"&9[Cutscene] &fInvalid creature.");
			String helpstr = "&fValid creatures: &e";
			// Lists every CreatureType constant, each followed by ", ", including the last one.
			for (CreatureType tp : CreatureType.values()) {
				helpstr += tp + ", ";
			}
			bChat.sendMessageToPlayer(sender, helpstr);
			return false;
		}
		// Stored upper-cased so it matches the enum constant name exactly. For example, "zombie"
		// becomes "ZOMBIE".
		mob = creature.toUpperCase();
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &fA " + mob
				+ " will spawn at your location.");
		return true;
	}

	@Override
	public boolean OnCommand(Player sender, Scene scene, ScenePart part,
			String label, String[] args) {
		// label - tp
		// args - edit scene_name point_name id mob <mob>
		// args - edit scene_name point_name id destination
		if (label.equalsIgnoreCase("tp")) {
			if (this.destination == null) {
				bChat.sendMessageToPlayer(sender,
						"&9[SetBlock] &fCannot teleport.");
				return false;
			}
			sender.teleport(this.destination);
		} else if (label.equalsIgnoreCase("edit")) {
			if (args == null || args.length <= 0) {
				return true;
			}
			if (args[0].equalsIgnoreCase("mob")) {
				// The mob subcommand needs exactly one creature word. A missing or extra word
				// fails with no message.
				if (args.length != 2) {
					return false;
				}
				String creature = args[1];
				if (!ValidCreature(creature)) {
					bChat.sendMessageToPlayer(sender,
							"&9[Cutscene] &fInvalid creature.");
					String helpstr = "&fValid creatures: &e";
					for (CreatureType tp : CreatureType.values()) {
						helpstr += tp + ", ";
					}
					bChat.sendMessageToPlayer(sender, helpstr);
					return false;
				}
				mob = creature.toUpperCase();
				bChat.sendMessageToPlayer(sender, "&9[Cutscene] &fMob set to "
						+ mob + ".");
				// Successful edits save the plugin's data at once.
				scene.getPlugin().SaveData();
			} else if (args[0].equalsIgnoreCase("destination")) {
				// Replaces the destination with the editor's current position, which includes
				// where they face.
				this.destination = sender.getLocation();
				bChat.sendMessageToPlayer(sender, "&9[Cutscene] &fA " + mob
						+ " will now spawn at your location.");
				scene.getPlugin().SaveData();
			}
		}
		return true;
	}

	@Override
	public void OnHelpCommand(Player sender, String[] args) {
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &bSpawnMobEffect: &fSpawn a mob.");

		String helpstr = "&fValid creatures: &e";
		for (CreatureType tp : CreatureType.values()) {
			helpstr += tp + ", ";
		}
		bChat.sendMessageToPlayer(sender, helpstr);
		
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &fAdditional Commands");
		
		bChat.sendMessageToPlayer(
				sender,
				"&9[Cutscene] &9/cse effect edit <scene> <point> <id> destination &fSet destination.");
		
		bChat.sendMessageToPlayer(
				sender,
				"&9[Cutscene] &9/cse effect edit <scene> <point> <id> mob <mob> &fSet mob.");
		
		bChat.sendMessageToPlayer(
				sender,
				"&9[Cutscene] &9/cse effect tp <scene> <point> <id>&fTeleport to mob destination.");	
	}

	@Override
	public String getDescription() {
		return "Spawn a mob.";
	}

	@Override
	public String getTimelineInfo() {
		// A null or unknown mob falls to the invalid message. For example, an unset mob shows
		// "&4Invalid mob: null!".
		if (ValidCreature(mob)) {
			return "&cSpawnmob: &a" + mob;
		}
		return "&4Invalid mob: " + mob + "!";
	}

	/**
	 * Upper-cases the name and tries the enum lookup; any exception means the name is invalid. A
	 * null name throws when it is upper-cased, so it returns false.
	 */
	public static boolean ValidCreature(String mob) {
		try {
			CreatureType.valueOf(mob.toUpperCase());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Uses the same lookup as ValidCreature but falls back to PIG instead of failing.
	 */
	public static CreatureType GetCreature(String mob) {
		try {
			return CreatureType.valueOf(mob.toUpperCase());
		} catch (Exception e) {
			return CreatureType.PIG;
		}
	}

	/**
	 * Removing or moving this effect needs no extra work, so both hooks just report success.
	 */
	@Override
	public boolean OnRemoveCommand(Player sender, Scene scene, ScenePart part,
			String[] args) {
		return true;
	}

	@Override
	public boolean OnMoveCommand(Player sender, Scene scene, ScenePart part,
			String[] args) {
		return true;
	}
}
