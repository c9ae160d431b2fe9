package com.garnofen.cutscene;

import host.HostPlayer;
import host.HostServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a fresh folder, loads the plugin from plugin.yml and lets the op
 * Steve join.
 */
abstract class HostTest
{
	@TempDir
	File Folder;
	HostServer Server;
	CutscenePlugin Plugin;
	HostPlayer Steve;

	@BeforeEach
	void Start() throws Exception
	{
		Restart();
	}

	/**
	 * Stops the server, if any, and starts a new one on the same folder with the named stand-in
	 * plugins present.
	 */
	void Restart(String... present) throws Exception
	{
		// The folder is kept, so anything saved survives the restart.
		if (Server != null)
			Server.disable();
		Server = new HostServer(Folder);
		Plugin = (CutscenePlugin)Server.enable(present);
		// Steve joins with both "op" and "spout".
		Steve = Server.join("Steve", "op", "spout");
	}

	/**
	 * Runs the line as the player and returns what the player was sent meanwhile.
	 */
	static String Run(HostPlayer player, String line)
	{
		int before = player.Messages.size();
		player.chat(line);
		// Only lines sent during this call are returned; none gives "".
		return String.join("\n", player.Messages.subList(before, player.Messages.size()));
	}

	void Seconds(int seconds)
	{
		// 20 ticks make one second.
		Server.tick(20 * seconds);
	}

	String Saved() throws IOException
	{
		return new String(Files.readAllBytes(new File(Folder, "plugins/Cutscene/cutscenes.yml").toPath()));
	}

	/**
	 * The text without its colour codes.
	 */
	static String Plain(String text)
	{
		// Drops "§" together with the one character after it.
		return text.replaceAll("\u00a7.", "");
	}

	/**
	 * Whether the host printed a line that starts so.
	 */
	boolean Printed(String start)
	{
		return Server.Output.stream().anyMatch(line -> line.startsWith(start));
	}

	String Where(HostPlayer player)
	{
		return player.getLocation().getX() + " " + player.getLocation().getY() + " " + player.getLocation().getZ();
	}
}
