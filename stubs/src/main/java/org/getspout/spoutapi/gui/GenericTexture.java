/* Stand-in for the Spout API: only the members that the Cutscene plugin calls; it prints what a SpoutCraft client would be sent. */
package org.getspout.spoutapi.gui;

public class GenericTexture extends Widget
{
	String Url;

	public GenericTexture setUrl(String url)
	{
		Url = url;
		return this;
	}

	@Override
	String Describe()
	{
		return "texture " + Url + " " + super.Describe();
	}
}
