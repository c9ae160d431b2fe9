/*
 * A cutscene effect that, when played, replaces the block at a stored location with a stored
 * material id and data value. On create, the location is the block the player is looking at. The
 * material comes from a "<material>" or "<material>:<data>" argument, parsed by GetMaterial and
 * Integer.parseInt. Both can be changed later through the edit sub-command, and tp moves the
 * player to the spot. Load rebuilds the location from its coordinates and a world looked up by
 * name, and keeps that name in WorldName so Save can write it back when the world is missing.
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

/** 
 *        Changes a block to another one.
 */
public class SetBlockEffect extends SceneEffect {
    
    /**
     * Target block location. Its world is null after loading when the named world was not found.
     */
    Location Destination;
    /**
     * The destination's world name as loaded, which Save writes back while that world is not
     * loaded.
     */
    String WorldName;
    /**
     * Material id written to the block; it stays 0 until a command sets it.
     */
    int MaterialID = 0;
    /**
     * Data value, cast to byte when applied, so values outside the byte range wrap; for example
     * 300 becomes 44.
     */
    int Data = 0;
    
    public SetBlockEffect() {
        EffectName = "setblock";
    }
    
@Override
    public void Load(FileConfiguration conf, String parent) {
        // Missing coordinates default to 0.
        double x = conf.getDouble(parent+"destination.x", 0);
        double y = conf.getDouble(parent+"destination.y", 0);
        double z = conf.getDouble(parent+"destination.z", 0);
        WorldName = conf.getString(parent+"destination.world");
        // Returns null when no world with that name is loaded.
        World w = Parent.getParent().getPlugin().getServer().getWorld(WorldName);
        if (w == null) {
            Logger.getLogger("minecraft.cutscene").log(Level.SEVERE, "[Cutscene] @ TriggerEffect : Could not load world "+WorldName);
        }
        // The location is built even with a null world, and the failure is only logged. Save and
        // the null-world checks elsewhere rely on Destination being non-null.
        Destination = new Location(w, x, y, z);
        
        Data = conf.getInt(parent+"data", 0);
        MaterialID = conf.getInt(parent+"material", 0);
    }
    
    @Override
    public void Save(FileConfiguration conf, String parent) {
        conf.set(parent+"destination.x", Destination.getX());
        conf.set(parent+"destination.y", Destination.getY());
        conf.set(parent+"destination.z", Destination.getZ());
        // A world that was not loaded at load time keeps the name it was loaded with.
        conf.set(parent+"destination.world", Destination.getWorld() != null ? Destination.getWorld().getName() : WorldName);
        
        conf.set(parent+"material", MaterialID);
        conf.set(parent+"data", Data);
    }
    
    @Override
    public void PlayEffect(ScenePlayer player, float time) {
        // The block is fetched from the stored location at play time, so changes made after
        // creation are overwritten. A world that is not loaded has no block.
        Block block = Destination.getWorld() != null ? Destination.getBlock() : null;
        if (block == null)
            return;
        // The last argument is Bukkit's applyPhysics flag; passing false sets the block without a
        // physics update.
        block.setTypeIdAndData(MaterialID, (byte)Data, false);
    }

    @Override
    public boolean OnCommand(Player sender, Scene scene, ScenePart part, String label, String[] args) {
        if (label.equalsIgnoreCase("tp")) {
            // This guard only covers a destination that was never set; a loaded location with a
            // null world passes it.
            if (Destination==null) {
                bChat.sendMessageToPlayer(sender, "&9[SetBlock] &fCannot teleport.");
                return false;
            } else {
                sender.teleport(Destination);
            }
        } else if (label.equalsIgnoreCase("edit")) {
            if (args != null && args.length > 0) {
                if (args[0].equalsIgnoreCase("destination")) {
                    // Takes the targeted block up to 20 blocks along the line of sight. Passing
                    // null means Bukkit's default set of see-through blocks is used.
                    Block lookat = sender.getTargetBlock(null, 20);
                    if (lookat == null) {
                        bChat.sendMessageToPlayer(sender, "&9[SetBlock] &fLook at a block");
                        return false;
                    }
                    Destination = lookat.getLocation();
                    bChat.sendMessageToPlayer(sender, "&9[SetBlock] &fDestination block: "+lookat.getType().name());
                } else if (args[0].equalsIgnoreCase("block") && args.length==2) {
                    String mat,dat;
                    if (args[1].contains(":")) {
                        mat = args[1].split(":")[0];
                        // The -1 limit keeps a trailing empty field. So "wool:" yields data "" and
                        // is refused by parseInt instead of failing on a missing index, while
                        // "wool:14" yields "wool" and "14".
                        dat = args[1].split(":", -1)[1];
                    } else {
                        mat = args[1];
                        dat = "0";
                    }
                    Material foundmaterial = GetMaterial(mat);
                    if (foundmaterial == null) {
                        bChat.sendMessageToPlayer(sender, "&9[SetBlock] &fInvalid input! Valid: <Material> or <Material>:<Data>");
                        return false;
                    }
                    int founddata = 0;
                    try {
                        founddata = Integer.parseInt(dat);
                    } catch (Exception e) {
                        bChat.sendMessageToPlayer(sender, "&9[SetBlock] &fInvalid input! Valid: <Material> or <Material>:<Data>");
                        return false;
                    }
                    // Material and data are stored only after both parse, so a bad value for
                    // either one keeps the old pair.
                    MaterialID = foundmaterial.getId();
                    Data = founddata;
                    bChat.sendMessageToPlayer(sender, "&9[SetBlock] &fMaterial set.");
                    scene.getPlugin().SaveData();
                }
            }
        }
        return true;
    }

