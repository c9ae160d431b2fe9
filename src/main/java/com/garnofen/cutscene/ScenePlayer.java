/*
 * Drives one player through a scene's parts, one step per Update call: each part teleports the
 * player to its destination, counts down its WaitToNextScene, and passes its messages and effects
 * the fraction of the part elapsed. Update, StartAnimation, RemoveBR and ForceStopAnimation share
 * the part index, the countdown, the bedrock flag and the animation task id. For a MoveLine part,
 * a repeating scheduler task walks the player in even steps toward the next part's destination.
 * When the scene ends, the player is handed to the plugin's Unclip.
 */
package com.garnofen.cutscene;

import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class ScenePlayer
{
	public ScenePlayer()	{}

	Scene Scene;
	/**
	 * Index into Scene.Parts. It is -1 before the first part, so the first advancing Update moves
	 * it to 0.
	 */
	int CurrentScenePart;
	/**
	 * Steps left in the current part. At 0, the next Update advances to the next part.
	 */
	int CurrentSceneLeftSeconds;
	/**
	 * The player is looked up by this name on every use, so the lookup can return null once they
	 * leave.
	 */
	String PlayerName;
	String __bak_DisplayName;
	/**
	 * True only while a bedrock block placed by Update under the player still has to be cleared by
	 * RemoveBR.
	 */
	boolean createdbr = false;
	/**
	 * Once true, Update returns at once until Reset clears it.
	 */
	boolean Finished = false;
	
	public void Reset()
	{
		CurrentScenePart = -1;
		__lastMusicDiscId = -1;
		__lastTID = -1;
		Scene = null;
		Finished = false;
	}
	
	public Player getPlayer()
	{
		return Scene.Plugin.getServer().getPlayer(PlayerName);
	}
	
	public int GetPartLeftSeconds()
	{
		return CurrentSceneLeftSeconds;
	}
	
	public Scene getScene()
	{
		return Scene;
	}
	public ScenePart getCurrentPart()
	{
		// Valid only after Update has started a part; with the index at -1 the list lookup fails.
		return Scene.Parts.get(CurrentScenePart);
	}
	
	/**
	 * Advances the cutscene of this player by one step.
	 */
	public void Update()
	{
		if (Finished)
		{
			return;
		}		
		Player player = Scene.Plugin.getServer().getPlayer(PlayerName);
		
		// An offline or unknown player pauses the scene, so not even the countdown moves on.
		if (player == null || !player.isOnline())
		{
			return;
		}
		
		if (Scene != null && CurrentSceneLeftSeconds > 0)
		{
			CurrentSceneLeftSeconds--;
			ScenePart current = Scene.Parts.get(CurrentScenePart);

            // Fraction of the part elapsed after and before this step. Example: WaitToNextScene 5
            // with 5 seconds left drops to 4, giving 1 - 4/5 = 0.2 now and 1 - 5/5 = 0 before, so
            // effects can act on the span between the two.
            float percentage = 1f-((float)CurrentSceneLeftSeconds/current.WaitToNextScene);
            float lastpercentage = 1f-((float)(CurrentSceneLeftSeconds+1)/current.WaitToNextScene);
            
			current.SendMessages(player,percentage,lastpercentage);
            current.PlayEffects(this,percentage,lastpercentage);
		}
 
		else if (Scene != null && CurrentSceneLeftSeconds > 0 || Scene.Parts.size() == 0)
		{			
			// Reached when the countdown is at 0 and the scene has no parts, which ends the scene
			// at once.
			Finished = true;
			Scene.Plugin.Unclip(player,false);
		}
		else
		{
			// The countdown is over, so move to the next part, or finish after the last one.
			CurrentScenePart++;
			
			if (CurrentScenePart < Scene.Parts.size())
			{
				// The bedrock under the previous destination is cleared before the teleport,
				// because RemoveBR looks under the player's current position.
				RemoveBR(player);
				ScenePart current = Scene.Parts.get(CurrentScenePart);
				CurrentSceneLeftSeconds = current.WaitToNextScene;

                player.teleport(current.Destination);
                // Bedrock is placed only where the block below the destination is air, so the
                // player has something to stand on; createdbr records that it must be removed
                // later.
                Block below = player.getLocation().getWorld().getBlockAt(player.getLocation().getBlockX(), player.getLocation().getBlockY()-1, player.getLocation().getBlockZ());
                if (below.getType() == Material.AIR)
                {
                    below.setType(Material.BEDROCK);
                    createdbr = true;
                }
                else
                    createdbr = false;

                // A new part's messages and effects first run at fraction 0, with 0 as the prior
                // fraction.
                current.SendMessages(player,0f,0f);
				current.PlayEffects(this,0f,0f);
				
				StartAnimation(player);
			}
			else
			{
				Finished = true;
				Scene.Plugin.Unclip(player,false);
			}
		}
	}
	
	/**
	 * Clears the block under the player's current position, not under the stored destination, so
	 * the player must not have moved since the bedrock was placed. Any block there other than
	 * bedrock is left alone, and a second call clears nothing.
	 */
	void RemoveBR(Player player){
		if (createdbr)
		{
			Block below = player.getLocation().getWorld().getBlockAt(player.getLocation().getBlockX(), player.getLocation().getBlockY()-1, player.getLocation().getBlockZ());
			if (below.getType() == Material.BEDROCK)
				below.setTypeId(Material.AIR.getId());
			createdbr = false;
		}
	}
	
	int __lastTID;
	int __lastMusicDiscId;
	/**
	 * Animates only a MoveLine part that has a following part and a nonzero duration, because the
	 * next part's destination is the target.
	 */
	void StartAnimation(Player player)
	{
        ScenePart current = Scene.Parts.get(CurrentScenePart);

        if (current.Type == ScenePartType.MoveLine)
        {
            if (Scene.Parts.getLast() != current && current.WaitToNextScene != 0)
            {
                ScenePart next = Scene.Parts.get(CurrentScenePart+1);
            	// The player is about to be moved off the bedrock, so it is cleared now while they
            	// still stand above it.
            	RemoveBR(player);
                // Steps = seconds × runs per second. Example: 5 seconds with a frequency of 4
                // ticks gives 5 × (20 / 4) = 25 steps. Integer division makes a frequency above 20
                // give 0 steps, and the task then cancels itself at its first run.
                int Iterations = (current.WaitToNextScene*(20/Scene.Plugin.cfg_Animation_Frequence));
                Player toteleport = player;
                final Location startlocation = toteleport.getLocation().clone();
                // Per-step offset. Example: 25 steps from x 0 to x 10 give 0.4 per step, added to
                // the player's actual starting location rather than to the stored destination.
                final double xadder = (next.Destination.getX() - current.Destination.getX()) / Iterations;
                final double yadder = (next.Destination.getY() - current.Destination.getY()) / Iterations;
                final double zadder = (next.Destination.getZ() - current.Destination.getZ()) / Iterations;

                // Yaw and pitch turn only within the part's Anim_StartYawPitch to Anim_EndYawPitch
                // share of the steps. Example: 25 steps with 0.2 to 0.8 turn during 15 steps,
                // beginning at step 5.
                final int YawPitchIterations = (int)(Iterations * (current.Anim_EndYawPitch - current.Anim_StartYawPitch));
                final int YawPitchStartIt = (int)(Iterations * current.Anim_StartYawPitch);
                final float yawadder;
                if (YawPitchIterations > 0)
                {
                    float pos1 = (next.Destination.getYaw() - current.Destination.getYaw());
                    // The wrap-around paths add or take away 360; the shortest of the three
                    // turns is used.
                    float pos2 = (next.Destination.getYaw() + 360f - current.Destination.getYaw());
                    float pos3 = (next.Destination.getYaw() - 360f - current.Destination.getYaw());

                    // Example: turning from yaw 350 to 10 gives the candidates -340, 20 and -700,
                    // so 20 is spread over the turning steps.
                    if (Math.abs(pos3) < Math.abs(pos1) && Math.abs(pos3) < Math.abs(pos2))
                        yawadder = pos3 / YawPitchIterations;
                    else if (Math.abs(pos1) < Math.abs(pos2))
                        yawadder = pos1 / YawPitchIterations;
                    else
                        yawadder = pos2 / YawPitchIterations;
                }
                else
                    yawadder = next.Destination.getYaw();
                    
                final float pitchadder =  (YawPitchIterations > 0) ? (next.Destination.getPitch() - current.Destination.getPitch()) / YawPitchIterations : next.Destination.getPitch();
                Scene.Plugin.log.log(Level.INFO,"[Cutscene] Staring animation of type "+ current.Type + " with "+Iterations + " iterations, xyz-adder: "+xadder+","+yadder+","+zadder);

                Runnable torun = new Runnable(){
                    // Per-task counters. The Location is changed in place on each run, which is
                    // why a clone of the player's location was taken.
                    int IterationsLeft = Iterations;
                    int YawPitchIterationsLeft = YawPitchIterations;
                    Location  CurrentLoc = startlocation;
                    public void run()
                    {
                        if (IterationsLeft != 0)
                        {
                            int CurrentIteration = Iterations - IterationsLeft;
                            Player player = Scene.Plugin.getServer().getPlayer(PlayerName);
                        	if (player == null || !player.isOnline())
                        	{
                        		// When the player is offline, this run is skipped without being
                        		// counted, so the same step is tried again on the next run.
                        		return;
                        	}
                           
                            Location loc = CurrentLoc;
                                                        
                            loc.setX(loc.getX() + xadder);
                            loc.setY(loc.getY() + yadder);
                            loc.setZ(loc.getZ() + zadder);

                            if (CurrentIteration >= YawPitchStartIt && (YawPitchIterationsLeft > 0 || YawPitchIterations == 0))
                            {
                                if (YawPitchIterations != 0)
                                {
                                    // Keeps the yaw below 360 when turning forward; negative sums
                                    // are left as they are.
                                    if ((loc.getYaw() + yawadder) >= 360)
                                        loc.setYaw(loc.getYaw() + yawadder -360f);
                                    else
                                        loc.setYaw(loc.getYaw() + yawadder);
                                
                                    loc.setPitch(loc.getPitch() + pitchadder);
                                    YawPitchIterationsLeft--;
                                }
                                else
                                {
                                    loc.setYaw(yawadder);
                                    loc.setPitch(pitchadder);
                                }
                            }
                            
                            // Teleports the Player object captured at the start, not the one just
                            // looked up.
                            toteleport.teleport(loc);


                            IterationsLeft--;
                            if (IterationsLeft == 0) {
                                // After the last step, the task cancels itself through the stored
                                // id.
                                ForceStopAnimation();
                            }
                        }
                        else
                            ForceStopAnimation();
                    }
                };
                // Runs every cfg_Animation_Frequence ticks with no initial delay; the id is kept
                // so that ForceStopAnimation can cancel the task.
                __lastTID = Scene.Plugin.getServer().getScheduler().scheduleSyncRepeatingTask(Scene.Plugin, torun, 0L, Scene.Plugin.cfg_Animation_Frequence);
            }
        }
	}

	void ForceStopAnimation(){
		// Nothing is recorded after a cancel, so a second call does nothing.
		if (__lastTID != -1)
        {
			Scene.Plugin.getServer().getScheduler().cancelTask(__lastTID);
			__lastTID = -1;
			Scene.Plugin.log.log(Level.INFO,"[Cutscene] Animation stopped.");
		}
	}

}
