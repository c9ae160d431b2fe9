/*
 * Checks that scenes made with the editor survive a server restart on the same folder and a reload
 * by command. The checks cover node locations and look, messages, animation settings and effects
 * of each registered kind. Some tests write cutscenes.yml by hand. One gives a node the older
 * record key, and another aims effects into a world the server lacks. What comes back is compared
 * with timeline replies or the saved file text.
 */
package com.garnofen.cutscene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class PersistenceTest extends HostTest
{
	@Test
	void ScenesComeBackAfterARestart() throws Exception
	{
		Run(Steve, "/cse create intro");
		Run(Steve, "/cse add intro a 2");
		// b is added at 10 70 10 with yaw 90 and pitch 5, which the tp after the restart must
		// restore.
		Steve.move(10, 70, 10, 90, 5);
		Run(Steve, "/cse add intro b 3");
		Run(Steve, "/cse addmessage intro a 0.5 Hello");
		Run(Steve, "/cse animation type intro a MoveLine");
		Run(Steve, "/cse animation yawpitch intro a 0.1 0.9");
		Run(Steve, "/cse effect add intro a 0.5 playrecord cat");
		Run(Steve, "/cse effect disableonspout intro a 0 true");
		Run(Steve, "/cse effect add intro a 1 playsound click2");
		Run(Steve, "/cse effect disableonspout intro a 1 true");
		Run(Steve, "/cse effect add intro b 0 allow");
		Run(Steve, "/cse effect allow intro b 0 move.walk true");
		// The file already holds the allow effect without a forcesave, so each edit is written out
		// as it happens.
		assertTrue(Saved().contains("effect-type: allow"));

		// Restart builds a new server and plugin on the same folder, which read the saved file.
		Restart();
		assertEquals("a -[2s]-> [3s]b", Plain(Run(Steve, "/cse timeline intro")).split("\n")[3]);
		assertEquals("[0] Hello @ 0.5", Plain(Run(Steve, "/cse listmessages intro a")));
		assertTrue(Plain(Run(Steve, "/cse timeline intro a playrecord")).contains("@ 0.5] Record: cat If Spout: Disabled"));
		assertTrue(Plain(Run(Steve, "/cse timeline intro a playsound")).contains("@ 1.0] Sound effect: CLICK2 If Spout: Disabled"));
		// A global effect shows the time -1.0.
		assertTrue(Run(Steve, "/cse timeline intro b allow").contains("@ §6-1.0§9] §f§aAllow: §2move.walk§f, §4move.look"));
		// Node 0 is a, and its yawpitch window comes back as the exact floats.
		ScenePart a = Plugin.GetScene("intro").getNodes().get(0);
		assertEquals(0.1f, a.Anim_StartYawPitch);
		assertEquals(0.9f, a.Anim_EndYawPitch);
		Run(Steve, "/cse tp intro b");
		assertEquals("10.0 70.0 10.0", Where(Steve));
		assertEquals(90f, Steve.getLocation().getYaw());
		assertEquals(5f, Steve.getLocation().getPitch());
	}

	@Test
	void OldPlayedrecordKeyForcesaveAndReload() throws Exception
	{
		Run(Steve, "/cse create intro");
		Run(Steve, "/cse add intro a 2");
		assertTrue(Saved().contains("intro"));
		File file = new File(Folder, "plugins/Cutscene/cutscenes.yml");
		// The hand-written file replaces what was saved, so intro is gone after the restart. Node
		// a of scene old has the key playedrecord and no effects section.
		Files.write(file.toPath(), String.join("\n", "cutscene:", "  old:", "    nodes:", "      0:", "        name: a",
				"        destination: {x: 0.5, y: 64, z: 0.5, yaw: 0, pitch: 0, world: world}", "        delay: 2",
				"        playedrecord: cat", "").getBytes());
		Restart();
		assertTrue(Run(Steve, "/cse timeline intro").contains("Scene not found."));
		// The old key loads as a playrecord effect at time 0.
		assertTrue(Plain(Run(Steve, "/cse timeline old a playrecord")).contains("@ 0.0] Record: cat"));
		assertEquals("§9[Cutscene] §fData saved.", Run(Steve, "/csa forcesave"));
		// forcesave writes the record in the effects form with effect-type.
		assertTrue(Saved().contains("effect-type: playrecord"));
		// Renaming the scene in the file and reloading shows that /csa reload reads the file
		// again.
		Files.write(file.toPath(), Saved().replace("  old:", "  older:").getBytes());
		assertEquals("§9[Cutscene] §fReloaded.", Run(Steve, "/csa reload"));
		assertEquals("§9[Cutscene] §fScenes: \nolder, ", Run(Steve, "/cse list"));
		assertEquals("§9[Cutscene] §fReloaded.", Run(Steve, "/cutscene reload"));
		// After a further /cutscene reload the node still has one effect, so the converted record
		// is not doubled.
		assertEquals(1, Plugin.GetScene("older").getNodes().get(0).getAllEffects().size());
	}

	@Test
	void EveryEffectTypeIsSavedAndLoaded() throws Exception
	{
		Restart("Spout");
		File png = new File(Folder, "splash.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		// The lever and the sign must be in place before the trigger, setblock and signedit
		// effects are aimed at them.
		Blocks();
		Run(Steve, "/cse create intro");
		Run(Steve, "/cse add intro a 2");
		Run(Steve, "/cse effect add intro a 0 trigger on");
		Run(Steve, "/cse effect add intro a 0 setblock bedrock");
		// Yaw 90 aims the signedit effect at the sign at -3 65 0.
		Steve.move(0.5, 64, 0.5, 90, 0);
		Run(Steve, "/cse effect add intro a 0 signedit A|B|C|D");
		Run(Steve, "/cse effect add intro a 0 spawnmob cow");
		Run(Steve, "/cse effect add intro a 0 playrecord far");
		Run(Steve, "/cse effect add intro a 0 playsound smoke");
		Run(Steve, "/cse effect add intro a 0 runcommand /cutscene");
		Run(Steve, "/cse effect add intro a 0 clearmessages");
		// The splash gets a 3 s duration, seen as "(3s)" in its timeline, and its id is needed for
		// the anchor edit.
		String splash = AddedId("spoutshowsplash " + png.toURI().toURL() + " 3");
		Run(Steve, "/cse effect edit intro a " + splash + " anchor top_left");
		Run(Steve, "/cse effect add intro a 0 spoutplaymusic http://localhost/theme.ogg");
		Run(Steve, "/cse effect add intro a 0 spoutplaysound http://localhost/bang.ogg");
		Run(Steve, "/cse effect add intro a 0 spoutstopmusic 250");
		String allow = AddedId("allow");
		Run(Steve, "/cse effect allow intro a " + allow + " damage true");
		Map<String, String> before = new LinkedHashMap<String, String>();
		// The timeline reply for each registered effect name is the reference; with Spout present
		// there are 13 names.
		for (SceneEffect effect : Plugin.RegisteredEffects)
			before.put(effect.getEffectName(), Run(Steve, "/cse timeline intro a " + effect.getEffectName()));
		assertEquals(13, before.size());
		assertTrue(before.get("allow").contains("§2damage"));
		assertTrue(before.get("spoutshowsplash").contains("(3s)"));

		Restart("Spout");
		Blocks();
		for (Map.Entry<String, String> effect : before.entrySet())
			assertEquals(effect.getValue(), Run(Steve, "/cse timeline intro a " + effect.getKey()), effect.getKey());
		assertTrue(Saved().contains("anchor: TOP_LEFT"));
	}

	@Test
	void EffectsInAWorldThatIsNotLoadedKeepIt() throws Exception
	{
		// Four of the five effects name a world called nether, which the server does not have;
		// playsound has no destination.
		String nether = "destination: {x: 1, y: 64, z: 1, world: nether}";
		Run(Steve, "/cse create intro");
		Files.write(new File(Folder, "plugins/Cutscene/cutscenes.yml").toPath(), String.join("\n", "cutscene:", "  far:",
				"    nodes:", "      0:", "        name: a", "        destination: {x: 0.5, y: 64, z: 0.5, world: world}",
				"        delay: 2", "        effects:", "          0-0:",
				"            0: {effect-type: spawnmob, mob: COW, " + nether + "}",
				"            1: {effect-type: playsound, sound: CLICK2}",
				"            2: {effect-type: setblock, material: 1, data: 0, " + nether + "}",
				"            3: {effect-type: trigger, function: 'on', " + nether + "}",
				"            4: {effect-type: signedit, line1: A, line2: B, line3: C, line4: D, " + nether + "}", "").getBytes());
		Restart();
		assertEquals("§9[Cutscene] §fData saved.", Run(Steve, "/csa forcesave"));
		// split yields one piece more than there are matches, so four "world: nether" entries
		// survive the save.
		assertEquals(4, Saved().split("world: nether").length - 1);
		Run(Steve, "/cs start far");
		Server.tick(1);
		// The effect that needs no world still plays.
		assertTrue(Printed("[effect] CLICK2 0 for Steve"));
	}

	/**
	 * Adds the effect to node a at 0 and returns the id that the timeline shown after it gives.
	 */
	String AddedId(String effect)
	{
		// The greedy leading (?s).* makes the pattern take the last "[ID:n " in the reply, and the
		// whole reply is replaced by those digits.
		return Plain(Run(Steve, "/cse effect add intro a 0 " + effect)).replaceAll("(?s).*\\[ID:(\\d+) .*", "$1");
	}

	/**
	 * The lever and the sign that the effects aim at; the stand-in's world is not kept over a
	 * restart.
	 */
	void Blocks()
	{
		Server.World.getBlockAt(0, 65, 3).setType(Material.LEVER);
		Server.World.getBlockAt(-3, 65, 0).setType(Material.SIGN_POST);
	}
}
