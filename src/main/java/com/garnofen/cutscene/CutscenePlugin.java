/*
 * Runs a Bukkit plugin that keeps the scenes loaded from cutscenes.yml in Clips and the players
 * now watching one in ClipPlayers, and calls Update on every such player once a second from a
 * repeating sync task. Clip adds a player (display name, vanish, Spout), Unclip reverses it, and
 * both find entries by case-insensitive name. The three listeners ask getCurrentCheckEffect
 * whether the current part has a listening effect before cancelling block, damage and player
 * events. Effect presets are registered by unique name: the default ones in the constructor, the
 * Spout ones only in onEnable when Spout is present. Commands are routed by label or alias to
 * CutsceneCommands.
 */
package com.garnofen.cutscene;

import bColoredChat.util.bChat;

import com.garnofen.cutscene.defaulteffects.DefaultEffects;
import com.garnofen.cutscene.defaulteffects.spout.SpoutUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import to.joe.vanish.VanishPlugin;

public class CutscenePlugin extends JavaPlugin {
	Logger log = Logger.getLogger("minecraft.cutscene");
	/**
	 * Players now in a scene; Clip refuses a name already present, so each name appears at most
	 * once.
	 */
	public LinkedList<ScenePlayer> ClipPlayers = new LinkedList<ScenePlayer>();
	/**
	 * All loaded scenes; LoadData clears and refills it from the config.
	 */
	public LinkedList<Scene> Clips = new LinkedList<Scene>();

	ScenePlayerListener playerlistener;
	SceneBlockListener blocklistener;
	SceneEntityListener entitylistener;
	private FileConfiguration customConfig = null;
    private File customConfigFile = null;
	/**
	 * Scheduler id of the updater task; onDisable cancels all of this plugin's tasks rather than
	 * this id.
	 */
	int updatertask = 0;
	CutsceneCommands commands;
	VanishPlugin vanish;
	Vanisher vanisher;
	int cfg_Animation_Frequence = 1;
	
	boolean plug_haveSpout = false;
	
	/**
	 * Effect presets, kept unique by case-insensitive EffectName through RegisterEffect.
	 */
	LinkedList<SceneEffect> RegisteredEffects = new LinkedList<SceneEffect>();

	public CutscenePlugin() {
		this.playerlistener = new ScenePlayerListener(this);
		this.blocklistener = new SceneBlockListener(this);
		this.entitylistener = new SceneEntityListener(this);
        commands = new CutsceneCommands(this);
        vanisher = new Vanisher(this);
        
		// Runs before onEnable; Spout effects are added later and only when Spout is found.
		DefaultEffects.Register(this);
		
	}
	 
