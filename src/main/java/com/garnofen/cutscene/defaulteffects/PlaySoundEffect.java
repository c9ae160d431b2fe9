/*
 * A cutscene effect that plays a named Bukkit Effect at the scene player's location. GetSound
 * resolves the stored name to an Effect constant and returns RECORD_PLAY for anything it cannot
 * resolve. The create, edit and play paths all check for that value, so RECORD_PLAY doubles as the
 * unknown marker. The name and a DisableOnSpout flag are saved under the parent key prefix, and
 * edits are persisted at once through the plugin's SaveData.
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
 *         Plays a sound at player's location.
 */
public class PlaySoundEffect extends SceneEffect {
    /**
     * Effect constant name, stored upper-cased when set by command. A loaded value keeps whatever
     * case the config holds, which GetSound accepts anyway.
     */
    public String Sound;
    /**
     * Saved and loaded beside Sound.
     */
    public boolean DisableOnSpout = false;
    
    public PlaySoundEffect() {
        EffectName = "playsound";
    }
    
    @Override
    public void Load(FileConfiguration conf, String parent) {
        Sound = conf.getString(parent+"sound");
        DisableOnSpout = conf.getBoolean(parent+"disableonspout", false);
    }
    
@Override
    public void Save(FileConfiguration conf, String parent) {
        conf.set(parent+"sound", Sound);
        conf.set(parent+"disableonspout", DisableOnSpout);
    }
    
    @Override
    public void PlayEffect(ScenePlayer player, float time) {
        // When the flag is set and SpoutUtils.PlayerCanSpout reports true for the player, nothing
        // is played.
        if (DisableOnSpout) {
            if (SpoutUtils.PlayerCanSpout(Parent.getParent().getPlugin(), player.getPlayer(), false))
                return;
        }
        Effect e = GetSound(Sound);
        // Skipping the marker means a missing or unknown Sound plays nothing. It also means
        // RECORD_PLAY itself can never be played through this effect. The data argument is always
        // 0.
        if (e!=Effect.RECORD_PLAY)
            player.getPlayer().playEffect(player.getPlayer().getLocation(), e, 0);
    }
    
    @Override
    public boolean OnCreateCommand(Player sender, Scene scene, ScenePart part, String[] args) {
        if (args == null || args.length == 0) {
            bChat.sendMessageToPlayer(sender, "&9[PlayRecordEffect] &fUnknown sound name!");
            return false;
        }
        // Only names that resolve are stored; for example "ghast_shriek" passes and is kept as
        // GHAST_SHRIEK. On a false return, Sound is unchanged.
        Effect sound = GetSound(args[0]);
        if (sound == Effect.RECORD_PLAY) {
            bChat.sendMessageToPlayer(sender, "&9[PlayRecordEffect] &fUnknown sound name!");
            return false;
        }
        Sound = args[0].toUpperCase();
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
        // Any label other than edit and disableonspout returns true without changing anything.
        if (label.equalsIgnoreCase("edit")) {
            if (args == null || args.length == 0) {
                bChat.sendMessageToPlayer(sender, "&9[PlayRecordEffect] &fUnknown sound name!");
                return false;
            }
            Effect sound = GetSound(args[0]);
            if (sound == Effect.RECORD_PLAY) {
                bChat.sendMessageToPlayer(sender, "&9[PlayRecordEffect] &fUnknown sound name!");
                return false;
            }
            Sound = args[0].toUpperCase();
            bChat.sendMessageToPlayer(sender, "&9[PlayRecordEffect] &Sound set.");
            scene.getPlugin().SaveData();
        } else if (label.equalsIgnoreCase("disableonspout")) {
            if (args == null || args.length == 0) {
                bChat.sendMessageToPlayer(sender, "&9[PlaySoundEffect] &fValid: true, false!");
                return false;
            }
            // Anything other than "true" (in any case) clears the flag.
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
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &bPlaySoundEffect: &fAllowed sound effects:");
        bChat.sendMessageToPlayer(sender, "&6BOW_FIRE, CLICK1, CLICK2, DOOR_TOGGLE, EXTINGUISH, GHAST_SHRIEK, GHAST_SHOOT, BLAZE_SHOOT, SMOKE, STEP_SOUND, POTION_BREAK, ENDER_SIGNAL, MOBSPAWNER_FLAMES");
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &fAdditional Commands");
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect edit <scene> <point> <id> <record> &fSet record of this effect.");
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect disableonspout <scene> <point> <id> <true|false> &fSelect if the effect is disabled if Spout is avilable.");
    }
    
    @Override
    public String getDescription() {
        return "Play a sound effect at player's location.";
    }

    @Override
    public String getTimelineInfo() {
        return "&eSound effect: &c"+Sound+" &9If Spout: "+(DisableOnSpout ? "&4Disabled" : "&aEnabled");
    }
    
    // RECORD_PLAY serves as the marker for an unknown sound
    public static Effect GetSound(String sound) {
        if (sound == null)
            return Effect.RECORD_PLAY;
        try {
            // Matching ignores case because the name is upper-cased before valueOf. valueOf throws
            // for a name with no constant, such as "boom", and the catch turns that into the
            // marker.
            return Effect.valueOf(sound.toUpperCase());
        } catch (Exception e){
                return Effect.RECORD_PLAY;
        }
    }
}
