/* The console host's world: a stand-in for a Minecraft world, not a game. One flat world, stone
   below y=64 and air above, with the changed blocks kept by id and data. */
package host;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.CreatureType;

public class HostWorld implements World
{
	private final Map<String, int[]> Blocks = new HashMap<String, int[]>();
	private final Map<String, String[]> SignLines = new HashMap<String, String[]>();

	public String getName()
	{
		return "world";
	}

	public Block getBlockAt(int x, int y, int z)
	{
		return new HostBlock(x, y, z);
	}

	/**
	 * Only prints in this stub; Bukkit spawns the creature and returns it.
	 */
	public void spawnCreature(Location loc, CreatureType type)
	{
		HostServer.Print("[world] spawned " + type + " at " + loc);
	}

	/**
	 * Type, data and, for a sign, its lines.
	 */
	public String describe(int x, int y, int z)
	{
		Block block = getBlockAt(x, y, z);
		String text = block.getType() + ":" + block.getData();
		if (block.getState() instanceof Sign)
			text += " lines " + String.join("|", SignLines.getOrDefault(x + "," + y + "," + z, new String[] {"", "", "", ""}));
		return text;
	}

	private class HostBlock implements Block
	{
		final int X;
		final int Y;
		final int Z;

		HostBlock(int x, int y, int z)
		{
			X = x;
			Y = y;
			Z = z;
		}

		String Key()
		{
			return X + "," + Y + "," + Z;
		}

		int[] IdAndData()
		{
			return Blocks.getOrDefault(Key(), new int[] {Y < 64 ? Material.STONE.getId() : Material.AIR.getId(), 0});
		}

		public Material getType()
		{
			return Material.getMaterial(IdAndData()[0]);
		}

		public byte getData()
		{
			return (byte)IdAndData()[1];
		}

		public void setData(byte data)
		{
			setTypeIdAndData(IdAndData()[0], data, true);
		}

		public void setType(Material type)
		{
			setTypeId(type.getId());
		}

		public boolean setTypeId(int id)
		{
			return setTypeIdAndData(id, (byte)0, true);
		}

		public boolean setTypeIdAndData(int id, byte data, boolean applyPhysics)
		{
			// applyPhysics is ignored here, so no neighbouring block updates, unlike Bukkit when
			// it is true.
			Blocks.put(Key(), new int[] {id, data});
			return true;
		}

		public Location getLocation()
		{
			return new Location(HostWorld.this, X, Y, Z);
		}

		public BlockState getState()
		{
			if (getType() != Material.WALL_SIGN && getType() != Material.SIGN_POST)
				return () -> true;
			final String[] lines = SignLines.getOrDefault(Key(), new String[] {"", "", "", ""}).clone();
			return new Sign()
			{
				public void setLine(int index, String line)
				{
					lines[index] = line;
				}

				public boolean update()
				{
					SignLines.put(Key(), lines.clone());
					return true;
				}
			};
		}
	}
}