    @Override
    public void OnHelpCommand(Player sender, String[] args) {
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &bChange a block to another block:");
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &fAdditional Commands");
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect add <scene> <point> <time> setblock <materialid>:(datavalue) &fSet destination and function.");
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect edit <scene> <point> <id> destination &fSet destination block.");
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect edit <scene> <point> <id> block <materialid>:(datavalue) &fSet block type.");
        bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect tp <scene> <point> <id> &fTeleport to block.");
    }
    
    @Override
    public boolean OnCreateCommand(Player sender, Scene scene, ScenePart part, String[] args) {
        // The looked-at block becomes the destination even when no material argument is given.
        Block lookat = sender.getTargetBlock(null, 20);
        if (lookat == null) {
            bChat.sendMessageToPlayer(sender, "&9[SetBlock] &fLook at a block");
            return false;
        }
        if (args != null) {
            // Exactly one argument sets the material. With none, or with more than one, MaterialID
            // and Data keep their current values, which are 0 for a new effect.
            if (args.length == 1) {
                String mat,dat;
                if (args[0].contains(":")) {
                    mat = args[0].split(":")[0];
                    dat = args[0].split(":", -1)[1];
                } else {
                    mat = args[0];
                    dat = "0";
                }
                Material foundmaterial = GetMaterial(mat);
                if (foundmaterial == null) {
                    bChat.sendMessageToPlayer(sender, "&9[SetBlock] &fInvalid input! Valid: <Material> or <Material>:<Data>");
                    return false;
                }
                int founddata = 0;
                try {
                    founddata = Integer.parseInt(dat);
                } catch (Exception e) {
                    bChat.sendMessageToPlayer(sender, "&9[SetBlock] &fInvalid input! Valid: <Material> or <Material>:<Data>");
                    return false;
                }
                MaterialID = foundmaterial.getId();
                Data = founddata;
            }
        }
        // The destination is assigned only after any material argument has parsed, so a rejected
        // argument leaves the destination unset.
        Destination = lookat.getLocation();
        bChat.sendMessageToPlayer(sender, "&9[Trigger] &fDestination block: "+lookat.getType().name());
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
    public String getDescription() {
        return "Change block to another block.";
    }

    @Override
    public String getTimelineInfo() {
        // Returns the invalid marker when the destination's world is not loaded.
        if (Destination.getWorld() == null || Destination.getBlock() == null)
            return "&4Invalid block (Not found!)";
        Material mat = Material.getMaterial(MaterialID);
        // Shows the block now at the destination against the stored replacement, as current
        // type:data -> stored type:data.
        return "&eChangeBlock: " + Destination.getBlock().getType().name()+":"+Destination.getBlock().getData()+" &c -> "+"&e"+mat.name()+":"+Data;
    }
    
    // Accepts a material name or a numeric material id
    public static Material GetMaterial(String name) {
        // Tries the name first, then a numeric id, so both "stone" and a number string are
        // accepted. A null name fails both tries and yields null, and so does an unknown name or
        // id.
        try {
            return Material.valueOf(name.toUpperCase());
        } catch (Exception e) {
            try {
                return Material.getMaterial(Integer.parseInt(name));
            } catch (Exception ex) {
                return null;
            }
        }
    }
}
