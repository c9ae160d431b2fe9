/*
 * Drives the editor commands through chat as the op player Steve and checks the replies. It covers
 * help pages, scene creation and listing, and adding, editing, removing, moving and visiting
 * nodes. It also covers node messages, animation settings, timelines, effects and the permission
 * check. HostTest restarts the server in a fresh folder before each test, so scenes made in one
 * test never reach another. Most checks look for a phrase inside a reply. Exact checks compare
 * whole replies with their colour-coded prefix, or one line of the plain timeline text.
 */
package com.garnofen.cutscene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.HostPlayer;

import org.junit.jupiter.api.Test;

class EditorTest extends HostTest
{
	@Test
	void HelpForEachCommandAndTopic()
	{
		// /cs, /cutsceneedit and /csa each answer a bare call with a help listing; /cs and /cse
		// act as short forms of /cutscene and /cutsceneedit.
		assertTrue(Run(Steve, "/cs").contains("/cutscene start <Scene name>"));
		assertTrue(Run(Steve, "/cutsceneedit").contains("/cse resume <Scene name> <Scene node>"));
		assertTrue(Run(Steve, "/csa").contains("/csa who"));
		// "/cse help" lists the topic names, and each topic has its own heading, checked below.
		assertTrue(Run(Steve, "/cse help").contains("/cse help timeline"));
		assertTrue(Run(Steve, "/cse help scenes").contains("---- Scene/Scene node commands"));
		assertTrue(Run(Steve, "/cse help messages").contains("---- Message commands"));
		assertTrue(Run(Steve, "/cse help effects").contains("---- Effect Commands"));
		assertTrue(Run(Steve, "/cse help animations").contains("---- Animation Commands"));
		assertTrue(Run(Steve, "/cse help timeline").contains("---- Timeline Commands"));
	}

	@Test
	void CreateListAndRefuseADuplicate()
	{
		assertTrue(Run(Steve, "/cse create intro").contains("Scene created."));
		// Scene names are matched without regard to case, so "Intro" collides with the existing
		// "intro".
		assertTrue(Run(Steve, "/cse create Intro").contains("Scene is already existing."));
		Run(Steve, "/cse create outro");
		// The list reply is the prefix line, then each scene name followed by ", ", so the last
		// name still carries a trailing separator.
		assertEquals("§9[Cutscene] §fScenes: \nintro, outro, ", Run(Steve, "/cse list"));
	}

	@Test
	void AddNodesWhereTheEditorStands()
	{
		Run(Steve, "/cse create intro");
		// move takes x, y, z, yaw and pitch in that order; the reply below shows yaw 90 and pitch
		// 10.
		Steve.move(3, 64, 4, 90, 10);
		// With only a delay given, the node gets the generated name point0 and the editor's
		// current location; the delay is in whole seconds.
		assertTrue(Run(Steve, "/cse add intro 2").contains("\"point0\" @ Location{world=world,x=3.0,y=64.0,z=4.0,pitch=10.0,yaw=90.0} with 2s"));
		assertTrue(Run(Steve, "/cse add intro b 3").contains("\"b\" @"));
		// A delay must be above zero, so both 0 and -2 are refused.
		assertTrue(Run(Steve, "/cse add intro c 0").contains("Delay should be larger than zero!"));
		assertTrue(Run(Steve, "/cse add intro c -2").contains("Delay should be larger than zero!"));
		// A delay that is not a number produces a reply that carries the exception's name.
		assertTrue(Run(Steve, "/cse add intro c x").contains("NumberFormatException"));
		// Node names are also compared without case, so "B" clashes with "b".
		assertTrue(Run(Steve, "/cse add intro B 1").contains("Scene node already existing."));
		assertTrue(Run(Steve, "/cse add outro c 1").contains("Scene not found."));
		// A scene name alone after add is too few arguments for any form of the command.
		assertTrue(Run(Steve, "/cse add intro").contains("Wrong argument count."));
		// Index 3 of the plain timeline lines is the node chain, each node written as [delay]name
		// and joined by " -> ". point0 with 2 s comes before b with 3 s, in the order they were
		// added.
		assertEquals("[2s]point0 -> [3s]b", Plain(Run(Steve, "/cse timeline intro")).split("\n")[3]);
	}

