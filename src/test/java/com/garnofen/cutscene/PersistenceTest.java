package com.garnofen.cutscene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class PersistenceTest extends HostTest
{
	@Test
	void ScenesComeBackAfterARestart() throws Exception
	{
		Run(Steve, "/cse create intro");
		Run(Steve, "/cse add intro a 2");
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
		assertTrue(Saved().contains("effect-type: allow"));

		Restart();
		assertEquals("a -[2s]-> [3s]b", Plain(Run(Steve, "/cse timeline intro")).split("\n")[3]);
		assertEquals("[0] Hello @ 0.5", Plain(Run(Steve, "/cse listmessages intro a")));
		assertTrue(Plain(Run(Steve, "/cse timeline intro a playrecord")).contains("@ 0.5] Record: cat If Spout: Disabled"));
		assertTrue(Plain(Run(Steve, "/cse timeline intro a playsound")).contains("@ 1.0] Sound effect: CLICK2 If Spout: Disabled"));
		assertTrue(Run(Steve, "/cse timeline intro b allow").contains("@ §6-1.0§9] §f§aAllow: §2move.walk§f, §4move.look"));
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
		Files.write(file.toPath(), String.join("\n", "cutscene:", "  old:", "    nodes:", "      0:", "        name: a",
				"        destination: {x: 0.5, y: 64, z: 0.5, yaw: 0, pitch: 0, world: world}", "        delay: 2",
				"        playedrecord: cat", "").getBytes());
		Restart();
		assertTrue(Run(Steve, "/cse timeline intro").contains("Scene not found."));
		assertTrue(Plain(Run(Steve, "/cse timeline old a playrecord")).contains("@ 0.0] Record: cat"));
		assertEquals("§9[Cutscene] §fData saved.", Run(Steve, "/csa forcesave"));
		assertTrue(Saved().contains("effect-type: playrecord"));
		assertEquals("§9[Cutscene] §fReloaded.", Run(Steve, "/csa reload"));
		assertEquals("§9[Cutscene] §fReloaded.", Run(Steve, "/cutscene reload"));
		assertEquals(1, Plugin.GetScene("old").getNodes().get(0).getAllEffects().size());
	}
}
