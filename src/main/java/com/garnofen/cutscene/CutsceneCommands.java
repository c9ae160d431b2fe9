/*
 * Carries out the cutscene plugin's text commands for player senders. These cover starting and
 * stopping playback, admin status and persistence actions, and editing scenes, their ordered
 * nodes, timed messages, animation settings and effects. Every action goes through the shared
 * CutscenePlugin in Plugin, which resolves scenes by name, tracks which players are in a cutscene,
 * and loads or saves all data. Each Run method branches on args[0], checks a permission with
 * hasPerm, then validates the argument count and each looked-up object in turn, and answers with a
 * prefixed chat line. Most editing branches end with SaveData, so stored data follows each edit. A
 * sender that is not a Player, or a first word no branch knows, yields false.
 */
package com.garnofen.cutscene;

import bColoredChat.util.bChat;

import java.util.LinkedList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CutsceneCommands {

	/**
	 * Shared plugin instance. All scene lookups, cutscene membership checks, effect presets,
	 * loading and saving go through it, and the editor changes its Clips list directly.
	 */
	CutscenePlugin Plugin;
	
	/**
	 * Only keeps the plugin reference; no other setup is done, so the handler can be used as soon
	 * as it is built.
	 */
	public CutsceneCommands(CutscenePlugin plug) {
		this.Plugin = plug;
	}
	
	/**
	 * Usage lines for /cutscene. The optional (Player) argument is the target form that
	 * RunCommandCutscene allows only with cutscene.admin.
	 */
	void ShowMainHelp(CommandSender sender)
	{
		sender.sendMessage(ChatColor.BLUE + "/cutscene start <Scene name> (Player)" + ChatColor.WHITE +" Start cutscene.");
		sender.sendMessage(ChatColor.BLUE + "/cutscene stop (Player)" + ChatColor.WHITE + " Stop cutscene.");
		sender.sendMessage(ChatColor.RED + "Editor commands: /cutsceneedit /cse");
		sender.sendMessage(ChatColor.RED + "Admin commands: /cutsceneadmin /csa");
	}
	
	/**
	 * Usage lines for the admin group; reload and forcesave correspond to LoadData and SaveData in
	 * RunCommandCutsceneAdmin.
	 */
	void ShowAdminHelp(CommandSender sender)
	{
		sender.sendMessage(ChatColor.BLUE + "/csa who" + ChatColor.WHITE +" List players in cutscenes.");
		sender.sendMessage(ChatColor.BLUE + "/csa reload" + ChatColor.WHITE +" Reload plugin.");
		sender.sendMessage(ChatColor.BLUE + "/csa forcesave" + ChatColor.WHITE +" Force saving of cutscene data.");
		sender.sendMessage(ChatColor.RED + "Main commands: /cutscene");
		sender.sendMessage(ChatColor.RED + "Editor commands: /cutsceneedit /cse");
	}
	
	/**
	 * Reused by "/cse help" with no topic word, which then appends the list of help topics.
	 */
	void ShowEditHelp(CommandSender sender)
	{
		sender.sendMessage(ChatColor.BLUE + "/cse resume <Scene name> <Scene node>" + ChatColor.WHITE +" Resume cutscene at a node.");
		sender.sendMessage(ChatColor.BLUE + "/cse tp <Scene name> <Point name>" + ChatColor.WHITE +" Teleport to a scene's teleport point.");
		sender.sendMessage(ChatColor.RED + "More commands: /cse help");
		sender.sendMessage(ChatColor.RED + "Main commands: /cutscene /cs");
		sender.sendMessage(ChatColor.RED + "Admin commands: /cutsceneadmin /csa");
	}
	
	/**
	 * Handles the main command group. "start" and "stop" act on the sender, or on another player
	 * when one more argument is given and the sender has cutscene.admin; "reload" reloads all
	 * data. It returns true once a branch has replied, while argument counts a branch does not
	 * handle, such as "start" with no scene, drop through to false. args[0] is read before any
	 * length check, so callers pass at least one argument.
	 */
	boolean RunCommandCutscene(CommandSender sender, Command command, String label, String[] args) {
        Player player = null;
		if (sender instanceof Player) {
			player = (Player) sender;
			
			//Main scene commands
			if(args[0].equalsIgnoreCase("start"))
			{
				// The base permission is checked before the argument count, so a sender without it
				// is refused even for a malformed command.
				if (!Plugin.hasPerm(player,"cutscene.user.start"))
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				// This check concerns the sender and comes before the three-argument branch, so a
				// sender already in a cutscene cannot start one for another player either.
				if(Plugin.IsClipped(player))
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fYou are already in a cutscene.");	
					return true;
				}
				
				
				if(args.length == 2)
				{
					String scene = args[1];
					Scene found = Plugin.GetScene(scene);
					if(found == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
						return true;
					}
					// Playback starts at node index 0, the first entry of the scene's Parts list.
					Plugin.Clip(player, found, 0);
					return true;
				}
				else if(args.length == 3)
				{
					// Naming a target needs cutscene.admin on top of the cutscene.user.start
					// already checked.
					if (!Plugin.hasPerm(player,"cutscene.admin"))
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
						return true;
					}
					String scene = args[1];
					Scene found = Plugin.GetScene(scene);
					if(found == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
						return true;
					}
					
					String tostart = args[2];
					// matchPlayer can return several players for a partial name; only the first
					// entry of the list is acted on.
					List<Player> pl = Plugin.getServer().matchPlayer(tostart);
					if(pl == null || pl.isEmpty())
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fPlayer not found.");	
						return true;
					}
					// Here membership is checked on the target, not the sender, before the target
					// is clipped.
					if(Plugin.IsClipped(pl.get(0)))
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fPlayer is already in a cutscene.");	
						return true;
					}
					
					// The confirmation goes to the sender before Clip runs; this code sends the
					// target no message.
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &f"
							+ pl.get(0).getName() + " has been sent to a cutscene.");	
					Plugin.Clip(pl.get(0), found, 0);
					return true;
				}
			}
			else if(args[0].equalsIgnoreCase("stop"))
			{
				if (!Plugin.hasPerm(player,"cutscene.user.stop"))
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				
				// With no target, a player in no cutscene is only told so.
				if(args.length == 1)
				{
					if(!Plugin.IsClipped(player)){
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fYou are not in a cutscene.");	
						return true;
					}
					// Every Unclip call in this class passes true; what the flag does is decided
					// inside Unclip.
					Plugin.Unclip(player, true);
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fCutscene stopped.");	
					return true;
				}
				else if(args.length == 2)
				{
					// Stopping someone else needs cutscene.admin in addition to the
					// cutscene.user.stop checked above.
					if(!Plugin.hasPerm(player,"cutscene.admin"))
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
						return true;
					}
					String tostop = args[1];
					
					List<Player> pl = Plugin.getServer().matchPlayer(tostop);
					if(pl == null || pl.isEmpty())
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fPlayer not found.");	
						return true;
					}
					if(!Plugin.IsClipped(pl.get(0)))
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fPlayer is not in a cutscene.");	
						return true;
					}
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &f"
							+ pl.get(0).getName() + " has been thrown out of a cutscene.");	
					Plugin.Unclip(pl.get(0), true);
					return true;
				}
			}
			else if(args[0].equalsIgnoreCase("reload"))
			{
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				// The same action as the admin group's reload; both need cutscene.admin.
				Plugin.LoadData();
				bChat.sendMessageToPlayer(player, "&9[Cutscene] &fReloaded.");	
				return true;
			}
		} //Player
		
		
		return false;
	}
	
	/**
	 * Handles the admin command group. "who" lists players currently in a cutscene, "stop" and
	 * "reload" repeat the main group's branches with the same permissions, and "forcesave" writes
	 * all data through SaveData. Non-player senders and unknown words return false.
	 */
	boolean RunCommandCutsceneAdmin(CommandSender sender, Command command, String label, String[] args) {
        Player player = null;
		if (sender instanceof Player) {
			player = (Player) sender;
			
			if(args[0].equalsIgnoreCase("who")){
				if(!Plugin.hasPerm(player,"cutscene.admin"))
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				bChat.sendMessageToPlayer(player, "&9[Cutscene] &fPlayers in cutscene:");	
				// Walks every online player and asks IsClipped for each, then GetClipPlayer
				// supplies the session state that the line is built from.
				for(Player pl : Plugin.getServer().getOnlinePlayers())
				{
					if(Plugin.IsClipped(pl)){
						ScenePlayer scn = Plugin.GetClipPlayer(pl);
						// Shows "name @ scene:node". The node is looked up by CurrentScenePart as
						// an index into the scene's Parts list; before the first node, "name @ scene".
						bChat.sendMessageToPlayer(player, "&c" + scn.PlayerName + " &e@ " + 
								scn.Scene.Name + (scn.CurrentScenePart >= 0 ? ":" + scn.Scene.Parts.get(scn.CurrentScenePart).Name : ""));
					}
				}
				return true;
			}
			else if(args[0].equalsIgnoreCase("stop"))
			{
				// Mirrors the main group's stop: stopping yourself needs cutscene.user.stop, and
				// naming a target also needs cutscene.admin.
				if (!Plugin.hasPerm(player,"cutscene.user.stop"))
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				
				if(args.length == 1)
				{
					if(!Plugin.IsClipped(player)){
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fYou are not in a cutscene.");	
						return true;
					}
					Plugin.Unclip(player, true);
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fCutscene stopped.");	
					return true;
				}
				else if(args.length == 2)
				{
					if(!Plugin.hasPerm(player,"cutscene.admin"))
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
						return true;
					}
					String tostop = args[1];
					
					List<Player> pl = Plugin.getServer().matchPlayer(tostop);
					if(pl == null || pl.isEmpty())
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fPlayer not found.");	
						return true;
					}
					if(!Plugin.IsClipped(pl.get(0)))
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fPlayer is not in a cutscene.");	
						return true;
					}
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &f"
							+ pl.get(0).getName() + " has been thrown out of a cutscene.");	
					Plugin.Unclip(pl.get(0), true);
					return true;
				}
			}
			else if(args[0].equalsIgnoreCase("reload"))
			{
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				Plugin.LoadData();
				bChat.sendMessageToPlayer(player, "&9[Cutscene] &fReloaded.");	
				return true;
			}
			else if(args[0].equalsIgnoreCase("forcesave"))
			{
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				// Writes the current in-memory data without changing it first.
				Plugin.SaveData();
				bChat.sendMessageToPlayer(player, "&9[Cutscene] &fData saved.");	
				return true;
			}
			
		} //Player
		
		return false;
	}
	
	/**
	 * Handles the editor command group. The first word picks a branch: help topics, scene and node
	 * editing, timed messages, playback from a node, animation settings, timeline views or
	 * effects. Only branches that end in their own return true report the command as handled.
	 * Branches that finish without one, such as create or add after success, reach the final
	 * return false.
	 */
	boolean RunCommandCutsceneEditor(CommandSender sender, Command command, String label, String[] args) {
        Player player = null;
		if (sender instanceof Player) {
			player = (Player) sender;
			
			if(args[0].equalsIgnoreCase("help")){
				// Without exactly one topic word, the general editor help and the topic list are
				// shown. An unrecognised topic matches no case, sends nothing and still returns
				// true.
				if(args.length!=2){
					ShowEditHelp(sender);
					bChat.sendMessageToPlayer(player, "&9/cse help scenes");
					bChat.sendMessageToPlayer(player, "&9/cse help messages");
					bChat.sendMessageToPlayer(player, "&9/cse help effects");
					bChat.sendMessageToPlayer(player, "&9/cse help animations");
					bChat.sendMessageToPlayer(player, "&9/cse help timeline");
					return true;
				}
				if(args[1].equalsIgnoreCase("scenes")){
					sender.sendMessage(ChatColor.WHITE + "---- Scene/Scene node commands");
					sender.sendMessage(ChatColor.BLUE + "/cse list (Scene name)" + ChatColor.WHITE +" List scenes/teleport points");
					sender.sendMessage(ChatColor.BLUE + "/cse create <Scene name>" + ChatColor.WHITE +" Create a scene.");
					sender.sendMessage(ChatColor.BLUE + "/cse remove <Scene name> (Scene node)" + ChatColor.WHITE +" Remove a scene/node.");
					sender.sendMessage(ChatColor.BLUE + "/cse add <Scene name> (Node name) <Delay>" + ChatColor.WHITE +" Add a teleport point to a scene.");
					sender.sendMessage(ChatColor.BLUE + "/cse edit <Scene name> <Node name> (Delay)" + ChatColor.WHITE +" Edit a teleport point.");
					sender.sendMessage(ChatColor.BLUE + "/cse setdelay <Scene name> <Node name> <Delay>" + ChatColor.WHITE +" Set the delay.");
					sender.sendMessage(ChatColor.BLUE + "/cse move <Scene name> <Node name> <before|after> <Other node name>" + ChatColor.WHITE +" Moves a scene node before/after another scene node.");
				}
				else if(args[1].equalsIgnoreCase("messages")){
					sender.sendMessage(ChatColor.WHITE + "---- Message commands");
					sender.sendMessage(ChatColor.BLUE + "/cse listmessages <Scene name> <Point name>" + ChatColor.WHITE +" List messages of a scene node with their IDs");
					sender.sendMessage(ChatColor.BLUE + "/cse addmessage <Scene name> <Point name> <Time> <Text>" + ChatColor.WHITE +" Add a message to a teleport point. It will be shown at the relative time (from 0 to 1).");
					sender.sendMessage(ChatColor.BLUE + "/cse removemessage <Scene name> <Point name> <Message ID>" + ChatColor.WHITE +" Remove message with the given ID.");
					sender.sendMessage(ChatColor.BLUE + "/cse concatmessage <Scene name> <Point name> <Message ID> <Text>" + ChatColor.WHITE +" Adds text to the given message. Use &s as space, if you want to start with a space.");
					sender.sendMessage(ChatColor.BLUE + "/cse move <Scene name> <Point name> <Message ID> <Time>" + ChatColor.WHITE +" Move a message to another time.");
					sender.sendMessage(ChatColor.BLUE + "/cse clearmessages <Scene name> <Point name> <Text>" + ChatColor.WHITE +" Clear messages of a teleport point.");
				}
				else if(args[1].equalsIgnoreCase("effects")){
					sender.sendMessage(ChatColor.WHITE + "---- Effect Commands");
					sender.sendMessage(ChatColor.BLUE + "/cse effect" + ChatColor.WHITE +" List all available effects");
					sender.sendMessage(ChatColor.BLUE + "/cse effect add <Scene name> <Point name> <Time> <Effect> (Effect params)" + ChatColor.WHITE +" Add an effect to a scene node. Effect params can be different from effect to effect.");
					sender.sendMessage(ChatColor.BLUE + "/cse effect move <Scene name> <Point name> <Effect ID> <Time>" + ChatColor.WHITE +" Move an effect to a time. Effect params can be different from effect to effect.");
					sender.sendMessage(ChatColor.BLUE + "/cse effect move <Scene name> <Point name> <Effect ID> <before|after> <Other Effect ID>" + ChatColor.WHITE +" Move an effect before/after another effect");
					sender.sendMessage(ChatColor.BLUE + "/cse effect remove <Scene name> <Point name> <Effect ID> (Effect params)" + ChatColor.WHITE +" Remove an effect from a scene node. Effect params can be different from effect to effect.");
					sender.sendMessage(ChatColor.BLUE + "/cse effect edit <Scene name> <Point name> <Effect ID> (Effect params)" + ChatColor.WHITE +" Edit an effect with different effect ids.");
					sender.sendMessage(ChatColor.BLUE + "/cse effect help <Effect>" + ChatColor.WHITE +" Show effect help.");
					
					bChat.sendMessageToPlayer(player, "&4Use /cse timeline commands to lookup effect ids.");
				}
				else if(args[1].equalsIgnoreCase("animations")){
					sender.sendMessage(ChatColor.WHITE + "---- Animation Commands");
					sender.sendMessage(ChatColor.BLUE + "/cse animation type <Scene Name> <Point Name> <MoveLine|Teleport>" + ChatColor.WHITE +" Set the animation type to linear moving (MoveLine) or just teleporting.");
					sender.sendMessage(ChatColor.BLUE + "/cse animation yawpitch <Scene Name> <Point Name> <Start time> <End time>" + ChatColor.WHITE +" Set the begin and end of changing the yaw and pitch (Direction, the player is looking). Relative values from 0 to 1!");

				}
				else if(args[1].equalsIgnoreCase("timeline")){
					sender.sendMessage(ChatColor.WHITE + "---- Timeline Commands");
					sender.sendMessage(ChatColor.BLUE + "/cse timeline <Scene Name> (Point Name) (Effect)" + ChatColor.WHITE +" Show a timeline of the scene/scene node. You can also filter out effects.");
				}
				return true;
			}
			
			// A name that GetScene already resolves is refused, so no two scenes share a name that
			// lookup would match.
			if(args[0].equalsIgnoreCase("create")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				if(args.length != 2){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				Scene found = Plugin.GetScene(args[1]);
				if(found != null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene is already existing.");	
					return true;
				}
				// The new scene is appended to Plugin.Clips and saved at once.
				Scene scn = new Scene(Plugin);
				scn.Name = args[1];
				Plugin.Clips.add(scn);
				Plugin.SaveData();	
				bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene created.");	
			}
			else if(args[0].equalsIgnoreCase("add")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				// Two forms are accepted. "add <scene> <delay>" names the node automatically and
				// "add <scene> <name> <delay>" uses the given name; in both the delay is the last
				// argument.
				if(args.length != 3 && args.length!=4){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				Scene found = Plugin.GetScene(args[1]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}

				String PointName = "";
				int Delay = 0;
				if(args.length == 4){
					PointName = args[2];
				}
				else
				{
					// Automatic names use the current node count, so a scene holding 2 nodes gets
					// "point2". After removals or renames that name may already exist, and the
					// getPart check below then reports a duplicate.
					PointName = "point" + found.Parts.size();
				}
				if(found.getPart(PointName) != null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node already existing.");	
					return true;
				}
				// Parse failures, such as "abc" or a value beyond int range, are sent back to the
				// player as the exception text.
				try
				{
					if(args.length == 4){
						Delay = Integer.parseInt(args[3]);
					}
					else{
						Delay = Integer.parseInt(args[2]);
					}
				}
				catch(Exception e){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &f" + e.toString());	
					return true;
				}
				
				// Zero and negative delays are rejected here; edit and setdelay apply their own
				// rules.
				if(Delay <=0)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fDelay should be larger than zero!");
					return true;
				}
				
				// The node takes the player's current location as its destination, links back to
				// its scene through Parent, and is appended at the end of the playback order.
				ScenePart part = new ScenePart();
				part.Parent = found;
				part.Name = PointName;
				part.WaitToNextScene = Delay;
				part.Destination = player.getLocation();
				found.Parts.add(part);
				Plugin.SaveData();	
				bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene part \"" + PointName + "\" @ " 
						+ part.Destination + " with " + Delay + "s delay added!");	
			}
			else if(args[0].equalsIgnoreCase("edit")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				// Edit always moves the node to the player's current location; the optional fourth
				// argument also changes the delay.
				if(args.length != 4 && args.length!=3){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				Scene found = Plugin.GetScene(args[1]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}

				ScenePart part = found.getPart(args[2]);
				if(part == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
					return true;
				}
				
				// -1 marks "no delay given". With the test below, only a positive parsed value
				// replaces the delay, so "edit s n 0" moves the node but keeps its old delay.
				int Delay = -1;
				if(args.length == 4){
					try
					{
						Delay = Integer.parseInt(args[3]);
					}
					catch(Exception e){
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &f" + e.toString());	
						return true;
					}
				}
				
				if(Delay > 0)
				{
					part.WaitToNextScene = Delay;
				}
				part.Destination = player.getLocation();
				Plugin.SaveData();	
				bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene part \"" + part.Name + "\" edited to @ " 
						+ part.Destination + " with " + part.WaitToNextScene + "s delay!");	
			}
			else if(args[0].equalsIgnoreCase("remove")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				if(args.length != 2 && args.length != 3){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				Scene found = Plugin.GetScene(args[1]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}
				
				// Three arguments remove one node from the scene and two remove the whole scene
				// from Plugin.Clips. Either way, the change is saved afterwards.
				if(args.length==3){
					ScenePart part = found.getPart(args[2]);
					if(part == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
						return true;
					}
					found.Parts.remove(part);
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene part \"" + part.Name + "\" removed!");	
				}
				else
				{
					Plugin.Clips.remove(found);
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene \"" + found.Name + "\" removed!");	
				}
				Plugin.SaveData();	
			}
			else if(args[0].equalsIgnoreCase("setdelay")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				if(args.length != 4){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				Scene found = Plugin.GetScene(args[1]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}

				ScenePart part = found.getPart(args[2]);
				if(part == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
					return true;
				}
				
				// The count check above guarantees four arguments, so the delay is always parsed
				// here. Unlike add, any int is stored, including 0 and negatives, except that -1
				// leaves the delay unchanged while the reply still reports -1.
				int Delay = -1;
				if(args.length == 4)
				{
					try
					{
						Delay = Integer.parseInt(args[3]);
					}
					catch(Exception e){
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &f" + e.toString());	
						return true;
					}
				}
				
				if(Delay != -1){
					part.WaitToNextScene = Delay;
				}
				Plugin.SaveData();	
				bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene part \"" + part.Name + "\"'s delay set to " 
						+ Delay);	
			}
			else if(args[0].equalsIgnoreCase("tp")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				if(args.length!=3)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				Scene found = Plugin.GetScene(args[1]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}

				ScenePart part = found.getPart(args[2]);
				if(part == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
					return true;
				}
				// Teleports straight to the stored destination. It does not call Clip, so no
				// playback starts and the player is not marked as in a cutscene.
				player.teleport(part.Destination);
				bChat.sendMessageToPlayer(player, "&9[Cutscene] &fTeleported to " + found.Name + ":" + part.Name);
			}
			else if(args[0].equalsIgnoreCase("list")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				
				// With a scene name the branch hands over to the timeline view; without one it
				// lists all scene names.
				if(args.length>2)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				if(args.length==2)
				{
					Scene found = Plugin.GetScene(args[1]);
					if(found == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
						return true;
					}
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fPlease use /cse timeline <Scene>");
					// Re-enters this method with args ["timeline", name], as if the player had
					// typed "/cse timeline <name>". Splitting on spaces yields exactly two
					// elements because the name came from a single argument. The nested call's
					// return value is discarded.
					RunCommandCutsceneEditor(sender, command, "/cse", ("timeline "+args[1]).split(" "));
					return true;
				}
					
				bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScenes: ");
				// Builds one line that keeps a trailing separator, so scenes "a" and "b" give "a,
				// b, ". With no scenes an empty line is sent.
				String line = "";
				for(Scene sc : Plugin.Clips)
				{
					line += sc.Name + ", ";
				}
				bChat.sendMessageToPlayer(player, line);
			}
			else if(args[0].equalsIgnoreCase("move")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				if(args.length!=5)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				Scene found = Plugin.GetScene(args[1]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}
				
				// Reorders nodes within the scene's Parts list, which is the playback order. Both
				// nodes must exist in the same scene and must differ.
				ScenePart part = found.getPart(args[2]);
				if(part == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
					return true;
				}
				
				String action = args[3];
				if(action.equalsIgnoreCase("before") || action.equalsIgnoreCase("after")){}
				else{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fUnknown action. Only before or after are allowed.");
					return true;
				}
				
				ScenePart otherpart = found.getPart(args[4]);
				if(otherpart == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fOther Scene node not found.");	
					return true;
				}
				if(otherpart == part)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fA node cannot be moved before or after itself.");	
					return true;
				}
				
				// Removing the node first shifts later indices, so indexOf is read after the
				// removal. Example with [A, B, C], moving C before A: removal gives [A, B], A is
				// at 0, and inserting there gives [C, A, B].
				if(action.equalsIgnoreCase("before")){
					found.Parts.remove(part);
					found.Parts.add(found.Parts.indexOf(otherpart), part);
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fSuccessfuly moved " + part.Name 
							+ " before " + otherpart.Name);	
				}
				else if(action.equalsIgnoreCase("after")){
					// Example with [A, B, C], moving A after B: removal gives [B, C], B is not
					// last, so A goes to index 1, giving [B, A, C]. Moving A after C instead takes
					// the append path and gives [B, C, A].
					found.Parts.remove(part);
					// If the other node is now last, the moved node is appended. Otherwise it is
					// inserted at the other node's index + 1.
					if(found.Parts.getLast() != otherpart){
						found.Parts.add(found.Parts.indexOf(otherpart)+1,part);
					}
					else
					{
						found.Parts.add(part);
					}
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fSuccessfuly moved " + part.Name 
							+ " after " + otherpart.Name);	
				}
				Plugin.SaveData();
			}
			else if(args[0].equalsIgnoreCase("addmessage")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				// At least five words are required, so the message text holds at least one word.
				if(args.length<=4){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				Scene found = Plugin.GetScene(args[1]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}
				
				ScenePart part = found.getPart(args[2]);
				if(part == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
					return true;
				}
				
				// The time is the relative time from 0 to 1 described in the help text, and both
				// ends are allowed.
				String timeText = args[3];
				float time = 0;
				try
				{
					time = Float.parseFloat(timeText);
				}
				catch(Exception e)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &4" + e.toString());	
					return true;
				}
				
				if(time < 0 || time > 1)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fTime have to be between 0 and 1.");	
					return true;
				}
				
				// Words from index 4 on are joined with single spaces and trimmed, so the stored
				// text cannot start or end with a space; concatmessage offers &s for a leading
				// space.
				String term = "";
				for(int i = 4;i<args.length;i++)
				{
					term+=args[i] + " ";
				}
				term = term.trim();
				
				// Messages maps a float time to a list, so several messages can share one time,
				// and a second message at 0.5 is appended after the first. Inputs such as "0.5"
				// and "0.50" parse to the same float key.
				if(part.Messages.containsKey(time))
				{
					part.Messages.get(time).add(term);
				}
				else
				{
					List<String> newMessages = new LinkedList<String>();
					newMessages.add(term);
					part.Messages.put(time, newMessages);
				}
				bChat.sendMessageToPlayer(player, "&9[Cutscene] &fAdded message to " + found.Name 
						+ ":" + part.Name + " @ "+time);
				
				Plugin.SaveData();
				return true;
			}
			else if(args[0].equalsIgnoreCase("concatmessage")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				if(args.length<=4){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				Scene found = Plugin.GetScene(args[1]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}
				
				ScenePart part = found.getPart(args[2]);
				if(part == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
					return true;
				}
				
				// The ID goes to ConcatMessageAt, and a false result is reported as an unknown ID.
				String idText = args[3];
				int id = 0;
				try
				{
					id = Integer.parseInt(idText);
				}
				catch(Exception e)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &4" + e.toString());	
					return true;
				}
				
				String term = "";
				for(int i = 4;i<args.length;i++)
				{
					term+=args[i] + " ";
				}
				term = term.trim();
				// &s is replaced after trimming, so "&shello" keeps a leading space that trim
				// would otherwise have removed. Any "&s" elsewhere in the text also becomes a
				// space.
				term = term.replace("&s", " ");
				
				if(part.ConcatMessageAt(id,term))
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fAdded text to a message.");
				}
				else
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fA message with that id does not exist!");
				}
				
				// SaveData runs even when the ID was not found.
				Plugin.SaveData();
				return true;
			}
			else if(args[0].equalsIgnoreCase("clearmessages")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				// Exactly three arguments are needed, and every message at every time of the node
				// is cleared.
				if(args.length!=3){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				Scene found = Plugin.GetScene(args[1]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}
				
				ScenePart part = found.getPart(args[2]);
				if(part == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
					return true;
				}
				
				part.Messages.clear();
				bChat.sendMessageToPlayer(player, "&9[Cutscene] &fCleared messages of " + found.Name
						+ ":" + part.Name);
					
				Plugin.SaveData();
			}
			else if(args[0].equalsIgnoreCase("listmessages")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				if(args.length!=3){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				Scene found = Plugin.GetScene(args[1]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}
				
				ScenePart part = found.getPart(args[2]);
				if(part == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
					return true;
				}
				
				// IDs count across all times in the key order of Messages, then in list order
				// within each time. A message longer than 20 characters is cut to its first 20
				// plus " [...]", so a 25-character text shows 20 of them.
				int id = 0;
				for(float key : part.Messages.keySet())
				{
					for(String msg : part.Messages.get(key))
					{
						String shortened = msg;
						if(msg.length() > 20)
						{
							shortened = shortened.subSequence(0, 20) + " [...]";
						}
						shortened = shortened + " &9@ " + key;
						bChat.sendMessageToPlayer(player, "&9[&6" + id + "&9] &f" + shortened);
						id++;
					}
				}
				return true;
			}
			else if(args[0].equalsIgnoreCase("removemessage")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				if(args.length!=4){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				Scene found = Plugin.GetScene(args[1]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}
				
				ScenePart part = found.getPart(args[2]);
				if(part == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
					return true;
				}
				
				// The parsed ID goes to RemoveMessageAt, and a false result is reported as an
				// unknown ID. SaveData runs either way.
				int id = 0;
				try
				{
					id = Integer.parseInt(args[3]);
				}
				catch(Exception e)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &4" + e.toString());	
					return true;
				}
				
				if(part.RemoveMessageAt(id))
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fSuccessfuly removed message");
				}
				else{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fA message with that id does not exist!");
				}
				Plugin.SaveData();
				return true;
			}
			else if(args[0].equalsIgnoreCase("movemessage")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				if(args.length!=5){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				Scene found = Plugin.GetScene(args[1]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}
				
				ScenePart part = found.getPart(args[2]);
				if(part == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
					return true;
				}
				
				int id = 0;
				try
				{
					id = Integer.parseInt(args[3]);
				}
				catch(Exception e)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &4" + e.toString());	
					return true;
				}
				
				float time = 0;
				try
				{
					time = Float.parseFloat(args[4]);
				}
				catch(Exception e)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &4" + e.toString());	
					return true;
				}
				
				// The same 0 to 1 inclusive range as addmessage.
				if(time < 0 || time > 1)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fTime have to be between 0 and 1.");	
					return true;
				}
				
				if(part.MoveMessageTo(id, time))
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fSuccessfuly moved message");
				}
				else{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fA message with that id does not exist!");
				}
				
				Plugin.SaveData();
				return true;
			}
			else if(args[0].equalsIgnoreCase("resume")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				// The notice does not end the command, so with valid arguments Clip is still
				// called for a player already in a cutscene.
				if(Plugin.IsClipped(player)){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fYou are already in a cutscene.");	
				}
				if(args.length!=3){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				Scene found = Plugin.GetScene(args[1]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}
				
				ScenePart part = found.getPart(args[2]);
				if(part == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
					return true;
				}
				// Playback starts at the node's position in Parts, the same kind of index that
				// "start" passes as 0 for the first node.
				Plugin.Clip(player, found, found.Parts.indexOf(part));
			}
			else if(args[0].equalsIgnoreCase("animation")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				// The subfunction comes first, then scene and node, as in "animation type <scene>
				// <node> <type>". Scene and node are looked up before the subfunction is checked,
				// so an unknown subfunction with a missing scene reports the scene.
				if(args.length<4){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				Scene found = Plugin.GetScene(args[2]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}
				
				ScenePart part = found.getPart(args[3]);
				if(part == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
					return true;
				}
				
				String subfunction = args[1];

				if(subfunction.equalsIgnoreCase("type")){
					if(args.length != 5)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
						return true;
					}
					String type = args[4];
					
					try{
						// valueOf needs the exact constant name, case included, such as "MoveLine"
						// or "Teleport". Any other text throws and is answered with the allowed
						// list, leaving the type unchanged and unsaved.
						part.Type = ScenePartType.valueOf(type);
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fAnimation type set.");	
						Plugin.SaveData();
					}
					catch(Exception e){
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fUnknown animation type. Allowed: Teleport, MoveLine");
					}
				}
				else if(subfunction.equalsIgnoreCase("yawpitch")){
					if(args.length != 6)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
						return true;
					}
					// Both times are relative to the node, from 0 to 1, and the start must not
					// exceed the end; equal values are accepted. For example, 0.2 and 0.8 are
					// stored as given, while 0.8 and 0.2 are refused.
					float starttime = 0;
					float endtime = 0;
					try
					{
						starttime = Float.parseFloat(args[4]);
						endtime = Float.parseFloat(args[5]);
					}
					catch(Exception e){
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &f" + e.toString());
						return true;
					}
					
					if(starttime < 0 || starttime > 1)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fOnly values between 0 and 1 are allowed!");
						return true;
					}
					if(endtime < 0 || endtime > 1)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fOnly values between 0 and 1 are allowed!");
						return true;
					}
					
					if(starttime > endtime)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fStarttime have to be smaller or equal than Endtime!");
						return true;
					}
					
					part.Anim_StartYawPitch = starttime;
					part.Anim_EndYawPitch = endtime;
					Plugin.SaveData();
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fStart and endtime of animation set!");
				}
				else{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fUnknown subfunction.");	
					return true;
				}
			}
			else if(args[0].equalsIgnoreCase("timeline")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				// Three forms are accepted. Scene alone shows the node chain, scene and node show
				// message and effect bars, and a fourth word filters to messages or to one effect.
				// Five or more arguments match no form and end at the final return false.
				if(args.length<2){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
					return true;
				}
				
				Scene found = Plugin.GetScene(args[1]);
				if(found == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
					return true;
				}
				
				if(args.length==2)
				{
					String line = "";
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScenes nodes of " + found.Name);
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fLength of this scene: " 
							+ found.getLength() + "s");
					bChat.sendMessageToPlayer(player, "&9------");
					// Builds one line for the whole chain. A Teleport node prints its delay before
					// its name, a MoveLine node prints the delay on the arrow to the next node,
					// and no arrow follows the last node. Example: A (Teleport, 5) then B
					// (MoveLine, 3) gives "&a[5s]&bA &c-> &6B". A node of any other type adds
					// nothing.
					for(int i = 0;i<found.Parts.size();i++){
						ScenePart current = found.Parts.get(i);
						ScenePart next = i + 1 < found.Parts.size() ? found.Parts.get(i + 1) : null;
						if(current.Type == ScenePartType.Teleport)
						{
							line+="&a[" + current.WaitToNextScene + "s]&b" + current.Name;
							if(next!=null){
								line+=" &c-> ";
							}
						}
						else if(current.Type == ScenePartType.MoveLine)
						{
							line+="&6" + current.Name;
							if(next!=null){
								line+=" &e-&6[" + current.WaitToNextScene + "s]&e-> ";
							}
						}	
					}
					bChat.sendMessageToPlayer(player, line);
					return true;
				}
				
				ScenePart part = found.getPart(args[2]);
				if(part == null)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
					return true;
				}
				
				if(args.length==3){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fTimeline of scene node " + part.Name
							+ " in " + found.Name);
					bChat.sendMessageToPlayer(player, "&9------");
					
					String tosend = "&bMessages: &60s &9";
					// Draws 20 slots for times 0/19 through 19/19, so the first slot is 0 and the
					// last is exactly 1. Each slot passes its own sample and the previous one to
					// CanSendMessages. For slot 0 the previous value is -1/19, about -0.053, so
					// the first window starts below 0.
					for(int i = 0;i<20;i++){
						float lastreltime = (i-1)/19f;
						float currtime = i/19f;
						if(part.CanSendMessages(currtime, lastreltime) == true)
						{
							tosend+="&a[*]&9";
						}
						else
						{
							tosend+="-";
						}
					}
					// The bar runs from the "0s" label at its start to the node's delay in seconds
					// at its end.
					tosend+="&9> &6" + part.WaitToNextScene + "s";
					bChat.sendMessageToPlayer(player, tosend);
					
					// One bar is drawn per registered effect, and only for effects the node has by
					// name.
					for(SceneEffect preset : Plugin.RegisteredEffects)
					{
						if(part.HasEffect(preset.EffectName)){
							String tosend1 = "&3" + preset.EffectName + ": &60s &9";
							// Global effects are drawn filled across all 20 slots; effect add
							// stores them at time -1 rather than at a point on this scale.
							if(preset.IsGlobal){
								for(int i = 0;i<20;i++){
									tosend1+= "&e*&9";
								}
							}
							else{
								for(int i = 0;i<20;i++){
									float lastreltime = (i-1)/19f;
									float currtime = i/19f;
									if(part.HasEffect(currtime,lastreltime,preset.EffectName) == true)
									{
										tosend1+="&a[*]&9";
									}
									else
									{
										tosend1+="-";
									}
								}
							}
							tosend1+="&9> &6" + part.WaitToNextScene + "s";
							bChat.sendMessageToPlayer(player, tosend1);
						}
					}
					return true;
				}
				else if(args.length == 4)
				{
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fEffect Timeline of scene node " + part.Name
							+ " in " + found.Name);
					bChat.sendMessageToPlayer(player, "&9------");

					if(args[3].equalsIgnoreCase("messages")){
						String tosend = "&bMessages: &60s &9";
						for(int i = 0;i<20;i++){
							float lastreltime = (i-1)/19f;
							float currtime = i/19f;
							if(part.CanSendMessages(currtime, lastreltime) == true)
							{
								tosend+="&a[*]&9";
							}
							else
							{
								tosend+="-";
							}
						}
						tosend+="&9> &6" + part.WaitToNextScene + "s";
						bChat.sendMessageToPlayer(player, tosend);
						// IDs count every message in the key order of Messages and in list order
						// within each time, the same numbering listmessages prints. Texts over 20
						// characters show their first 20 followed by " [...]".
						int mid = 0;
						for(float key : part.Messages.keySet()){
							for(String msg : part.Messages.get(key))
							{
								String send = "&9[ID:&6" + mid + "&9 @ &6" + key + "&9] &f";
								if(msg.length() <= 20)
								{
									send += msg;
								}
								else
								{
									send += msg.substring(0, 20) + "&9 [...]";
								}
								bChat.sendMessageToPlayer(player, send);
								mid++;
							}
						}
						// When 15 or more entries were listed, the bar is sent again so it also
						// appears below the list.
						if(mid>=15)
						{
							bChat.sendMessageToPlayer(player, tosend);
						}
						return true;
					}
					else
					{
						// Any fourth word other than "messages" is treated as an effect name and
						// resolved through the registered presets.
						SceneEffect effect = Plugin.GetEffectPreset(args[3]);
						if(effect == null)
						{
							bChat.sendMessageToPlayer(player, "&9[Cutscene] &fEffect not found.");
							return true;
						}

						String tosend = "&3" + effect.EffectName + ": &60s &9";
						// A global effect is drawn full or empty across all 20 slots, depending
						// only on whether the node has it.
						if(effect.IsGlobal){
							boolean has = part.HasEffect(effect.EffectName);
							for(int i = 0;i<20;i++){
								if(has){
									tosend+="&e*&9";
								}
								else
								{
									tosend+="-";
								}
							}
						}
						else
						{
							for(int i = 0;i<20;i++){
								float lastreltime = (i-1)/19f;
								float currtime = i/19f;
								if(part.HasEffect(currtime, lastreltime, effect.EffectName) == true)
								{
									tosend+="&a[*]&9";
								}
								else
								{
									tosend+="-";
								}
							}
						}
						tosend+="&9> &6" + part.WaitToNextScene + "s";
						bChat.sendMessageToPlayer(player, tosend);
						// mid advances for every effect of the node, matching or not. The printed
						// ID is therefore the position among all the node's effects in the key
						// order of Effects, and the repeat check below counts all effects, not
						// only the listed ones.
						int mid = 0;
						for(float key : part.Effects.keySet()){
							for(SceneEffect eff : part.Effects.get(key))
							{
								if(eff.EffectName.equalsIgnoreCase(effect.EffectName)){
									String send = "&9[ID:&6" + mid + "&9 @ &6" + key + "&9] &f";
									send+=eff.getTimelineInfo();
									bChat.sendMessageToPlayer(player, send);
								}
								mid++;
							}
						}
						if(mid>=15)
						{
							bChat.sendMessageToPlayer(player, tosend);
						}
						return true;
					}
				}
			}
			else if(args[0].equalsIgnoreCase("effect")){
				if(!Plugin.hasPerm(player,"cutscene.admin")){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fNo permission.");	
					return true;
				}
				
				// With no further word the available effects are listed, starting with a fixed
				// entry for messages, which the message commands handle rather than a registered
				// effect.
				if(args.length==1){
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fAvailable effects:");
					bChat.sendMessageToPlayer(player, "&9 - &bMessages &f: Send messages to a player. (Not in effect API!)");
					for(SceneEffect eff : Plugin.RegisteredEffects)
					{
						if(!eff.IsGlobal){
							bChat.sendMessageToPlayer(player, "&9 - &b" + eff.EffectName 
									+ " &f: " + eff.getDescription());
						}
						else
						{
							bChat.sendMessageToPlayer(player, "&9 - &e[Global] &b" + eff.EffectName
									+ " &f: " + eff.getDescription());
						}	
					}
					return true;
				}
				else if(args[1].equalsIgnoreCase("help")){
					if(args.length!=3){
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
						return true;
					}
					
					SceneEffect preset = Plugin.GetEffectPreset(args[2]);
					if(preset == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fEffect not found. List them with &4/cse effect");
						return true;
					}
					
					// OnHelpCommand receives null, not an empty array, when no words follow the
					// effect name.
					String[] cmdargs = null;
					if(args.length>3){
						cmdargs = new String[args.length - 3];
						for(int i = 3; i<args.length; i++)
						{
							cmdargs[i-3] = args[i];
						}
					}
					preset.OnHelpCommand(player, cmdargs);
				}
				else if(args[1].equalsIgnoreCase("add")){
					// The layout is "effect add <scene> <node> <time> <effect> [params...]", so at
					// least six words are needed.
					if(args.length<6){
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
						return true;
					}
					
					Scene found = Plugin.GetScene(args[2]);
					if(found == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
						return true;
					}
					
					ScenePart part = found.getPart(args[3]);
					if(part == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
						return true;
					}
					
					String timeText = args[4];
					float time = 0;
					try
					{
						time = Float.parseFloat(timeText);
					}
					catch(Exception e)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &4" + e.toString());	
						return true;
					}
					
					if(time < 0 || time > 1)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fTime have to be between 0 and 1.");	
						return true;
					}
					
					SceneEffect preset = Plugin.GetEffectPreset(args[5]);
					if(preset == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fEffect not found. List them with &4/cse effect");
						return true;
					}
					

					// Global effects are not tied to a point in the node, so their time is stored
					// as -1 whatever was typed. The typed time must still have passed the 0 to 1
					// check above.
					if(preset.IsGlobal)
					{
						time = -1;
					}
					
					// Words after the effect name become the effect's own parameters. With 8
					// words, cmdargs holds args[6] and args[7]; with none it stays null and
					// OnCreateCommand is passed null.
					String[] cmdargs = null;
					if(args.length>6){
						cmdargs = new String[args.length - 6];
						for(int i = 6; i<args.length; i++)
						{
							cmdargs[i-6] = args[i];
						}
					}
					// The instance from CreateEffect, not the shared preset, receives the
					// parameters. It is stored with AddEffect only when OnCreateCommand returns
					// true; otherwise "Error!" is sent and nothing is saved.
					SceneEffect cloned = part.CreateEffect(preset);
					if(cloned.OnCreateCommand(player, found, part, cmdargs)){
						part.AddEffect(cloned, time);
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fEffect added.");
						// Issues the timeline command through the player's chat, so the node's
						// updated timeline for this effect is shown right away.
						player.chat("/cse timeline " + found.Name + " " 
								+ part.Name + " " + cloned.EffectName);
						Plugin.SaveData();
						return true;
					}
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fError!");
					return true;
				}
				else if(args[1].equalsIgnoreCase("remove")){
					if(args.length<5){
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
						return true;
					}
					
					Scene found = Plugin.GetScene(args[2]);
					if(found == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
						return true;
					}

					ScenePart part = found.getPart(args[3]);
					if(part == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
						return true;
					}
					
					// The ID is resolved by GetEffect, and null means the node has no such effect.
					// Remaining words go to the effect's OnRemoveCommand, which decides whether
					// removal goes ahead.
					int eid = 0;
					try
					{
						eid = Integer.parseInt(args[4]);
					}
					catch(Exception e)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &f" + e.toString());	
						return true;
					}
					
					SceneEffect effect = part.GetEffect(eid);
					if(effect == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fThere's no effect with that ID.");	
						return true;
					}
					
					String[] cmdargs = null;
					if(args.length>5){
						cmdargs = new String[args.length - 5];
						for(int i = 5; i<args.length; i++)
						{
							cmdargs[i-5] = args[i];
						}
					}
					
					// The effect is removed, the timeline shown and data saved only when the
					// effect's own handler returns true.
					if(effect.OnRemoveCommand(player, found, part, cmdargs)){
						part.RemoveEffect(effect);
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fEffect removed.");
						player.chat("/cse timeline " + found.Name + " " 
								+ part.Name + " " + effect.EffectName);
						Plugin.SaveData();
						return true;
					}
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fError!");
					return true;
				}
				else if(args[1].equalsIgnoreCase("move")){
					// Six words move the effect to a relative time; seven move it before or after
					// another effect given by ID.
					if(args.length != 6 && args.length != 7){
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
						return true;
					}
					
					Scene found = Plugin.GetScene(args[2]);
					if(found == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
						return true;
					}

					ScenePart part = found.getPart(args[3]);
					if(part == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
						return true;
					}
					
					int eid = 0;
					try
					{
						eid = Integer.parseInt(args[4]);
					}
					catch(Exception e)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &f" + e.toString());	
						return true;
					}
					
					SceneEffect effect = part.GetEffect(eid);
					if(effect == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fThere's no effect with that ID.");	
						return true;
					}
					
					// Global effects have no place on the time scale, so they cannot be moved.
					if(effect.IsGlobal)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fThis effect is global. It cannot be moved.");	
						return true;
					}
					
					if(args.length == 6)
					{
						String timeText = args[5];
						float time = 0;
						try
						{
							time = Float.parseFloat(timeText);
						}
						catch(Exception e)
						{
							bChat.sendMessageToPlayer(player, "&9[Cutscene] &4" + e.toString());	
							return true;
						}
						
						if(time < 0 || time > 1)
						{
							bChat.sendMessageToPlayer(player, "&9[Cutscene] &fTime have to be between 0 and 1.");	
							return true;
						}
						
						// MoveEffectTo's return value is not read; the earlier GetEffect test
						// guards the ID.
						part.MoveEffectTo(eid, time);
					}
					else
					{
						String function = args[5];
						if(function.equalsIgnoreCase("after") || function.equalsIgnoreCase("before")){}
						else
						{
							bChat.sendMessageToPlayer(player, "&9[Cutscene] &fInvalid function.");	
							return true;
						}
						
						int otherEid = 0;
						try
						{
							otherEid = Integer.parseInt(args[6]);
						}
						catch(Exception e)
						{
							bChat.sendMessageToPlayer(player, "&9[Cutscene] &f" + e.toString());	
							return true;
						}
						
						// The other ID must resolve too. The move calls return nothing that is
						// read here, so every path that reaches them gets the same "Effect moved."
						// reply.
						if(part.GetEffect(otherEid) == null)
						{
							bChat.sendMessageToPlayer(player, "&9[Cutscene] &fThere's no effect with that ID.");	
							return true;
						}
						
						if(function.equalsIgnoreCase("before"))
						{
							part.MoveEffectBefore(eid, otherEid);
						}
						else
						{
							part.MoveEffectAfter(eid, otherEid);
						}
					}
					
					bChat.sendMessageToPlayer(player, "&9[Cutscene] &fEffect moved.");
					player.chat("/cse timeline " + found.Name + " " 
							+ part.Name + " " + effect.EffectName);
					Plugin.SaveData();	
					return true;
				}
				else
				{
					// Any other word after "effect", such as "edit", is passed to the chosen
					// effect's OnCommand as its subcommand, together with the words after the
					// effect ID. This branch itself calls no SaveData.
					if(args.length<5){
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fWrong argument count.");	
						return true;
					}
					
					Scene found = Plugin.GetScene(args[2]);
					if(found == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene not found.");	
						return true;
					}

					ScenePart part = found.getPart(args[3]);
					if(part == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fScene node not found.");	
						return true;
					}
					
					int eid = 0;
					try
					{
						eid = Integer.parseInt(args[4]);
					}
					catch(Exception e)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &f" + e.toString());	
						return true;
					}
					
					SceneEffect effect = part.GetEffect(eid);
					if(effect == null)
					{
						bChat.sendMessageToPlayer(player, "&9[Cutscene] &fThere's no effect with that ID.");	
						return true;
					}
					
					String[] cmdargs = null;
					if(args.length>5){
						cmdargs = new String[args.length - 5];
						for(int i = 5; i<args.length; i++)
						{
							cmdargs[i-5] = args[i];
						}
					}
					effect.OnCommand(player, found, part, args[1], cmdargs);
					return true;
				}
			}
		
		} //Player
		// Reached by non-player senders, unknown first words, and branches that end without their
		// own return.
		return false;
	}
	
}