	@Test
	void EditMovesTheNodeAndSetdelayChangesIt()
	{
		Run(Steve, "/cse create intro");
		Run(Steve, "/cse add intro a 2");
		Steve.move(5, 64, 6, 0, 0);
		// Edit without a delay moves the node to the editor's current place and keeps its 2 s.
		assertTrue(Run(Steve, "/cse edit intro a").contains("edited to @ Location{world=world,x=5.0,y=64.0,z=6.0,pitch=0.0,yaw=0.0} with 2s delay!"));
		assertTrue(Run(Steve, "/cse edit intro a 4").contains("with 4s delay!"));
		// A delay of 0 on edit leaves the delay as it was, so the reply still says 4 s.
		assertTrue(Run(Steve, "/cse edit intro a 0").contains("with 4s delay!"));
		assertTrue(Run(Steve, "/cse edit intro z").contains("Scene node not found."));
		// setdelay changes only the delay; a is the only node, so the scene length checked below
		// equals its 7 s.
		assertTrue(Run(Steve, "/cse setdelay intro a 7").contains("\"a\"'s delay set to 7"));
		assertTrue(Run(Steve, "/cse setdelay intro a x").contains("NumberFormatException"));
		assertTrue(Plain(Run(Steve, "/cse timeline intro")).contains("Length of this scene: 7s"));
	}

	@Test
	void RemoveANodeThenTheScene()
	{
		Run(Steve, "/cse create intro");
		Run(Steve, "/cse add intro a 2");
		Run(Steve, "/cse add intro b 2");
		assertTrue(Run(Steve, "/cse remove intro a").contains("Scene part \"a\" removed!"));
		// The second remove finds nothing, so a node removed once stays gone.
		assertTrue(Run(Steve, "/cse remove intro a").contains("Scene node not found."));
		assertEquals("[2s]b", Plain(Run(Steve, "/cse timeline intro")).split("\n")[3]);
		// remove with only a scene name drops the whole scene, and later lookups answer Scene not
		// found.
		assertTrue(Run(Steve, "/cse remove intro").contains("Scene \"intro\" removed!"));
		assertTrue(Run(Steve, "/cse timeline intro").contains("Scene not found."));
	}

	@Test
	void MoveNodesBeforeAndAfterOthers()
	{
		Run(Steve, "/cse create intro");
		Run(Steve, "/cse add intro a 1");
		Run(Steve, "/cse add intro b 1");
		Run(Steve, "/cse add intro c 1");
		// before and after take a second node as anchor; c, added last, goes to the front here and
		// to the end or the middle in the next steps.
		assertTrue(Run(Steve, "/cse move intro c before a").contains("Successfuly moved c before a"));
		assertEquals("[1s]c -> [1s]a -> [1s]b", Plain(Run(Steve, "/cse timeline intro")).split("\n")[3]);
		Run(Steve, "/cse move intro c after b");
		assertEquals("[1s]a -> [1s]b -> [1s]c", Plain(Run(Steve, "/cse timeline intro")).split("\n")[3]);
		Run(Steve, "/cse move intro c after a");
		assertEquals("[1s]a -> [1s]c -> [1s]b", Plain(Run(Steve, "/cse timeline intro")).split("\n")[3]);
		// Only before and after are known actions.
		assertTrue(Run(Steve, "/cse move intro c over a").contains("Unknown action."));
		assertTrue(Run(Steve, "/cse move intro c before z").contains("Other Scene node not found."));
	}

	@Test
	void TeleportToANode()
	{
		Run(Steve, "/cse create intro");
		Steve.move(8, 64, -8, 0, 0);
		Run(Steve, "/cse add intro a 1");
		Steve.move(0, 64, 0, 0, 0);
		// tp puts the editor at the node's stored place, recorded at 8 64 -8, not at where he
		// stands now.
		assertTrue(Run(Steve, "/cse tp intro a").contains("Teleported to intro:a"));
		assertEquals("8.0 64.0 -8.0", Where(Steve));
	}

	@Test
	void NodeMessagesAreAddedListedJoinedMovedAndRemoved()
	{
		Run(Steve, "/cse create intro");
		Run(Steve, "/cse add intro a 2");
		// Message times are fractions of the node's delay and must lie within 0 to 1; 0.5 on a 2 s
		// node is the 1 s mark.
		assertTrue(Run(Steve, "/cse addmessage intro a 0.5 Hello there").contains("Added message to intro:a @ 0.5"));
		assertTrue(Run(Steve, "/cse addmessage intro a 1.5 Late").contains("Time have to be between 0 and 1."));
		assertTrue(Run(Steve, "/cse addmessage intro a -0.1 Early").contains("Time have to be between 0 and 1."));
		// concatmessage appends to message id 0; the &s before "again" shows as a space in the
		// listing below.
		assertTrue(Run(Steve, "/cse concatmessage intro a 0 &sagain").contains("Added text to a message."));
		assertTrue(Run(Steve, "/cse concatmessage intro a 3 more").contains("A message with that id does not exist!"));
		assertEquals("[0] Hello there again @ 0.5", Plain(Run(Steve, "/cse listmessages intro a")));
		// movemessage takes the message id and a new time, with the same 0 to 1 range.
		assertTrue(Run(Steve, "/cse movemessage intro a 0 1").contains("Successfuly moved message"));
		assertTrue(Run(Steve, "/cse movemessage intro a 0 2").contains("Time have to be between 0 and 1."));
		assertEquals("[0] Hello there again @ 1.0", Plain(Run(Steve, "/cse listmessages intro a")));
		// Only one message exists, so id 1 is refused; removing id 0 empties the node before the
		// next two adds.
		assertTrue(Run(Steve, "/cse removemessage intro a 1").contains("A message with that id does not exist!"));
		assertTrue(Run(Steve, "/cse removemessage intro a 0").contains("Successfuly removed message"));
		Run(Steve, "/cse addmessage intro a 0 One");
		Run(Steve, "/cse addmessage intro a 0.2 A message longer than twenty letters");
		// Listings cut a text to its first 20 characters and add " [...]": "A message longer tha"
		// is exactly 20 characters.
		assertTrue(Plain(Run(Steve, "/cse listmessages intro a")).contains("A message longer tha [...] @ 0.2"));
		assertTrue(Run(Steve, "/cse clearmessages intro a").contains("Cleared messages of intro:a"));
		// An empty listing sends no line at all, so the reply is the empty string.
		assertEquals("", Run(Steve, "/cse listmessages intro a"));
	}

