/*
 * Checks each built-in effect end to end. Each effect is added and edited by chat command, then
 * the scene is started and a server tick runs it. The outcome is read from the world's block
 * descriptions, the player's messages or the lines the host prints. Spout-only effects are checked
 * with the Spout plugin present and absent, and for a player joined with the spout flag next to
 * one without. The last test registers an effect class from outside the plugin, saves and reloads
 * it, and drives a scene through the plugin's clip methods instead of commands.
 */
package com.garnofen.cutscene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.HostPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class EffectsTest extends HostTest
{
	/**
	 * Scene intro with node a at 0.5 64 0.5 for 2 s; Steve looks along +z at height 65, so a
	 * block at 0 65 3 is the one he looks at.
	 */
	void MakeScene()
	{
		Run(Steve, "/cse create intro");
		Run(Steve, "/cse add intro a 2");
	}

	/**
	 * The effects these tests play sit at time 0, and one tick after the start runs them.
	 */
	void Play(HostPlayer player)
	{
		Run(player, "/cs start intro");
		Server.tick(1);
	}

	String Block(int x, int y, int z)
	{
		// The description reads "TYPE:data", with sign lines appended for signs, as the asserts
		// below compare.
		return Server.World.describe(x, y, z);
	}

	@Test
	void PlayRecord()
	{
		MakeScene();
		assertTrue(Run(Steve, "/cse effect add intro a 0 playrecord cat").contains("Effect added."));
		assertTrue(Run(Steve, "/cse effect edit intro a 0 13").contains("Record set."));
		assertTrue(Run(Steve, "/cse effect edit intro a 0 polka").contains("Unknown record name!"));
		Play(Steve);
		// The record set by the successful edit is the one played, at node a's location; the
		// failed edit leaves it unchanged.
		assertTrue(Printed("[effect] RECORD_PLAY 2256 for Steve at Location{world=world,x=0.5,y=64.0,z=0.5"));
	}

	@Test
	void PlaySound()
	{
		MakeScene();
		// Sound names are checked on add, so moo adds nothing and the bow_fire effect that follows
		// gets id 0.
		assertTrue(Run(Steve, "/cse effect add intro a 0 playsound moo").contains("Unknown sound name!"));
		Run(Steve, "/cse effect add intro a 0 playsound bow_fire");
		assertTrue(Run(Steve, "/cse effect edit intro a 0 click1").contains("Sound set."));
		Play(Steve);
		// click1 has replaced bow_fire, and the print shows the sound name in upper case.
		assertTrue(Printed("[effect] CLICK1 0 for Steve"));
	}

	@Test
	void DisableOnSpoutSkipsOnlySpoutCraftPlayers() throws Exception
	{
		// Steve joins every server with the spout flag, while Alex below joins without it.
		Restart("Spout");
		MakeScene();
		HostPlayer alex = Server.join("Alex", "cutscene.user.start");
		Run(Steve, "/cse effect add intro a 0 playrecord cat");
		Run(Steve, "/cse effect add intro a 0 playsound ghast_shriek");
		// disableonspout takes the effect id and a boolean.
		assertTrue(Run(Steve, "/cse effect disableonspout intro a 0 true").contains("Effect disabled if Spout is available!"));
		Run(Steve, "/cse effect disableonspout intro a 1 true");
		// Steve's scene starts without a tick; the tick inside Play(alex) then runs both scenes at
		// once.
		Run(Steve, "/cs start intro");
		Play(alex);
		// Both disabled effects are skipped for Steve, who has Spout, and still play for Alex.
		assertFalse(Printed("[effect] RECORD_PLAY 2257 for Steve") || Printed("[effect] GHAST_SHRIEK 0 for Steve"));
		assertTrue(Printed("[effect] RECORD_PLAY 2257 for Alex") && Printed("[effect] GHAST_SHRIEK 0 for Alex"));
	}

	@Test
	void TriggerLeverDoorAndButton()
	{
		MakeScene();
		// Steve faces along +z, so the lever at 0 65 3 is the aimed block when the trigger is
		// added, and the reply names it.
		Server.World.getBlockAt(0, 65, 3).setType(Material.LEVER);
		assertTrue(Run(Steve, "/cse effect add intro a 0 trigger off").contains("Destination block: LEVER"));
		assertTrue(Run(Steve, "/cse effect edit intro a 0 function on").contains("Trigger will turn destination on."));
		// Yaw 90 turns Steve to look along -x at the door at -3 65 0; yaw 180 later aims along -z
		// at the button.
		Steve.move(0.5, 64, 0.5, 90, 0);
		Server.World.getBlockAt(-3, 65, 0).setType(Material.WOODEN_DOOR);
		Server.World.getBlockAt(-3, 66, 0).setType(Material.WOODEN_DOOR);
		// The upper door half gets its own data value here; the trigger changes both halves, as
		// the asserts after playing show.
		Server.World.getBlockAt(-3, 66, 0).setData((byte) 8);
		// Without a function argument the trigger is still added.
		assertTrue(Run(Steve, "/cse effect add intro a 0 trigger").contains("Destination block: WOODEN_DOOR"));
		Steve.move(0.5, 64, 0.5, 180, 0);
		Server.World.getBlockAt(0, 65, -3).setType(Material.STONE_BUTTON);
		Run(Steve, "/cse effect add intro a 0 trigger toggle");
		// Pitch 90 looks straight down at the ground, which the trigger does not accept.
		Steve.move(0.5, 64, 0.5, 0, 90);
		assertTrue(Run(Steve, "/cse effect add intro a 0 trigger").contains("Look at a valid block"));
		// effect tp goes to effect 1's target block, the lower door half.
		Run(Steve, "/cse effect tp intro a 1");
		assertEquals("-3.0 65.0 0.0", Where(Steve));
		Play(Steve);
		assertEquals("LEVER:8", Block(0, 65, 3));
		assertEquals("WOODEN_DOOR:4", Block(-3, 65, 0));
		assertEquals("WOODEN_DOOR:12", Block(-3, 66, 0));
		assertEquals("STONE_BUTTON:8", Block(0, 65, -3));
		// Without further commands, the button's state goes back to 0 within 20 ticks, one second.
		Server.tick(20);
		assertEquals("STONE_BUTTON:0", Block(0, 65, -3));
	}

	@Test
	void SpawnMob()
	{
		MakeScene();
		Steve.move(4, 64, 4, 0, 0);
		// spawnmob without a destination uses the editor's location; mob names match without case
		// and are shown in upper case.
		assertTrue(Run(Steve, "/cse effect add intro a 0 spawnmob zombie").contains("A ZOMBIE will spawn at your location."));
		assertTrue(Run(Steve, "/cse effect add intro a 0 spawnmob unicorn").contains("Invalid creature."));
		assertTrue(Run(Steve, "/cse effect edit intro a 0 mob cow").contains("Mob set to COW."));
		Steve.move(6, 64, 6, 0, 0);
		// edit destination takes the editor's current place, 6 64 6.
		Run(Steve, "/cse effect edit intro a 0 destination");
		Steve.move(0, 64, 0, 0, 0);
		Run(Steve, "/cse effect tp intro a 0");
		assertEquals("6.0 64.0 6.0", Where(Steve));
		// With no mob named the effect is still added, and the spawn lines below show it as a pig.
		assertTrue(Run(Steve, "/cse effect add intro a 0 spawnmob").startsWith("§9[Cutscene] §fEffect added."));
		assertEquals("§9[Cutscene] §fScene part \"a\"'s delay set to 3", Run(Steve, "/cse setdelay intro a 3"));
		Play(Steve);
		assertTrue(Printed("[world] spawned COW at Location{world=world,x=6.0,y=64.0,z=6.0"));
		// Both mobs spawn at 6 64 6: the cow through the edited destination, and the pig from
		// where the tp had left Steve when it was added.
		assertTrue(Printed("[world] spawned PIG at Location{world=world,x=6.0,y=64.0,z=6.0"));
	}

	@Test
	void SetBlock()
	{
		MakeScene();
		Server.World.getBlockAt(0, 65, 3).setType(Material.STONE);
		// Unknown material names are refused when the effect is added.
		assertTrue(Run(Steve, "/cse effect add intro a 0 setblock slime").contains("Invalid input!"));
		assertTrue(Run(Steve, "/cse effect add intro a 0 setblock bedrock").contains("Destination block: STONE"));
		// Adding only records the target block, which stays stone until the scene plays.
		assertEquals("STONE:0", Block(0, 65, 3));
		// Materials can also be given as number:data, and a data part that is not a number is
		// refused.
		assertTrue(Run(Steve, "/cse effect edit intro a 0 block 69:8").contains("Material set."));
		assertTrue(Run(Steve, "/cse effect edit intro a 0 block lever:x").contains("Invalid input!"));
		Run(Steve, "/cse effect tp intro a 0");
		assertEquals("0.0 65.0 3.0", Where(Steve));
		Play(Steve);
		// Once played, the block takes the material and data from the edit.
		assertEquals("LEVER:8", Block(0, 65, 3));
	}

	@Test
	void RunCommand()
	{
		MakeScene();
		// runcommand runs the rest of the line as the player; here it makes the plugin send its
		// help.
		Run(Steve, "/cse effect add intro a 0 runcommand /cutscene");
		// Without a command the effect is refused.
		assertTrue(Run(Steve, "/cse effect add intro a 0 runcommand").contains("Invalid command!"));
		Play(Steve);
		assertTrue(Steve.Messages.contains("§9/cutscene start <Scene name> (Player)§f Start cutscene."));
	}

	@Test
	void SignEdit()
	{
		MakeScene();
		// signedit needs a sign in view, so with air ahead it is refused.
		assertTrue(Run(Steve, "/cse effect add intro a 0 signedit Hi").contains("Look at a valid block"));
		Server.World.getBlockAt(0, 65, 3).setType(Material.WALL_SIGN);
		assertTrue(Run(Steve, "/cse effect add intro a 0 signedit Hello|World").contains("Line 2 set."));
		assertTrue(Run(Steve, "/cse effect edit intro a 0 line3 Third line").contains("Line 3 set."));
		// The sign's four lines stay empty until the scene plays.
		assertEquals("WALL_SIGN:0 lines |||", Block(0, 65, 3));
		Run(Steve, "/cse effect tp intro a 0");
		assertEquals("0.0 65.0 3.0", Where(Steve));
		Play(Steve);
		assertEquals("WALL_SIGN:0 lines Hello|World |Third line |", Block(0, 65, 3));
	}

	@Test
	void ClearMessages()
	{
		MakeScene();
		Run(Steve, "/cse effect add intro a 0 clearmessages");
		Play(Steve);
		// The effect sends a line made of the single character U+00B4, 31 times.
		assertEquals(31, Collections.frequency(Steve.Messages, "\u00b4"));
	}

	@Test
	void SpoutEffectsPlayOnlyForSpoutCraftPlayers() throws Exception
	{
		Restart("Spout");
		MakeScene();
		HostPlayer alex = Server.join("Alex", "cutscene.user.start");
		File png = new File(Folder, "splash.png");
		// The image is 16 by 8, and that size comes back as the popup container's size.
		ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		String url = png.toURI().toURL().toString();
		Run(Steve, "/cse effect add intro a 0 spoutplaymusic http://localhost/theme.ogg");
		Run(Steve, "/cse effect add intro a 0 spoutplaysound http://localhost/bang.ogg");
		// distance is set on id 1, the playsound, and shows at the end of its printed line.
		assertTrue(Run(Steve, "/cse effect edit intro a 1 distance 16").contains("Distance set to 16!"));
		// stopmusic takes a fade time, printed as 500ms.
		Run(Steve, "/cse effect add intro a 0 spoutstopmusic 500");
		// showsplash takes a URL and a duration in seconds, here 1.
		Run(Steve, "/cse effect add intro a 0 spoutshowsplash " + url + " 1");
		assertTrue(Run(Steve, "/cse effect add intro a 0 spoutshowsplash nowhere").contains("Invalid url!"));
		String text = new File(Folder, "plugins/Cutscene/cutscenes.yml").toURI().toURL().toString();
		// A URL to a file that is not an image still yields a popup, with a 0 by 0 container.
		Run(Steve, "/cse effect add intro a 0 spoutshowsplash " + text + " 1");
		Run(Steve, "/cs start intro");
		// Alex lacks the spout flag and is refused at start, so nothing Spout-related is printed
		// for him.
		assertTrue(Run(alex, "/cs start intro").contains("Please install Spout to your Minecraft"));
		Server.tick(1);
		assertTrue(Printed("[Spout] music http://localhost/theme.ogg for Steve at Location{world=world,x=0.5,y=64.0,z=0.5"));
		assertTrue(Printed("[Spout] sound http://localhost/bang.ogg for Steve at Location{world=world,x=0.5,y=64.0,z=0.5,pitch=0.0,yaw=0.0} distance 16"));
		assertTrue(Printed("[Spout] music stopped for Steve fade 500ms"));
		assertTrue(Printed("[Spout] popup for Steve: container 16x8 at CENTER_CENTER [texture " + url + " 16x8 at TOP_LEFT]"));
		assertTrue(Printed("[Spout] popup for Steve: container 0x0 at CENTER_CENTER [texture " + text + " 0x0 at TOP_LEFT]"));
		assertFalse(Server.Output.stream().anyMatch(line -> line.startsWith("[Spout]") && line.contains("Alex")));
		// The 1 s splash is still open 19 ticks after the tick that showed it, and closes on the
		// 20th.
		Server.tick(19);
		assertFalse(Printed("[Spout] popup of Steve closed"));
		Server.tick(1);
		assertTrue(Printed("[Spout] popup of Steve closed"));
	}

	@Test
	void SpoutEffectsAreMissingWithoutSpout()
	{
		MakeScene();
		assertTrue(Run(Steve, "/cse effect add intro a 0 spoutplaymusic http://localhost/theme.ogg").contains("Effect not found."));
		// Without Spout, the spout effects are neither found nor listed.
		assertFalse(Run(Steve, "/cse effect").contains("spout"));
	}

	/**
	 * A minimal effect type defined outside the plugin. Height is saved under the key height and
	 * read back as 0 when the key is missing. Playing sends "wave" and the height to the player.
	 * The command handler parses its first argument into Height.
	 */
	public static class WaveEffect extends SceneEffect
	{
		int Height = 1;

		public WaveEffect()
		{
			EffectName = "wave";
		}

		public void Load(FileConfiguration cfg, String path) { Height = cfg.getInt(path + "height", 0); }
		public void Save(FileConfiguration cfg, String path) { cfg.set(path + "height", Height); }
		public void PlayEffect(ScenePlayer player, float time) { player.getPlayer().sendMessage("wave " + Height); }
		/**
		 * The unknown verb shake used below reaches this handler with 3 as the first argument; the
		 * timeline after the reload shows Wave 3.
		 */
		public boolean OnCommand(Player sender, Scene scn, ScenePart part, String label, String[] args) { Height = Integer.parseInt(args[0]); return true; }
		public void OnHelpCommand(Player player, String[] args) {}
		public boolean OnCreateCommand(Player sender, Scene scn, ScenePart part, String[] args) { return true; }
		public boolean OnRemoveCommand(Player sender, Scene scn, ScenePart part, String[] args) { return true; }
		public boolean OnMoveCommand(Player sender, Scene scn, ScenePart part, String[] args) { return true; }
		public String getDescription() { return "Waves"; }
		public String getTimelineInfo() { return "Wave " + Height; }
	}

	@Test
	void OtherPluginsAddEffectTypesAndDriveScenes()
	{
		MakeScene();
		WaveEffect wave = new WaveEffect();
		WaveEffect blank = new WaveEffect();
		blank.EffectName = "";
		int count = Plugin.RegisteredEffects.size();
		Plugin.RegisterEffect(wave);
		Plugin.RegisterEffect(new WaveEffect());
		Plugin.RegisterEffect(blank);
		// Three registrations grow the list by one. The second wave has the same name and the
		// blank name adds nothing, and the first wave stays the preset.
		assertEquals(count + 1, Plugin.RegisteredEffects.size());
		// Preset lookup ignores case, so "WAVE" finds wave.
		assertSame(wave, Plugin.GetEffectPreset("WAVE"));
		assertTrue(Run(Steve, "/cse effect").contains("wave §f: Waves"));
		Run(Steve, "/cse effect add intro a 0.5 wave");
		Run(Steve, "/cse effect shake intro a 0 3");
		// forcesave then reload carries Height through Save and Load.
		Run(Steve, "/csa forcesave");
		Run(Steve, "/csa reload");
		assertTrue(Plain(Run(Steve, "/cse timeline intro a wave")).contains("[ID:0 @ 0.5] Wave 3"));

		Scene intro = Plugin.GetScene("INTRO");
		// Clip starts the scene for the player at node 0, and returns false while the player is
		// already in one.
		assertTrue(Plugin.Clip(Steve, intro, 0));
		assertFalse(Plugin.Clip(Steve, intro, 0));
		assertTrue(Plugin.IsClipped(Steve));
		// Wave sits at 0.5 of a 2 s node, the 1 s mark; 21 ticks cover the starting tick plus 20.
		Server.tick(21);
		assertTrue(Steve.Messages.contains("wave 3"));
		// Unclip ends the scene directly, without a command.
		Plugin.Unclip(Steve, false);
		assertFalse(Plugin.IsClipped(Steve));
	}
}
