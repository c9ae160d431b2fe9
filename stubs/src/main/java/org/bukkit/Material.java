/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit;

/**
 * Block types with their Minecraft ids.
 */
public enum Material
{
	AIR(0),
	STONE(1),
	BEDROCK(7),
	SIGN_POST(63),
	WOODEN_DOOR(64),
	WALL_SIGN(68),
	LEVER(69),
	IRON_DOOR_BLOCK(71),
	STONE_BUTTON(77);

	private final int Id;

	Material(int id)
	{
		Id = id;
	}

	public int getId()
	{
		return Id;
	}

	/**
	 * Returns null for an id that no constant has.
	 */
	public static Material getMaterial(int id)
	{
		for (Material m : values())
		{
			if (m.Id == id)
				return m;
		}
		return null;
	}
}
