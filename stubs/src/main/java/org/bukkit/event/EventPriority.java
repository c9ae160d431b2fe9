/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.event;

/**
 * Handlers run from LOWEST to MONITOR.
 */
public enum EventPriority
{
	LOWEST,
	LOW,
	NORMAL,
	HIGH,
	HIGHEST,
	MONITOR
}
