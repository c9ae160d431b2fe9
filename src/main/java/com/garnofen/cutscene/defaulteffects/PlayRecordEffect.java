/*
 * A cutscene effect that sends the record-play effect to the scene player at their own location,
 * with the record chosen by name. GetMusicDiscId checks the name against a fixed list when the
 * effect is created or edited, and again on every play, so a name that maps to -1 plays nothing.
 * Load and Save keep the record name and the DisableOnSpout flag under keys that start with the
 * parent prefix. The edit commands persist each change at once through the plugin's SaveData.
 */
package com.garnofen.cutscene.defaulteffects;

import bColoredChat.util.bChat;

import com.garnofen.cutscene.Scene;
import com.garnofen.cutscene.SceneEffect;
import com.garnofen.cutscene.ScenePart;
import com.garnofen.cutscene.ScenePlayer;
import com.garnofen.cutscene.defaulteffects.spout.SpoutUtils;

import org.bukkit.Effect;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/** 
 *         Plays a record at player's location.
 */
public class PlayRecordEffect extends SceneEffect {
    /**
     * Record name kept with the case the user typed. It is null when the config has no record key,
     * and then playing does nothing.
     */
    public String Record;
    /**
     * Saved and loaded beside Record.
     */
    public boolean DisableOnSpout = false;
    
    public PlayRecordEffect() {
        EffectName = "playrecord";
    }
    
    @Override
    public void Load(FileConfiguration conf, String parent) {
        // getString gives null for a missing key. getBoolean falls back to false, so entries
        // without the flag stay enabled.
        Record = conf.getString(parent+"record");
        DisableOnSpout = conf.getBoolean(parent+"disableonspout", false);
    }
    
    @Override
    public void Save(FileConfiguration conf, String parent) {
        conf.set(parent+"record", Record);
        conf.set(parent+"disableonspout", DisableOnSpout);
    }
    
    @Override
    public void PlayEffect(ScenePlayer player, float time) {
        // With the flag set, the effect is skipped for any player for whom
        // SpoutUtils.PlayerCanSpout returns true. With the flag clear, that check is not made at
        // all.
        if (DisableOnSpout) {
            if (SpoutUtils.PlayerCanSpout(Parent.getParent().getPlugin(), player.getPlayer(), false))
                return;
        }
        // The lookup runs on every play, so a Record loaded from a config that matches no listed
        // name is ignored quietly instead of failing.
        int musicdisc = GetMusicDiscId(Record);
        if (musicdisc != -1) {
            // The looked-up number is passed as the data argument of RECORD_PLAY, at the player's
            // current location.
            player.getPlayer().playEffect(player.getPlayer().getLocation(), Effect.RECORD_PLAY, musicdisc);
        }
    }
    
    @Override
    public boolean OnCreateCommand(Player sender, Scene scene, ScenePart part, String[] args) {
        // A missing name is refused before args[0] is read. A false return leaves Record
        // unchanged.
        if (args == null || args.length == 0) {
            bChat.sendMessageToPlayer(sender, "&9[PlayRecordEffect] &fUnknown record name!");
            return false;
        }
        if (GetMusicDiscId(args[0])==-1) {
            bChat.sendMessageToPlayer(sender, "&9[PlayRecordEffect] &fUnknown record name!");
            return false;
        }
        // Only the first argument is used; any extra arguments are ignored.
        Record = args[0];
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
        // Labels other than edit and disableonspout fall through and return true without changing
        // anything.
        if (label.equalsIgnoreCase("edit")) {
            if (args == null || args.length == 0) {
                bChat.sendMessageToPlayer(sender, "&9[PlayRecordEffect] &fUnknown record name!");
                return false;
            }
            if (GetMusicDiscId(args[0])==-1) {
                bChat.sendMessageToPlayer(sender, "&9[PlayRecordEffect] &fUnknown record name!");
                return false;
            }
            Record = args[0];
            bChat.sendMessageToPlayer(sender, "&9[PlayRecordEffect] &fRecord set.");
            scene.getPlugin().SaveData();
        } else if (label.equalsIgnoreCase("disableonspout")) {
            if (args == null || args.length == 0) {
                bChat.sendMessageToPlayer(sender, "&9[PlayRecordEffect] &fValid: true, false!");
                return false;
            }
            // parseBoolean maps anything other than "true" (in any case) to false, so "yes" turns
            // the flag off.
            DisableOnSpout = Boolean.parseBoolean(args[0]);
            if (DisableOnSpout)
                bChat.sendMessageToPlayer(sender, "&9[PlayRecordEffect] &fEffect disabled if Spout is available!");
            else
                bChat.sendMessageToPlayer(sender, "&9[PlayRecordEffect] &fEffect enabled even if Spout is available!");
            scene.getPlugin().SaveData();
        }
        return true;
    }
    
    @Override
    public void OnHelpCommand(Player sender, String[] args) {
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &bPlayRecordEffect: &fAllowed record names:");
        bChat.sendMessageToPlayer(sender, "&613, cat, blocks, chirp, far, mall, mellohi, stal, strad, ward, 11");
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &fAdditional Commands");
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect edit <scene> <point> <id> <record> &fSet record of this effect.");
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect disableonspout <scene> <point> <id> <true|false> &fSelect if the effect is disabled if Spout is avilable.");
    }
    
    @Override
    public String getDescription() {
        return "Play a jukebox record at player's location.";
    }

    @Override
    public String getTimelineInfo() {
        return "&eRecord: &c"+Record+" &9If Spout: "+(DisableOnSpout ? "&4Disabled" : "&aEnabled");
    }
    
    /**
     * Case-insensitive lookup of the eleven listed record names; for example "CAT" gives 2257.
     * Null or any other string gives -1, which callers treat as unknown.
     */
    public static int GetMusicDiscId(String PlayedRecord) {
        if (PlayedRecord == null)
            return -1;
        if (PlayedRecord.equalsIgnoreCase("13")) {
            return 2256;
        } else if (PlayedRecord.equalsIgnoreCase("cat")) {
            return 2257;
        } else if (PlayedRecord.equalsIgnoreCase("blocks")) {
            return 2258;
        } else if (PlayedRecord.equalsIgnoreCase("chirp")) {
            return 2259;
        } else if (PlayedRecord.equalsIgnoreCase("far")) {
            return 2260;
        } else if (PlayedRecord.equalsIgnoreCase("mall")) {
            return 2261;
        } else if (PlayedRecord.equalsIgnoreCase("mellohi")) {
            return 2262;
        } else if (PlayedRecord.equalsIgnoreCase("stal")) {
            return 2263;
        } else if (PlayedRecord.equalsIgnoreCase("strad")) {
            return 2264;
        } else if (PlayedRecord.equalsIgnoreCase("ward")) {
            return 2265;
        } else if (PlayedRecord.equalsIgnoreCase("11")) {
            return 2266;
        } else {
            return -1;
        }
    }
}
