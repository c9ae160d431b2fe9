/* Stand-in for the bColoredChat plugin: only the member that the Cutscene plugin calls. */
package bColoredChat.util;

import org.bukkit.entity.Player;

public class bChat
{
	private bChat()
	{
	}

	/**
	 * Turns &amp; colour codes into section-sign codes and sends the text.
	 */
	public static void sendMessageToPlayer(Player player, String message)
	{
		player.sendMessage(message.replaceAll("&([0-9a-fA-Fk-oK-OrR])", "\u00a7$1"));
	}
}
