/* Stand-in for the Spout API: only the members that the Cutscene plugin calls; it prints what a SpoutCraft client would be sent. */
package org.getspout.spoutapi.gui;

import java.util.ArrayList;
import java.util.List;

public class GenericContainer extends Widget
{
	final List<Widget> Children = new ArrayList<Widget>();

	public GenericContainer addChild(Widget child)
	{
		Children.add(child);
		return this;
	}

	@Override
	String Describe()
	{
		String text = "container " + super.Describe();
		for (Widget child : Children)
			text += " [" + child.Describe() + "]";
		return text;
	}
}
