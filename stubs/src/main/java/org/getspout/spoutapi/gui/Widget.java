/* Stand-in for the Spout API: only the members that the Cutscene plugin calls; it prints what a SpoutCraft client would be sent. */
package org.getspout.spoutapi.gui;

/**
 * A part of a screen with its size, anchor and visibility.
 */
public class Widget
{
	int Width;
	int Height;
	WidgetAnchor Anchor = WidgetAnchor.TOP_LEFT;
	boolean Visible = true;

	public Widget setWidth(int width)
	{
		Width = width;
		return this;
	}

	public Widget setHeight(int height)
	{
		Height = height;
		return this;
	}

	public Widget setAnchor(WidgetAnchor anchor)
	{
		Anchor = anchor;
		return this;
	}

	public Widget setVisible(boolean visible)
	{
		Visible = visible;
		return this;
	}

	String Describe()
	{
		return Width + "x" + Height + " at " + Anchor;
	}
}
