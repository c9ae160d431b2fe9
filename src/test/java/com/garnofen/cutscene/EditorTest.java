package com.garnofen.cutscene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EditorTest extends HostTest
{
	@Test
	void HelpForEachCommandAndTopic()
	{
		assertTrue(Run(Steve, "/cs").contains("/cutscene start <Scene name>"));
		assertTrue(Run(Steve, "/cutsceneedit").contains("/cse resume <Scene name> <Scene node>"));
		assertTrue(Run(Steve, "/csa").contains("/csa who"));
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
		assertTrue(Run(Steve, "/cse create Intro").contains("Scene is already existing."));
		Run(Steve, "/cse create outro");
		assertEquals("§9[Cutscene] §fScenes: \nintro, outro, ", Run(Steve, "/cse list"));
	}
}