    /**
     * Resolves the file under the data folder once, reloads it each call, and sets the jar's
     * cutscenes.yml as defaults so keys missing on disk read from the bundled copy.
     */
    public void reloadCustomConfig() {
    	if (customConfigFile == null)
        	customConfigFile = new File(getDataFolder(), "cutscenes.yml");
	
		customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
     
  // Look for defaults in the jar
        InputStream defConfigStream = this.getResource("cutscenes.yml");
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            customConfig.setDefaults(defConfig);
        }
    }
	/**
	 * Loads lazily on first use, so callers never see null here.
	 */
	public FileConfiguration getCustomConfig() {
        if (customConfig == null)
            reloadCustomConfig();
        return customConfig;
    }
    /**
     * Does nothing if the config was never loaded; a failed write is logged, not thrown.
     */
    public void saveCustomConfig() {
        if (customConfig == null || customConfigFile == null)
          return;
          
        try {
        	customConfig.save(customConfigFile);
        } catch (IOException ex) {
            Logger.getLogger(JavaPlugin.class.getName()).log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
        }
    }
   
	
	/**
	 * Returns the first effect of the player's current part that implements ICheckListenerEffect
	 * and is listening. It returns null when the player is in no scene, has not reached its first
	 * part yet, or nothing is listening, and the listeners then cancel the event.
	 */
	public ICheckListenerEffect getCurrentCheckEffect(Player pl)
	{
		ScenePlayer curr = GetClipPlayer(pl);
		if (curr != null && curr.CurrentScenePart >= 0)
		{
			List<SceneEffect> glbl = curr.getCurrentPart().getAllEffects__Fast();
			if (glbl==null)
				return null;
			for (SceneEffect eff : glbl)
			{
				// Effects are checked in list order, so the first listening one wins.
				if (eff instanceof ICheckListenerEffect) 
					if (((ICheckListenerEffect)eff).IsListening())
						return (ICheckListenerEffect)eff;
			}
		}
		return null;
	}
	
	public ScenePlayerListener getPlayerListener()
	{
		return playerlistener;
	}
	public SceneBlockListener getBlockListener()
	{
		return blocklistener;
	}
	public SceneEntityListener getEntityListener()
	{
		return entitylistener;
	}
	
	public void onDisable() {
		// Stops the updater with any other task this plugin scheduled.
		getServer().getScheduler().cancelTasks( this );
	}

	public void onEnable() {
		this.log.log(Level.INFO, "Enabling Cutscene v."
				+ getDescription().getVersion());

		PluginManager mgr = getServer().getPluginManager();

		mgr.registerEvents(this.blocklistener, this);
		mgr.registerEvents(this.playerlistener, this);
		mgr.registerEvents(this.entitylistener, this);
		
		 // vanish stays null when VanishNoPacket is absent.
		 Plugin plugin = mgr.getPlugin("VanishNoPacket");
	     if (plugin != null) {
	    	 	this.vanish = (VanishPlugin) plugin;
	    	 	this.log.log(Level.INFO, "VanishNoPacket found! Players will be invisible while being in a cutscene!");    
	     }
	     else
	     {
	    	 this.log.log(Level.INFO, "No VanishNoPacket found! Multiple Players, being in a cutscene could be problematic.");    
	     }
	     	Plugin spout = mgr.getPlugin("Spout");
	     	if (spout != null)
	     	{
	     		this.log.log(Level.INFO, "Spout found! Spout effects enabled!");    
	     		this.plug_haveSpout = true;
	     		// Spout presets only exist if Spout was loaded when this plugin enabled.
	     		DefaultEffects.RegisterSpout(this);
	     	}
	     	else
	     	{
	     		this.log.log(Level.INFO, "No Spout found! Spout effects disabled!");    
	     		this.plug_haveSpout = false;
	     	}
	     	
		StartUpdater();
		LoadData();

	}

	/**
	 * Only players are handled; any other sender gets false. With no arguments the matching help
	 * is shown and false is still returned, so Bukkit also prints the usage; for example "/cse
	 * create x" goes to RunCommandCutsceneEditor with args ["create","x"].
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		Player player = null;
		
		if (sender instanceof Player) {
			player = (Player) sender;
			if ((args == null) || (args.length == 0)) {
				if ((label.equalsIgnoreCase("cutscene")) || (label.equalsIgnoreCase("cs"))) {
					commands.ShowMainHelp(sender);
				}
				else if ((label.equalsIgnoreCase("cutsceneedit")) || (label.equalsIgnoreCase("cse"))) {
					commands.ShowEditHelp(sender);
				}
				else if ((label.equalsIgnoreCase("cutsceneadmin")) || (label.equalsIgnoreCase("csa"))) {
					commands.ShowAdminHelp(sender);
				}
			}
			else
			{
				if ((label.equalsIgnoreCase("cutscene")) || (label.equalsIgnoreCase("cs"))) {
					return commands.RunCommandCutscene(sender, command, label, args);
					
				}
				else if ((label.equalsIgnoreCase("cutsceneedit")) || (label.equalsIgnoreCase("cse"))) {
					return commands.RunCommandCutsceneEditor(sender, command, label, args);
					
				}
				else if ((label.equalsIgnoreCase("cutsceneadmin")) || (label.equalsIgnoreCase("csa"))) {
					return commands.RunCommandCutsceneAdmin(sender, command, label, args);
				}
			}
		}

		return false;
	}
	
	void StartUpdater()
	{
		// First run after 1 tick, then every 20 ticks. An exception from any player's Update ends
		// that pass for the players after it in the list; the next run starts over at index 0.
		updatertask = this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
		    public void run() {
		        try
		        {
			        for (int i=0;i<ClipPlayers.size();i++)
			        {
			        	ClipPlayers.get(i).Update();
			        }
		        }
		        catch(Exception ex)
		        {
		            log.log(Level.SEVERE, "[Cutscene] UPDATER ERROR");
		            ex.printStackTrace();
		        }
		    }
		}, 1L, 20L); // 1L = 1 tick, 20L = 1 sec
		
		log.log(Level.INFO, "[Cutscene] Starting updater.");

	}
	
	/**
	 * Returns false and changes nothing if the player is already in a scene. startscn is the index
	 * of the node to start at (0 for the first); the first Update moves on to it.
	 */
	public boolean Clip(Player player, Scene scene, int startscn)
	{
		if (IsClipped(player))
		{
			log.log(Level.INFO, "[Cutscene] Failed adding " + player.getName() + " to scene "+ scene.Name);
			return false;	
		}
		
		ScenePlayer scn = new ScenePlayer();
		scn.PlayerName = player.getName();
		// Kept so Unclip can restore the name changed below.
		scn.__bak_DisplayName = player.getDisplayName();
		scn.Reset();
		scn.Scene = scene;
		// Stored one below the wanted index, for example 2 is stored as 1.
		scn.CurrentScenePart = startscn-1;
		player.setDisplayName(ChatColor.BLUE + "[Cutscene] " + ChatColor.WHITE + player.getName());
		

		ClipPlayers.add(scn);
		
		log.log(Level.INFO, "[Cutscene] Adding " + player.getName() + " to scene "+ scene.Name);
		
		bChat.sendMessageToPlayer(player, "&9[Cutscene] &fCutscene started.");
		vanisher.VanishEnable(player);
		
		// Players are Spout-enabled only for scenes that contain a Spout effect.
		if (SpoutUtils.HasSpoutEffect(this, scene))
			SpoutUtils.PlayerCanSpout(this, player, true);
		
		return true;
	}
	
	/**
	 * No-op for players not in a scene. Always puts the player in survival mode, whatever mode
	 * they had before.
	 */
	public void Unclip(Player player, boolean teleporttolastofscene)
	{
		ScenePlayer current = GetClipPlayer(player);
		if (current==null)
			return;
		
		// Stops the animation while the entry is still in ClipPlayers, before it is removed.
		current.ForceStopAnimation();
		player.setGameMode(GameMode.SURVIVAL);
		player.setDisplayName(current.__bak_DisplayName);
		
		ClipPlayers.remove(current);
		
		bChat.sendMessageToPlayer(player, "&9[Cutscene] &fCutscene ended.");
		
		vanisher.DisableIfNeeded(player);
		
		current.RemoveBR(player);
		
		log.log(Level.INFO, "[Cutscene] Removed " + player.getName() + " to scene " + current.Scene.Name);
		if (teleporttolastofscene)
		{
			// Teleports to the last part's Destination only when the scene has parts.
			if (current.Scene.Parts.size() != 0) 
				player.teleport(current.Scene.Parts.getLast().Destination);
		}
	}
	
	/**
	 * Matching is by name, ignoring case, not by player object.
	 */
	public boolean IsClipped(Player player)
	{
		for (ScenePlayer sc : ClipPlayers)
		{
			if (sc.PlayerName.equalsIgnoreCase(player.getName()))
				return true;
		}
		return false;
	}
	public ScenePlayer GetClipPlayer(Player player)
	{
		for (ScenePlayer sc : ClipPlayers)
		{
			if (sc.PlayerName.equalsIgnoreCase(player.getName()))
				return sc;
		}
		return null;
	}
	

	/**
	 * Case-insensitive; returns the first match or null.
	 */
	public Scene GetScene(String name)
	{
		for (Scene scn : Clips)
		{
			if (scn.Name.equalsIgnoreCase(name))
				return scn;
		}
		return null;
	}
		
	/**
	 * Operators pass every check without a permission lookup.
	 */
	public boolean hasPerm(Player player,String perm)
	{
		if (player.isOp())
			return true;
		return player.hasPermission(perm);
	}
	
	public void SaveData()
	{
		log.log(Level.INFO, "[Cutscene] Saving data to cutscene.yml");
		// Clears the whole cutscene section first, so scenes removed from Clips are not left in
		// the file.
		getCustomConfig().set("cutscene", null);
		for (Scene sc : Clips)
		{
			sc.Save(getCustomConfig());
		}
		saveCustomConfig();
	}
	public void LoadData()
	{
		log.log(Level.INFO, "[Cutscene] Loading data");
		// Clearing first means a reload replaces scenes rather than adding duplicates.
		Clips.clear();
		reloadCustomConfig();
		if (getCustomConfig().getConfigurationSection("cutscene") != null)
		{
		    // Each direct child key of cutscene becomes one scene's name.
		    Set<String> keys = getCustomConfig().getConfigurationSection("cutscene").getKeys(false);
		    for (String key : keys)
		    {
		    	log.log(Level.INFO, "[Cutscene] Loading " + key);
		    	Scene scn = new Scene(this);
		    	scn.Name = key;
		    	scn.Load(getCustomConfig(), this);
		    	Clips.add(scn);
		    }
		}
		else
		{
			log.log(Level.INFO, "[Cutscene] No data!");
		}
		
	}
	
	/**
	 * Accepts a preset only with a non-empty name not yet used, compared ignoring case; for
	 * example "Title" after "title" is rejected. Rejections print a stack trace and return without
	 * logging success.
	 */
	public void RegisterEffect(SceneEffect preset)
	{
		if (preset.EffectName !=null && !preset.EffectName.isEmpty())
		{
			if (GetEffectPreset(preset.EffectName)==null)
				RegisteredEffects.add(preset);
			else
				try {
					throw new Exception("[Cutscene] Effect "+preset.EffectName+" is already existing!");
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
		}
		else
			try {
				throw new Exception("[Cutscene] EffectName have not to be empty!");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		log.log(Level.INFO, "[Cutscene] Registered Effect: "+preset.EffectName);
	}
	
	/**
	 * Linear, case-insensitive search; null when nothing matches.
	 */
	public SceneEffect GetEffectPreset(String name)
	{
		for (SceneEffect pre : RegisteredEffects)
		{
			if (pre.EffectName.equalsIgnoreCase(name))
				return pre;
		}
		return null;
	}
	
	public boolean IsSpoutInstalled()
	{
		// Set once in onEnable.
		return this.plug_haveSpout;
	}
	
	
}
