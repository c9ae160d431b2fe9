/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.entity;

public enum CreatureType
{
	CHICKEN,
	COW,
	CREEPER,
	GHAST,
	GIANT,
	PIG,
	PIG_ZOMBIE,
	SHEEP,
	SKELETON,
	SLIME,
	SPIDER,
	SQUID,
	ZOMBIE,
	WOLF
}