	@Test
	void AnimationTypeAndYawPitchWindow()
	{
		Run(Steve, "/cse create intro");
		Run(Steve, "/cse add intro a 2");
		Run(Steve, "/cse add intro b 3");
		// Animation types are matched by name; MoveLine is known and Fly is not.
		assertTrue(Run(Steve, "/cse animation type intro a MoveLine").contains("Animation type set."));
		assertTrue(Run(Steve, "/cse animation type intro b Fly").contains("Unknown animation type."));
		// With MoveLine on a, a's delay moves into the arrow towards b, while b keeps the plain
		// [3s] form.
		assertEquals("a -[2s]-> [3s]b", Plain(Run(Steve, "/cse timeline intro")).split("\n")[3]);
		// yawpitch sets a start and an end fraction of the node's time; start must not exceed end,
		// and both must lie in 0 to 1.
		assertTrue(Run(Steve, "/cse animation yawpitch intro a 0.2 0.6").contains("Start and endtime of animation set!"));
		assertTrue(Run(Steve, "/cse animation yawpitch intro a 0.7 0.6").contains("Starttime have to be smaller or equal than Endtime!"));
		assertTrue(Run(Steve, "/cse animation yawpitch intro a 0.2 1.5").contains("Only values between 0 and 1 are allowed!"));
		assertTrue(Run(Steve, "/cse animation spin intro a").contains("Unknown subfunction."));
	}

	@Test
	void TimelinesOfSceneNodeAndEffect()
	{
		Run(Steve, "/cse create intro");
		Run(Steve, "/cse add intro a 2");
		Run(Steve, "/cse addmessage intro a 0.5 Hello");
		// Effect add takes a time, the effect name, then the effect's own arguments; allow is
		// given 0 but is global, as the catalogue marks it.
		Run(Steve, "/cse effect add intro a 0 playrecord cat");
		Run(Steve, "/cse effect add intro a 0 allow");
		String node = Plain(Run(Steve, "/cse timeline intro a"));
		// Each timeline bar has 20 slots from 0 s to the node's 2 s. The message at 0.5 puts [*]
		// after 10 dashes, the record at 0 puts it first, and the global allow fills all 20 slots
		// with stars.
		assertTrue(node.contains("Messages: 0s ----------[*]---------> 2s"));
		assertTrue(node.contains("playrecord: 0s [*]-------------------> 2s"));
		assertTrue(node.contains("allow: 0s ********************> 2s"));
		// Naming messages or an effect after the node lists those entries with their ID and time.
		assertTrue(Plain(Run(Steve, "/cse timeline intro a messages")).contains("[ID:0 @ 0.5] Hello"));
		String record = Plain(Run(Steve, "/cse timeline intro a playrecord"));
		// A new record effect reports "If Spout: Enabled" until disableonspout changes it.
		assertTrue(record.contains("[ID:") && record.contains("@ 0.0] Record: cat If Spout: Enabled"));
		assertTrue(Run(Steve, "/cse timeline intro a nothing").contains("Effect not found."));
		String list = Plain(Run(Steve, "/cse list intro"));
		// list with a scene name points to the timeline command and still shows the node chain.
		assertTrue(list.contains("Please use /cse timeline <Scene>") && list.contains("[2s]a"));
	}

