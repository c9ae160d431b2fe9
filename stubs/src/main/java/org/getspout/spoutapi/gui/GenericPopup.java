/* Stand-in for the Spout API: only the members that the Cutscene plugin calls; it prints what a SpoutCraft client would be sent. */
package org.getspout.spoutapi.gui;

import host.HostServer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class GenericPopup extends Widget implements PopupScreen
{
	final List<Widget> Widgets = new ArrayList<Widget>();
	String Owner;

	public PopupScreen attachWidget(Plugin plugin, Widget widget)
	{
		Widgets.add(widget);
		return this;
	}

	public boolean close()
	{
		HostServer.Print("[Spout] popup of " + Owner + " closed");
		return true;
	}
}
