/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event
{
	private final Entity Entity;

	public EntityDamageEvent(Entity entity)
	{
		Entity = entity;
	}

	public Entity getEntity()
	{
		return Entity;
	}
}
