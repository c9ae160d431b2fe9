/* Stand-in for the Spout API: only the members that the Cutscene plugin calls; it prints what a SpoutCraft client would be sent. */
package org.getspout.spoutapi.gui;

import host.HostServer;

/**
 * A player's main screen.
 */
public class InGameHUD
{
	private final String Owner;

	public InGameHUD(String owner)
	{
		Owner = owner;
	}

	public boolean attachPopupScreen(PopupScreen screen)
	{
		GenericPopup popup = (GenericPopup)screen;
		popup.Owner = Owner;
		String text = "[Spout] popup for " + Owner + ":";
		for (Widget widget : popup.Widgets)
			text += " " + widget.Describe();
		HostServer.Print(text);
		return true;
	}
}
