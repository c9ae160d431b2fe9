/*
 * Writes four lines of text into a sign block at a stored location when a cutscene plays this
 * effect. OnCreateCommand and the edit subcommands of OnCommand set Destination from the block the
 * editor is looking at, and set the Line fields from command words. Load and Save move the same
 * fields to and from a configuration section under a key prefix. PlayEffect and getTimelineInfo
 * both reach the world through getBlock and act only on wall signs and sign posts, as checked by
 * IsValid.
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
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class SignEditEffect extends SceneEffect {

	/**
	 * Location of the target sign, or null until OnCreateCommand or Load sets it; getBlock turns
	 * the null case into a null block.
	 */
	Location Destination;
	/**
	 * The destination's world name as loaded, which Save writes back while that world is not
	 * loaded.
	 */
	String WorldName;
	/**
	 * Text for sign rows 0 to 3 in order. These start empty, but Load replaces them with whatever
	 * the configuration holds under line1 to line4.
	 */
	String Line1 = "";
	String Line2 = "";
	String Line3 = "";
	String Line4 = "";

	public SignEditEffect() {
		// Name under which this effect is selected, matching the signedit form of the add command
		// that OnHelpCommand prints.
		EffectName = "signedit";
	}

	@Override
	public void Load(FileConfiguration conf, String parent) {
		// Missing coordinates default to 0, so a section without a destination loads at the origin
		// of the named world.
		double x = conf.getDouble(parent + "destination.x", 0);
		double y = conf.getDouble(parent + "destination.y", 0);
		double z = conf.getDouble(parent + "destination.z", 0);
		WorldName = conf.getString(parent + "destination.world");
		// The world is looked up through Parent and its parent's plugin, so Parent must already be
		// set when Load runs.
		World w = this.Parent.getParent().getPlugin().getServer()
				.getWorld(WorldName);
		if (w == null) {
			Logger.getLogger("minecraft.cutscene").log(
					Level.SEVERE,
					"[Cutscene] @ TriggerEffect : Could not load world "
							+ WorldName);
		}
		// A missing world is only logged, so Destination can hold a null world; Save then writes the
		// name it was loaded with.
		this.Destination = new Location(w, x, y, z);

		Line1 = conf.getString(parent + "line1");
		Line2 = conf.getString(parent + "line2");
		Line3 = conf.getString(parent + "line3");
		Line4 = conf.getString(parent + "line4");
	}

	@Override
	public void Save(FileConfiguration conf, String parent) {

		// Writes the same keys that Load reads, so a save followed by a load restores the
		// coordinates, world name and all four lines.
		conf.set(parent + "destination.x", this.Destination.getX());
		conf.set(parent + "destination.y", this.Destination.getY());
		conf.set(parent + "destination.z", this.Destination.getZ());
		conf.set(parent + "destination.world", this.Destination.getWorld() != null ? this.Destination
				.getWorld().getName() : WorldName);

		conf.set(parent + "line1", this.Line1);
		conf.set(parent + "line2", this.Line2);
		conf.set(parent + "line3", this.Line3);
		conf.set(parent + "line4", this.Line4);
	}

	@Override
	public void PlayEffect(ScenePlayer player, float time) {
		// Playback silently does nothing when there is no destination or the block there is no
		// longer a sign, such as after it was broken.
		Block block = this.getBlock();
		if (block == null || !this.IsValid(block)) {
			return;
		}

		// The cast depends on IsValid having confirmed a sign material just above.
		Sign sign = (Sign) block.getState();
		sign.setLine(0, Line1);
		sign.setLine(1, Line2);
		sign.setLine(2, Line3);
		sign.setLine(3, Line4);
		// Lines set on the state object reach the world only when update() writes it back.
		sign.update();

	}

	/**
	 * Handles the tp and edit labels. Any other label, and any edit keyword other than destination
	 * or line1 to line4, does nothing and returns true.
	 */
	@Override
	public boolean OnCommand(Player sender, Scene scene, ScenePart part,
			String label, String[] args) {
		// label - tp
		// args - edit scene_name point_name id destination
		// args - edit scene_name point_name id line<1|2|3|4> <Text...>
		if (label.equalsIgnoreCase("tp")) {
			if (this.Destination == null) {
				bChat.sendMessageToPlayer(sender,
						"&9[Trigger] &fCannot teleport.");
				// tp fails only when no destination has been set. It does not check that the block
				// is still a sign.
				return false;
			}
			sender.teleport(this.Destination);
		} else if (label.equalsIgnoreCase("edit")) {
			// An edit with no subcommand word is accepted without a message.
			if (args == null || args.length <= 0) {
				return true;
			}
			if (args[0].equalsIgnoreCase("destination")) {
				// Looks along the editor's line of sight for up to 20 blocks. The destination
				// changes only when the block found is a sign.
				Block lookat = sender.getTargetBlock(null, 20);
				if (lookat == null || !this.IsValid(lookat)) {
					bChat.sendMessageToPlayer(sender,
							"&9[SignEditEffect] &fLook at a valid block (&eSign&f)");
					return false;
				}
				this.Destination = lookat.getLocation();
				bChat.sendMessageToPlayer(sender,
						"&9[SignEditEffect] &fDestination block: "
								+ lookat.getType().name());
				// Each successful edit saves the plugin's data at once, so the change survives a
				// restart.
				scene.getPlugin().SaveData();
			} else if (args[0].equalsIgnoreCase("line1")) {
				if (args.length != 1) {
					// Joins every word after the keyword, each followed by a space. For example,
					// "line1 Hello World" stores "Hello World " with a trailing space.
					String coll = "";
					for (int i = 1; i < args.length; i++) {
						coll += args[i] + " ";
					}
					this.Line1 = coll;
					this.Parent.getParent().getPlugin().SaveData();
					bChat.sendMessageToPlayer(sender,
							"&9[SignEditEffect] &fLine 1 set.");
					return true;
				} else {
					// Giving the keyword with no text clears the line.
					this.Line1 = "";
					this.Parent.getParent().getPlugin().SaveData();
					bChat.sendMessageToPlayer(sender,
							"&9[SignEditEffect] &fLine 1 set.");
				}
			} else if (args[0].equalsIgnoreCase("line2")) {
				// Same handling as line1, applied to the second row. The line3 and line4 branches
				// below differ only in the field and the message.
				if (args.length != 1) {
					String coll = "";
					for (int i = 1; i < args.length; i++) {
						coll += args[i] + " ";
					}
					this.Line2 = coll;
					this.Parent.getParent().getPlugin().SaveData();
					bChat.sendMessageToPlayer(sender,
							"&9[SignEditEffect] &fLine 2 set.");
					return true;
				} else {
					this.Line2 = "";
					this.Parent.getParent().getPlugin().SaveData();
					bChat.sendMessageToPlayer(sender,
							"&9[SignEditEffect] &fLine 2 set.");
				}
			} else if (args[0].equalsIgnoreCase("line3")) {
				if (args.length != 1) {
					String coll = "";
					for (int i = 1; i < args.length; i++) {
						coll += args[i] + " ";
					}
					this.Line3 = coll;
					this.Parent.getParent().getPlugin().SaveData();
					bChat.sendMessageToPlayer(sender,
							"&9[SignEditEffect] &fLine 3 set.");
					return true;
				} else {
					this.Line3 = "";
					this.Parent.getParent().getPlugin().SaveData();
					bChat.sendMessageToPlayer(sender,
							"&9[SignEditEffect] &fLine 3 set.");
				}
			} else if (args[0].equalsIgnoreCase("line4")) {
				if (args.length != 1) {
					String coll = "";
					for (int i = 1; i < args.length; i++) {
						coll += args[i] + " ";
					}
					this.Line4 = coll;
					this.Parent.getParent().getPlugin().SaveData();
					bChat.sendMessageToPlayer(sender,
							"&9[SignEditEffect] &fLine 4 set.");
					return true;
				} else {
					this.Line4 = "";
					this.Parent.getParent().getPlugin().SaveData();
					bChat.sendMessageToPlayer(sender,
							"&9[SignEditEffect] &fLine 4 set.");
				}
			}
		}
		return true;
	}

	@Override
	public void OnHelpCommand(Player sender, String[] args) {
		bChat.sendMessageToPlayer(sender,
				"&9[Cutscene] &bEdit a sign's text, you are looking at.");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &fAdditional Commands");
		bChat.sendMessageToPlayer(
				sender,
				"&9[Cutscene] &9/cse effect add <scene> <point> <time> signedit <line1>(|line2(|line3(|line4))) &fSet text.");
		bChat.sendMessageToPlayer(
				sender,
				"&9[Cutscene] &9/cse effect edit <scene> <point> <id> destination &fSet destination block.");
		bChat.sendMessageToPlayer(
				sender,
				"&9[Cutscene] &9/cse effect edit <scene> <point> <id> line<1|2|3|4> <text> &fSet text.");
		bChat.sendMessageToPlayer(
				sender,
				"&9[Cutscene] &9/cse effect tp <scene> <point> <id>&fTeleport to block.");
	}

	@Override
	public boolean OnCreateCommand(Player sender, Scene scene, ScenePart part,
			String[] args) {
		// Creation requires looking at a sign and fails before any field is changed.
		Block lookat = sender.getTargetBlock(null, 20);
		if (lookat == null || !this.IsValid(lookat)) {
			bChat.sendMessageToPlayer(sender,
					"&9[SignEditEffect] &fLook at a valid block (&eSign&f)");
			return false;
		}
		if (args != null && args.length >= 1) {
			// Rebuilds the arguments into one string and splits it on "|". For example, "Welcome
			// to|the town" gives Line1 "Welcome to" and Line2 "the town ", since the joining
			// leaves a trailing space.
			String coll = "";
			for (int i = 0; i < args.length; i++) {
				coll += args[i] + " ";
			}
			String[] ln = coll.split("\\|");
			if (ln.length == 0) {
				if (!coll.trim().isEmpty()) {
					this.Line1 = coll;
					bChat.sendMessageToPlayer(sender,
							"&9[SignEditEffect] &fLine 1 set.");
				}
			} else {
				// Segments beyond the fourth are ignored. Rows without a segment keep their
				// earlier text, which is empty for a new effect.
				if (ln.length >= 1) {
					this.Line1 = ln[0];
					bChat.sendMessageToPlayer(sender,
							"&9[SignEditEffect] &fLine 1 set.");
				}
				if (ln.length >= 2) {
					this.Line2 = ln[1];
					bChat.sendMessageToPlayer(sender,
							"&9[SignEditEffect] &fLine 2 set.");
				}
				if (ln.length >= 3) {
					this.Line3 = ln[2];
					bChat.sendMessageToPlayer(sender,
							"&9[SignEditEffect] &fLine 3 set.");
				}
				if (ln.length >= 4) {
					this.Line4 = ln[3];
					bChat.sendMessageToPlayer(sender,
							"&9[SignEditEffect] &fLine 4 set.");
				}
			}
		}
		// The destination is set on every successful creation, even when no text was given.
		this.Destination = lookat.getLocation();
		bChat.sendMessageToPlayer(sender,
				"&9[SignEditEffect] &fDestination block: "
						+ lookat.getType().name());

		return true;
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

	@Override
	public String getDescription() {
		return "Trigger special blocks like levers, etc.";
	}

	@Override
	public String getTimelineInfo() {
		// getBlock is called again for each check, so a missing destination logs one error per
		// timeline render.
		if (this.getBlock() == null) {
			return "&4Invalid block (Not found!)";
		}
		if (!this.IsValid(this.getBlock())) {
			return "&4Invalid block (Invalid type: "
					+ this.getBlock().getType().name() + ")";
		}
		// Shows the four lines separated by "|", for example "&aSet sign text:
		// &fA&a|&fB&a|&f&a|&f" for the lines A, B, empty and empty.
		return "&aSet sign text: &f" + Line1 + "&a|&f" + Line2 + "&a|&f"
				+ Line3 + "&a|&f" + Line4;
	}

	/**
	 * Only the two sign materials pass; any other block type, including air, fails.
	 */
	public boolean IsValid(Block b) {
		if (b.getType() != Material.WALL_SIGN
				&& b.getType() != Material.SIGN_POST) {
			return false;
		}
		return true;
	}

	public Block getBlock() {
		// Destination is null before creation or load, and the exception is caught here so callers
		// get null instead.
		try {
			return this.Destination.getBlock();
		} catch (Exception e) {
			Logger.getLogger("minecraft.cutscene").log(Level.SEVERE,
					"[Cutscene] @ SignEditEffect : Could not get Block");
			return null;
		}
	}

}
