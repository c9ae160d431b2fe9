/*
 * A cutscene effect that, when played, makes the scene player send a stored line of text through
 * Player.chat. Bukkit treats that text as a command when it starts with a slash. The text is built
 * from the command arguments on create and on every OnCommand call. It is saved under the parent
 * key prefix and persisted through SaveData after edits.
 */
package com.garnofen.cutscene.defaulteffects;

import bColoredChat.util.bChat;

import com.garnofen.cutscene.Scene;
import com.garnofen.cutscene.SceneEffect;
import com.garnofen.cutscene.ScenePart;
import com.garnofen.cutscene.ScenePlayer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/** 
 *         Runs a player command from player.
 */
public class RunCommandEffect extends SceneEffect {
    /**
     * The joined arguments, each followed by a space. It is null when loaded from a config without
     * a command key.
     */
    public String Command;
    public RunCommandEffect() {
        EffectName = "runcommand";
    }
    
    @Override
    public void Load(FileConfiguration conf, String parent) {
        Command = conf.getString(parent+"command");
    }
    
@Override
    public void Save(FileConfiguration conf, String parent) {
        conf.set(parent+"command", Command);
    }

    @Override
    public void PlayEffect(ScenePlayer player, float time) {
        // The text is sent as if the scene player had typed it, so any command runs as that
        // player.
        player.getPlayer().chat(Command);
    }
    
    @Override
    public boolean OnCreateCommand(Player sender, Scene scene, ScenePart part, String[] args) {
        if (args == null || args.length == 0) {
            bChat.sendMessageToPlayer(sender, "&9[RunCommandEffect] &fInvalid command!");
            return false;
        }
        Command = "";
        // Each argument gets one trailing space, so ["/time","set","day"] becomes "/time set day "
        // with a space at the end.
        for (int i=0; i<args.length; i++){
            Command += args[i]+" ";
        }
        return true;
    }
    
    @Override
    public boolean OnRemoveCommand(Player sender, Scene scene, ScenePart part, String[] args) {
        return true;
    }
    
    @Override
    public boolean OnMoveCommand(Player sender, Scene scene, ScenePart part, String[] args) {
        return true;
    }
    
    @Override
    public boolean OnCommand(Player sender, Scene scene, ScenePart part, String label, String[] args) {
        // The label is not checked, so every sub-command sent to this effect replaces the stored
        // text.
        if (args == null || args.length == 0) {
            bChat.sendMessageToPlayer(sender, "&9[RunCommandEffect] &fInvalid command!");
            return false;
        }
        Command = "";
        for (int i=0; i<args.length; i++){
            Command += args[i]+" ";
        }
        bChat.sendMessageToPlayer(sender, "&9[RunCommandEffect] &fCommand set.");
        scene.getPlugin().SaveData();
        return true;
    }
    
    @Override
    public void OnHelpCommand(Player sender, String[] args) {
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &bRunCommandEffect");
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &fAdditional Commands");
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect edit <scene> <point> <id> <command> &fSet command of this effect.");
    }
    
    @Override
    public String getDescription() {
        return "Run a command.";
    }

    @Override
    public String getTimelineInfo() {
        return "&eCommand: &c"+Command;
    }
}
