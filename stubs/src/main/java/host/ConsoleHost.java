/* The console host: a short program that plays a Minecraft server's part, not a game. It loads
   the plugin named by plugin.yml on the class path, ticks 20 times a second and reads lines from
   standard input (see README.md). The words Spout and VanishNoPacket make those stand-ins present. */
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.Material;

public class ConsoleHost
{
	public static void main(String[] args) throws Exception
	{
		final HostServer server = new HostServer(new File("."));
		server.enable(args);
		Thread ticker = new Thread(() -> {
			try
			{
				while (true)
				{
					synchronized (server)
					{
						server.tick(1);
					}
					Thread.sleep(50);
				}
			}
			catch (InterruptedException e)
			{
				return;
			}
		});
		ticker.setDaemon(true);
		ticker.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop"))
		{
			synchronized (server)
			{
				try
				{
					Run(server, line.trim());
				}
				catch (RuntimeException e)
				{
					HostServer.Print("Cannot run: " + line + " (" + e + ")");
				}
			}
		}
		synchronized (server)
		{
			ticker.interrupt();
			server.disable();
		}
	}

	static void Run(HostServer server, String line)
	{
		if (line.isEmpty() || line.startsWith("#"))
			return;
		String[] w = line.split(" +");
		if (w[0].equals("join"))
		{
			String[] words = new String[w.length - 2];
			System.arraycopy(w, 2, words, 0, words.length);
			server.join(w[1], words);
		}
		else if (w[0].equals("setblock"))
		{
			String[] type = w[4].split(":");
			Material mat = Material.valueOf(type[0].toUpperCase());
			server.World.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]))
					.setTypeIdAndData(mat.getId(), type.length > 1 ? Byte.parseByte(type[1]) : 0, false);
		}
		else if (w[0].equals("block"))
			HostServer.Print("block " + w[1] + " " + w[2] + " " + w[3] + ": " + server.World.describe(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
		else if (w[0].equals("where"))
		{
			HostPlayer p = (HostPlayer)server.getPlayer(w[1]);
			HostServer.Print(p.getName() + " at " + p.getLocation() + ", display name " + p.getDisplayName() + ", " + p.getGameMode());
		}
		else
		{
			HostPlayer p = (HostPlayer)server.getPlayer(w[0]);
			if (p == null)
				HostServer.Print("No player " + w[0]);
			else if (w.length >= 5 && w[1].equals("move"))
				p.move(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
						w.length > 6 ? Float.parseFloat(w[5]) : p.getLocation().getYaw(), w.length > 6 ? Float.parseFloat(w[6]) : p.getLocation().getPitch());
			else if (w.length == 6 && w[1].equals("place"))
				p.place(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), Material.valueOf(w[5].toUpperCase()));
			else if (w.length == 5 && w[1].equals("break"))
				p.breakBlock(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			else if (line.equals(w[0] + " interact"))
				p.interact();
			else if (line.equals(w[0] + " interactentity"))
				p.interactEntity();
			else if (line.equals(w[0] + " hurt"))
				HostServer.Print(p.getName() + " fire ticks " + p.getFireTicks() + " after " + (p.hurt() ? "" : "un") + "cancelled damage");
			else
				p.chat(line.substring(w[0].length()).trim());
		}
	}
}
