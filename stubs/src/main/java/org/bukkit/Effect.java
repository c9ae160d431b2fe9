/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit;

public enum Effect
{
	RECORD_PLAY,
	BOW_FIRE,
	CLICK1,
	CLICK2,
	DOOR_TOGGLE,
	EXTINGUISH,
	GHAST_SHRIEK,
	GHAST_SHOOT,
	BLAZE_SHOOT,
	SMOKE,
	STEP_SOUND,
	POTION_BREAK,
	ENDER_SIGNAL,
	MOBSPAWNER_FLAMES
}