	@Test
	void EffectCatalogueAndHelp()
	{
		// /cse effect without arguments lists each registered effect as "- name : description".
		String all = Plain(Run(Steve, "/cse effect"));
		for (String name : new String[] {"playrecord", "playsound", "trigger", "spawnmob", "setblock", "runcommand", "signedit", "clearmessages"})
			assertTrue(all.contains("- " + name + " :"), name);
		// Global effects carry a [Global] tag before the name.
		assertTrue(all.contains("- [Global] allow : Allow some actions"));
		// Help for playrecord names the records it accepts.
		assertTrue(Plain(Run(Steve, "/cse effect help playrecord")).contains("13, cat, blocks"));
		assertTrue(Run(Steve, "/cse effect help clearmessages").contains("Clears player's message screen."));
		assertTrue(Run(Steve, "/cse effect help nothing").contains("Effect not found."));
	}

	@Test
	void EffectsOfANodeAreAddedMovedEditedAndRemoved()
	{
		Run(Steve, "/cse create intro");
		Run(Steve, "/cse add intro a 2");
		String added = Plain(Run(Steve, "/cse effect add intro a 0.5 playrecord cat"));
		// The add reply also shows the new entry, here ID 0 at 0.5.
		assertTrue(added.contains("Effect added.") && added.contains("[ID:0 @ 0.5] Record: cat"));
		assertTrue(Run(Steve, "/cse effect add intro a 0.5 playrecord nope").contains("Unknown record name!"));
		assertTrue(Run(Steve, "/cse effect add intro a 1.5 playrecord cat").contains("Time have to be between 0 and 1."));
		assertTrue(Run(Steve, "/cse effect add intro a 0.5 dance").contains("Effect not found."));
		// effect move with a single number sets a new time for that id.
		assertTrue(Plain(Run(Steve, "/cse effect move intro a 0 0.25")).contains("[ID:0 @ 0.25] Record: cat"));
		assertTrue(Run(Steve, "/cse effect edit intro a 0 13").contains("Record set."));
		// Ids count only this node's effects, and after one add there is no id 4.
		assertTrue(Run(Steve, "/cse effect edit intro a 4 13").contains("There's no effect with that ID."));
		assertTrue(Plain(Run(Steve, "/cse effect remove intro a 0")).contains("Effect removed."));
		assertTrue(Run(Steve, "/cse effect remove intro a 0").contains("There's no effect with that ID."));
		Run(Steve, "/cse effect add intro a 0 allow");
		// A global effect has no time of its own, so moving it is refused.
		assertTrue(Run(Steve, "/cse effect move intro a 0 0.5").contains("This effect is global. It cannot be moved."));
	}

	@Test
	void EffectMovedBeforeOrAfterAnotherKeepsBoth()
	{
		Run(Steve, "/cse create intro");
		Run(Steve, "/cse add intro a 2");
		Run(Steve, "/cse effect add intro a 0.5 playrecord cat");
		Run(Steve, "/cse effect add intro a 0.5 playrecord 13");
		// Both records sit at 0.5, and moving id 1 before id 0 swaps their order. Ids follow the
		// new order, so record 13 becomes ID 0.
		String moved = Plain(Run(Steve, "/cse effect move intro a 1 before 0"));
		assertTrue(moved.contains("[ID:0 @ 0.5] Record: 13") && moved.contains("[ID:1 @ 0.5] Record: cat"), moved);
		moved = Plain(Run(Steve, "/cse effect move intro a 0 after 1"));
		assertTrue(moved.contains("[ID:0 @ 0.5] Record: cat") && moved.contains("[ID:1 @ 0.5] Record: 13"), moved);
		Run(Steve, "/cse effect add intro a 1 playrecord far");
		// far was added at time 1, but after moving before id 0 it shows 0.5, the anchor's time.
		moved = Plain(Run(Steve, "/cse effect move intro a 2 before 0"));
		assertTrue(moved.contains("@ 0.5] Record: far") && moved.contains("@ 0.5] Record: cat") && moved.contains("@ 0.5] Record: 13"), moved);
		// Moving an effect before itself still keeps all three records.
		moved = Plain(Run(Steve, "/cse effect move intro a 0 before 0"));
		assertTrue(moved.contains("Record: far") && moved.contains("Record: cat") && moved.contains("Record: 13"), moved);
		// Only before and after are accepted as move functions.
		assertTrue(Run(Steve, "/cse effect move intro a 0 beside 1").contains("Invalid function."));
	}

	@Test
	void EditingNeedsTheAdminPermission()
	{
		// Alex holds only cutscene.user.start, so editor commands, admin commands and /cs reload
		// all give the same exact refusal.
		HostPlayer alex = Server.join("Alex", "cutscene.user.start");
		for (String line : new String[] {"/cse create intro", "/cse list", "/cse effect", "/csa who", "/csa forcesave", "/cs reload"})
			assertEquals("§9[Cutscene] §fNo permission.", Run(alex, line), line);
	}
}
