/* The console host's player: a stand-in for a player on a Minecraft server, not a game. It keeps
   the messages it is sent and whether it joined with the SpoutCraft client. */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.getspout.spoutapi.gui.InGameHUD;
import org.getspout.spoutapi.player.SpoutPlayer;

/**
 * Bukkit, unlike this stub, denies ops a node registered with default false and grants non-ops one
 * registered with default true.
 */
public class HostPlayer implements SpoutPlayer
{
	/**
	 * Every message the player was sent, in order.
	 */
	public final List<String> Messages = new ArrayList<String>();
	private final HostServer Server;
	private final String Name;
	private final HashSet<String> Permissions = new HashSet<String>();
	private final boolean Op;
	private final boolean SpoutCraft;
	private final InGameHUD Screen;
	private String DisplayName;
	private Location Loc;
	private GameMode Mode = GameMode.SURVIVAL;
	private int FireTicks = 0;

	HostPlayer(HostServer server, String name, String... words)
	{
		Server = server;
		Name = name;
		DisplayName = name;
		Permissions.addAll(Arrays.asList(words));
		Op = Permissions.remove("op");
		SpoutCraft = Permissions.remove("spout");
		Screen = new InGameHUD(name);
		Loc = new Location(server.World, 0.5, 64, 0.5);
	}

	public String getName() { return Name; }
	public String getDisplayName() { return DisplayName; }
	public void setDisplayName(String name) { DisplayName = name; }
	public boolean isOp() { return Op; }
	public boolean isOnline() { return Server.Players.contains(this); }
	public GameMode getGameMode() { return Mode; }
	public void setGameMode(GameMode mode) { Mode = mode; }
	public int getMaxFireTicks() { return 20; }
	public int getFireTicks() { return FireTicks; }
	public void setFireTicks(int ticks) { FireTicks = ticks; }
	public boolean isSpoutCraftEnabled() { return SpoutCraft; }
	public InGameHUD getMainScreen() { return Screen; }

	/**
	 * Ops have every permission.
	 */
	public boolean hasPermission(String node)
	{
		return Op || Permissions.contains(node);
	}

	public void sendMessage(String message)
	{
		Messages.add(message);
		HostServer.Print("[" + Name + "] " + message);
	}

	public Location getLocation()
	{
		return Loc.clone();
	}

	/**
	 * Fires no event and always succeeds here, unlike Bukkit, which fires PlayerTeleportEvent and
	 * returns false when it is cancelled.
	 */
	public boolean teleport(Location loc)
	{
		Loc = loc.clone();
		return true;
	}

	public void chat(String text)
	{
		// Plain text reaches every player with no chat event in this stub, while Bukkit fires one
		// that plugins can cancel or change.
		if (!text.startsWith("/"))
		{
			for (HostPlayer player : Server.Players)
				player.sendMessage("<" + DisplayName + "> " + text);
			return;
		}
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, text);
		Server.Plugins.callEvent(event);
		if (event.isCancelled())
			HostServer.Print("Command of " + Name + " cancelled: " + text);
		else
			Server.Dispatch(this, text.substring(1));
	}

	public void playEffect(Location loc, Effect effect, int data)
	{
		HostServer.Print("[effect] " + effect + " " + data + " for " + Name + " at " + loc);
	}

	public Block getTargetBlock(HashSet<Byte> transparent, int distance)
	{
		double yaw = Math.toRadians(Loc.getYaw());
		double pitch = Math.toRadians(Loc.getPitch());
		double dx = -Math.sin(yaw) * Math.cos(pitch);
		double dy = -Math.sin(pitch);
		double dz = Math.cos(yaw) * Math.cos(pitch);
		for (double d = 0; d <= distance; d += 0.05)
		{
			Location at = new Location(Loc.getWorld(), Loc.getX() + dx * d, Loc.getY() + 1.62 + dy * d, Loc.getZ() + dz * d);
			// The transparent set is ignored in this stub, so any non-air block stops the ray;
			// Bukkit passes through the listed types.
			if (at.getBlock().getType() != Material.AIR)
				return at.getBlock();
		}
		return null;
	}

	/**
	 * Fires the event and prints whether it was cancelled; returns that.
	 */
	private boolean Call(Event event)
	{
		Server.Plugins.callEvent(event);
		HostServer.Print(event.getClass().getSimpleName() + " of " + Name + (event.isCancelled() ? " cancelled" : " not cancelled"));
		return event.isCancelled();
	}

	/**
	 * The player moves there unless the move is cancelled; returns whether it was.
	 */
	public boolean move(double x, double y, double z, float yaw, float pitch)
	{
		Location to = new Location(Loc.getWorld(), x, y, z, yaw, pitch);
		boolean cancelled = Call(new PlayerMoveEvent(this, getLocation(), to));
		if (!cancelled)
			Loc = to;
		return cancelled;
	}

	public boolean place(int x, int y, int z, Material type)
	{
		Block block = Server.World.getBlockAt(x, y, z);
		boolean cancelled = Call(new BlockPlaceEvent(this));
		if (!cancelled)
			block.setType(type);
		return cancelled;
	}

	public boolean breakBlock(int x, int y, int z)
	{
		Block block = Server.World.getBlockAt(x, y, z);
		boolean cancelled = Call(new BlockBreakEvent(this));
		if (!cancelled)
			block.setType(Material.AIR);
		return cancelled;
	}

	public boolean interact()
	{
		return Call(new PlayerInteractEvent(this));
	}

	public boolean interactEntity()
	{
		return Call(new PlayerInteractEntityEvent(this));
	}

	/**
	 * The player catches fire and is hurt by it.
	 */
	public boolean hurt()
	{
		FireTicks = 100;
		return Call(new EntityDamageEvent(this));
	}
}
