/* Stand-in for the Bukkit server API: only the members that the Cutscene plugin calls. */
package org.bukkit;

import org.bukkit.block.Block;

/**
 * Unlike Bukkit's Location, this stub has no equals or hashCode, so equal coordinates in one world
 * still compare unequal unless the same object.
 */
public class Location implements Cloneable
{
	private World World;
	private double X;
	private double Y;
	private double Z;
	private float Yaw;
	private float Pitch;

	public Location(World world, double x, double y, double z)
	{
		this(world, x, y, z, 0f, 0f);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch)
	{
		World = world;
		X = x;
		Y = y;
		Z = z;
		Yaw = yaw;
		Pitch = pitch;
	}

	public World getWorld() { return World; }
	public double getX() { return X; }
	public double getY() { return Y; }
	public double getZ() { return Z; }
	public float getYaw() { return Yaw; }
	public float getPitch() { return Pitch; }
	public void setX(double x) { X = x; }
	public void setY(double y) { Y = y; }
	public void setZ(double z) { Z = z; }
	public void setYaw(float yaw) { Yaw = yaw; }
	public void setPitch(float pitch) { Pitch = pitch; }
	public int getBlockX() { return (int)Math.floor(X); }
	public int getBlockY() { return (int)Math.floor(Y); }
	public int getBlockZ() { return (int)Math.floor(Z); }

	public Block getBlock()
	{
		return World.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
	}

	@Override
	public Location clone()
	{
		return new Location(World, X, Y, Z, Yaw, Pitch);
	}

	@Override
	public String toString()
	{
		return "Location{world=" + (World == null ? null : World.getName()) + ",x=" + X + ",y=" + Y + ",z=" + Z
				+ ",pitch=" + Pitch + ",yaw=" + Yaw + "}";
	}
}
