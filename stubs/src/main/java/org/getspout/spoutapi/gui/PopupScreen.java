/* Stand-in for the Spout API: only the members that the Cutscene plugin calls; it prints what a SpoutCraft client would be sent. */
package org.getspout.spoutapi.gui;

import org.bukkit.plugin.Plugin;

public interface PopupScreen
{
	PopupScreen attachWidget(Plugin plugin, Widget widget);
	boolean close();
}
