/*
 * Plays the two-node scene built before each test and follows a player through it tick by tick.
 * Checks cover position and look, the messages and effects that fire, the ground blocks placed
 * under nodes and the player's state after the end. Further tests cover MoveLine gliding, resuming
 * at a node, sending and stopping other players, and actions blocked inside a scene. They also
 * cover the allow window that lets some actions through, the who listing, vanishing and
 * permissions. A test that restarts the server must join Alex again.
 */
package com.garnofen.cutscene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.HostPlayer;

import java.util.Collections;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlaybackTest extends HostTest
{
	HostPlayer Alex;

	/**
	 * Scene intro: node a on the ground at 0.5 64 0.5 for 2 s, node b in the air at 10 70 10 for
	 * 2 s. Steve then stands at 20 64 20.
	 */
	@BeforeEach
	void MakeScene()
	{
		// Alex can start and stop scenes but holds no editor or admin rights.
		Alex = Server.join("Alex", "cutscene.user.start", "cutscene.user.stop");
		Run(Steve, "/cse create intro");
		Run(Steve, "/cse add intro a 2");
		Steve.move(10, 70, 10, 90, 0);
		Run(Steve, "/cse add intro b 2");
		Steve.move(20, 64, 20, 0, 0);
	}

	int Count(HostPlayer player, String message)
	{
		return Collections.frequency(player.Messages, message);
	}

	@Test
	void PlayAScene()
	{
		Run(Steve, "/cse addmessage intro b 0.5 Hello there");
		Run(Steve, "/cse effect add intro b 1 playsound BOW_FIRE");
		// Steve is in creative before the start, and after the scene he is in survival.
		Steve.setGameMode(GameMode.CREATIVE);
		assertTrue(Run(Steve, "/cutscene start intro").contains("Cutscene started."));
		assertEquals("§9[Cutscene] §fSteve", Steve.getDisplayName());
		Server.tick(1);
		assertEquals("0.5 64.0 0.5", Where(Steve));
		// Node a is on the ground, with stone under it.
		assertEquals(Material.STONE, Server.World.getBlockAt(0, 63, 0).getType());
		// a lasts 2 s, so at tick 41 Steve is still there, and by tick 61 he is at b with b's yaw.
		Seconds(2);
		assertEquals("0.5 64.0 0.5", Where(Steve));
		Seconds(1);
		assertEquals("10.0 70.0 10.0", Where(Steve));
		assertEquals(90f, Steve.getLocation().getYaw());
		// Bedrock appears under b in the air, and after the end that block is air again.
		assertEquals(Material.BEDROCK, Server.World.getBlockAt(10, 69, 10).getType());
		assertEquals(0, Count(Steve, "Hello there"));
		Seconds(1);
		// The message at 0.5 of b's 2 s has been sent once by this check, and is not sent again
		// later.
		assertEquals(1, Count(Steve, "Hello there"));
		assertFalse(Printed("[effect] BOW_FIRE"));
		Seconds(1);
		// The sound at time 1.0 plays at the very end of b.
		assertTrue(Printed("[effect] BOW_FIRE 0 for Steve"));
		assertEquals(1, Count(Steve, "Hello there"));
		assertTrue(Plugin.IsClipped(Steve));
		Seconds(1);
		// After the scene ends the player is unclipped, the block under b is removed, and the game
		// mode and display name are survival and plain again.
		assertEquals(1, Count(Steve, "§9[Cutscene] §fCutscene ended."));
		assertFalse(Plugin.IsClipped(Steve));
		assertEquals(Material.AIR, Server.World.getBlockAt(10, 69, 10).getType());
		assertEquals(GameMode.SURVIVAL, Steve.getGameMode());
		assertEquals("Steve", Steve.getDisplayName());
		assertTrue(Run(Steve, "/cs start outro").contains("Scene not found."));
	}

	@Test
	void MoveLineGlidesToTheNextNodeAndTurnsInsideItsWindow()
	{
		// b is moved to 10.5 64 0.5, level with a, so the glide runs along x only.
		Steve.move(10.5, 64, 0.5, 90, 0);
		Run(Steve, "/cse edit intro b");
		Run(Steve, "/cse animation type intro a MoveLine");
		Run(Steve, "/cse animation yawpitch intro a 0 0.5");
		Run(Steve, "/cs start intro");
		Server.tick(1);
		assertEquals("0.5 64.0 0.5", Where(Steve));
		Server.tick(10);
		// 10 ticks are 0.25 of a's 2 s, so x = 0.5 + 0.25 × 10 = 3.0. The yaw turns inside the
		// window 0 to 0.5, so at 0.25 it is halfway: 45 of 90.
		assertEquals("3.0 64.0 0.5", Where(Steve));
		assertEquals(45f, Steve.getLocation().getYaw(), 0.01);
		Server.tick(10);
		// At 0.5 the window is over and the yaw holds at 90 while the glide goes on to b.
		assertEquals(90f, Steve.getLocation().getYaw(), 0.01);
		Server.tick(20);
		assertEquals("10.5 64.0 0.5", Where(Steve));
		assertEquals(90f, Steve.getLocation().getYaw(), 0.01);

		Seconds(4);
		// Seconds(4) lets the first run end. b's yaw is then set to 350, and the turn takes the
		// short way through negative values, so partway it reads -5 and not 175.
		Steve.move(10.5, 64, 0.5, 350, 0);
		Run(Steve, "/cse edit intro b");
		Run(Steve, "/cs start intro");
		Server.tick(30);
		assertEquals(-5f, Steve.getLocation().getYaw(), 0.01);
	}

	@Test
	void ResumeAtANode()
	{
		// resume needs a known node and starts the scene there.
		assertTrue(Run(Steve, "/cse resume intro z").contains("Scene node not found."));
		assertTrue(Run(Steve, "/cse resume intro b").contains("Cutscene started."));
		Server.tick(1);
		assertEquals("10.0 70.0 10.0", Where(Steve));
	}

	@Test
	void SendAnotherPlayer()
	{
		// A name prefix finds the player, so "Ale" finds Alex.
		assertTrue(Run(Steve, "/cutscene start intro Ale").contains("Alex has been sent to a cutscene."));
		assertTrue(Alex.Messages.contains("§9[Cutscene] §fCutscene started."));
		assertTrue(Run(Steve, "/cutscene start intro Alex").contains("Player is already in a cutscene."));
		assertTrue(Run(Steve, "/cutscene start intro Bob").contains("Player not found."));
		HostPlayer bob = Server.join("Bob", "cutscene.user.start");
		// Bob holds only start, so sending someone else is refused and Steve stays free.
		assertEquals("§9[Cutscene] §fNo permission.", Run(bob, "/cutscene start intro Steve"));
		assertFalse(Plugin.IsClipped(Steve));
	}

	@Test
	void StopEndsTheSceneAtItsLastNode()
	{
		Run(Steve, "/cs start intro");
		Server.tick(1);
		// Stop ends the scene and leaves the player at the last node, b, not at the place he came
		// from.
		String stopped = Run(Steve, "/cutscene stop");
		assertTrue(stopped.contains("Cutscene ended.") && stopped.contains("Cutscene stopped."));
		assertEquals("10.0 70.0 10.0", Where(Steve));
		assertFalse(Plugin.IsClipped(Steve));

		Run(Alex, "/cs start intro");
		Server.tick(20);
		assertTrue(Run(Steve, "/cutscene stop Alex").contains("Alex has been thrown out of a cutscene."));
		assertEquals("10.0 70.0 10.0", Where(Alex));
		// Alex is already out, so csa stop answers that he is not in a cutscene.
		assertTrue(Run(Steve, "/csa stop Alex").contains("Player is not in a cutscene."));
		assertEquals("§9[Cutscene] §fNo permission.", Run(Alex, "/cutscene stop Steve"));

		Run(Alex, "/cs start intro");
		// csa stop works even before the first tick of the scene.
		assertTrue(Run(Steve, "/csa stop Alex").contains("Alex has been thrown out of a cutscene."));
	}

	@Test
	void StopOutsideACutsceneOnlySaysSo()
	{
		assertEquals("§9[Cutscene] §fYou are not in a cutscene.", Run(Steve, "/cutscene stop"));
		assertEquals("§9[Cutscene] §fYou are not in a cutscene.", Run(Steve, "/csa stop"));
		// Outside a scene, stop only replies and the player stays put.
		assertEquals("20.0 64.0 20.0", Where(Steve));
	}

	@Test
	void HeldInTheScene()
	{
		Run(Steve, "/cs start intro");
		// move returns true when the move is cancelled. The move is cancelled even before the
		// first tick, and afterwards Steve stays at node a.
		assertTrue(Steve.move(1, 64, 1, 0, 0));
		Server.tick(1);
		assertTrue(Steve.move(1, 64, 1, 0, 0));
		assertEquals("0.5 64.0 0.5", Where(Steve));
		// Turning on the spot is blocked too.
		assertTrue(Steve.move(0.5, 64, 0.5, 30, 0));
		// Editor commands give no reply at all during the scene.
		assertEquals("", Run(Steve, "/cse list"));
		assertTrue(Steve.interact());
		assertTrue(Steve.Messages.contains("§9[Cutscene] §1You cannot do this!"));
		assertTrue(Steve.interactEntity());
		// Placing is cancelled and the block stays air; breaking and being hurt are cancelled too,
		// and fire ticks stay 0.
		assertTrue(Steve.place(2, 64, 2, Material.STONE));
		assertEquals(Material.AIR, Server.World.getBlockAt(2, 64, 2).getType());
		assertTrue(Steve.breakBlock(2, 63, 2));
		assertTrue(Steve.hurt());
		assertEquals(0, Steve.getFireTicks());
		// /cutscene still answers inside the scene.
		assertTrue(Run(Steve, "/cutscene").contains("/cutscene stop (Player)"));
		// Alex, outside any scene, can move and be hurt.
		assertFalse(Alex.move(1, 64, 1, 0, 0));
		assertFalse(Alex.hurt());
	}

	@Test
	void AllowEffectLetsActionsThroughInsideItsWindow()
	{
		// a lasts 5 s, so the allow window has room.
		Run(Steve, "/cse setdelay intro a 5");
		Run(Steve, "/cse effect add intro a 0 allow");
		// allow takes an action name and a boolean, and fly is not a known action.
		assertTrue(Plain(Run(Steve, "/cse effect allow intro a 0 move.walk true")).contains("Action MOVE.WALK allowed"));
		assertTrue(Run(Steve, "/cse effect allow intro a 0 fly true").contains("Unknown action."));
		Run(Alex, "/cs start intro");
		Server.tick(1);
		// With move.walk allowed the walk goes through (false, not cancelled), but turning to yaw
		// 45 and breaking are still blocked.
		assertFalse(Alex.move(1, 64, 1, 0, 0));
		assertTrue(Alex.move(1, 64, 1, 45, 0));
		assertTrue(Alex.breakBlock(2, 63, 2));
		assertEquals("", Run(Alex, "/cutscene stop"));
		Run(Steve, "/cutscene stop Alex");

		// setend 0.5 is accepted, setstart 0.6 is refused because start would pass end, and
		// setstart 0.1 is accepted.
		assertTrue(Run(Steve, "/cse effect setend intro a 0 0.5").contains("End set."));
		assertTrue(Run(Steve, "/cse effect setstart intro a 0 0.6").contains("InvalidDataException"));
		assertTrue(Run(Steve, "/cse effect setstart intro a 0 0.1").contains("Start set."));
		Run(Alex, "/cs start intro");
		Seconds(1);
		// With the window narrowed, walks checked one second apart are blocked at the first and
		// last checks and let through at the two between.
		assertTrue(Alex.move(1, 64, 1, 0, 0));
		Seconds(1);
		assertFalse(Alex.move(1, 64, 1, 0, 0));
		Seconds(1);
		assertFalse(Alex.move(2, 64, 1, 0, 0));
		Seconds(1);
		assertTrue(Alex.move(3, 64, 1, 0, 0));
	}

	@Test
	void WhoIsInACutscene()
	{
		Run(Alex, "/cs start intro");
		// Before the first tick only the scene name shows, and after it the current node is added
		// as intro:a.
		assertEquals("§9[Cutscene] §fPlayers in cutscene:\n§cAlex §e@ intro", Run(Steve, "/csa who"));
		Server.tick(1);
		assertEquals("§9[Cutscene] §fPlayers in cutscene:\n§cAlex §e@ intro:a", Run(Steve, "/csa who"));
	}

	@Test
	void VanishedWhileInAScene() throws Exception
	{
		// Restart with the VanishNoPacket plugin present; the setup's Alex belongs to the old
		// server, so he joins again.
		Restart("VanishNoPacket");
		Alex = Server.join("Alex", "cutscene.user.start");
		Run(Alex, "/cs start intro");
		assertTrue(Printed("[VanishNoPacket] Alex is now vanished"));
		// The scene lasts 4 s, and by 6 s after the start Alex is visible again.
		Server.tick(1 + 20 * 6);
		assertTrue(Printed("[VanishNoPacket] Alex is now visible"));
		Run(Alex, "/cs start intro");
		// Joining again during a second run prints a second visible line.
		Server.join("Alex");
		assertEquals(2, Server.Output.stream().filter(l -> l.equals("[VanishNoPacket] Alex is now visible")).count());
	}

	@Test
	void StartAndStopNeedTheirPermissions()
	{
		// Bob has no permissions, so both start and stop are refused.
		HostPlayer bob = Server.join("Bob");
		assertEquals("§9[Cutscene] §fNo permission.", Run(bob, "/cutscene start intro"));
		assertEquals("§9[Cutscene] §fNo permission.", Run(bob, "/cutscene stop"));
		assertTrue(Run(Alex, "/cutscene start intro").contains("Cutscene started."));
		// A second start while already in a scene is refused.
		assertTrue(Run(Alex, "/cutscene start intro").contains("You are already in a cutscene."));
	}
}
