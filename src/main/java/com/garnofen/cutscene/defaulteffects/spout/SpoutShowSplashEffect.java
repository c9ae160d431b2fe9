/*
 * Shows an image from a configured url as a popup on a Spout client's screen during a cutscene,
 * then closes it after a number of seconds. Load and Save keep the url, delay and anchor under the
 * given config prefix. The create and edit commands change the same three fields that PlayEffect
 * later reads. PlayEffect reads the image itself to size the widgets, attaches a popup holding a
 * container with the texture, and schedules a synchronous task that hides the texture and closes
 * the popup.
 */
package com.garnofen.cutscene.defaulteffects.spout;

import bColoredChat.util.bChat;

import com.garnofen.cutscene.Scene;
import com.garnofen.cutscene.SceneEffect;
import com.garnofen.cutscene.ScenePart;
import com.garnofen.cutscene.ScenePlayer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.gui.GenericContainer;
import org.getspout.spoutapi.gui.GenericPopup;
import org.getspout.spoutapi.gui.GenericTexture;
import org.getspout.spoutapi.gui.WidgetAnchor;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutShowSplashEffect extends SceneEffect
{
	/**
	 * Image address, handed both to the texture and to ImageIO for sizing; it stays null until
	 * Load or a command sets it.
	 */
	String Url;
	/**
	 * Seconds the splash stays up; the commands accept only values above zero, and Load falls back
	 * to 2 when the key is absent.
	 */
	int Delay;
	
	WidgetAnchor Anchor = WidgetAnchor.CENTER_CENTER;
	
	public SpoutShowSplashEffect() 
	{
		EffectName = "spoutshowsplash";
	}

	@Override
	public void Load(FileConfiguration conf, String parent) 
	{
		// The key names are appended straight to parent with no separator added, so parent works
		// as a full prefix.
		Url = conf.getString(parent + "url");
		Delay = conf.getInt(parent + "delay", 2);
		
		try
		{
			// A missing key gives null and valueOf then throws, as does a name in the wrong case,
			// since it is not upper-cased here; both cases fall back to CENTER_CENTER.
			Anchor = WidgetAnchor.valueOf(conf.getString(parent + "anchor"));
		}
		catch(Exception e) 
		{
			Anchor = WidgetAnchor.CENTER_CENTER;
		}
	}

	@Override
	public void Save(FileConfiguration conf, String parent)
	{
		conf.set(parent + "url", Url);
		conf.set(parent + "delay", Delay);
		conf.set(parent + "anchor", Anchor.toString());
	}

	@Override
	public void PlayEffect(final ScenePlayer player, float time) 
	{
		// get user in spout
		if(!SpoutUtils.PlayerCanSpout(Parent.getParent().getPlugin(), player.getPlayer(), false))
			return;
		// Reached only when the Spout check passes; otherwise this player sees nothing.
		final SpoutPlayer sPlayer = SpoutManager.getPlayer(player.getPlayer());

		int width = 0;
		int height = 0;
		
		final GenericContainer generalBox = new GenericContainer();
		generalBox.setAnchor(Anchor);

		final GenericTexture logo = new GenericTexture();
		final GenericPopup popup = new GenericPopup();
		logo.setUrl(Url);
		
		URL urlimage = null;
		try
		{
			// On a malformed url, urlimage stays null, ImageIO.read then throws on it, and the
			// catch below leaves the size at 0.
			urlimage = new URL(Url);
		}
		catch (MalformedURLException e1) { e1.printStackTrace(); }
		// The container and texture take the image's own pixel size. If the read fails, or the url
		// is no image, both stay at 0 by 0.
		try 
		{
			// The image is fetched on every play, inside this call, before the popup is attached.
			BufferedImage image = ImageIO.read(urlimage);
			width = image.getWidth();
			height = image.getHeight();
			
		}
		catch (Exception e) { e.printStackTrace(); }
		
	    generalBox.setWidth(width).setHeight(height);
		generalBox.setAnchor(Anchor);

		logo.setWidth(width).setHeight(height);

		logo.setVisible(true);
		
		generalBox.addChild(logo);
        // The container goes into the popup and the popup onto the player's main screen; the popup
        // is the handle the scheduled task later closes.
        popup.attachWidget(Parent.getParent().getPlugin(), generalBox);	
		sPlayer.getMainScreen().attachPopupScreen(popup);
		
		// Bukkit delays are counted in ticks at 20 per second, so a Delay of 2 becomes 40 ticks;
		// the task works on the final locals captured here.
		Parent.getParent().getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(Parent.getParent().getPlugin(), new Runnable() 
		{
			@Override
			public void run() 
			{
				logo.setVisible(false);
				popup.close();
			}
		}, Delay*20L);
	}

	// COMMANDS
	
	@Override
	public boolean OnCommand(Player sender, Scene scene, ScenePart part, String label, String[] args) 
	{
		// Only the edit label is handled; any other label, and any unknown field name, returns
		// true without changing anything.
		if(label.equalsIgnoreCase("edit"))
		{
			// Expects exactly a field name and one value, e.g. ["delay", "5"].
			if(args == null || args.length != 2)
				return false;
			
			if(args[0].equalsIgnoreCase("url"))
			{
				try
				{
					// A malformed url throws here and the outer catch reports it as invalid; an
					// unreadable image only warns, and the url is still stored and saved.
					URL url = new URL(args[1]);
			    	try 
			    	{
						ImageIO.read(url);
					}
			    	catch (IOException e) 
					{
						bChat.sendMessageToPlayer(sender, "&9[SpoutShowSplash] &cWarning: &fCould not load image!");
					}
			    	Url = args[1];
			    	scene.getPlugin().SaveData();
				}
				catch(Exception e)
				{
					bChat.sendMessageToPlayer(sender, "&9[SpoutShowSplash] &fInvalid url!");
					return false;
				}
			}
			else if(args[0].equalsIgnoreCase("delay"))
			{
				try
				{
					int del = Integer.parseInt(args[1]);
					// Zero and negative values go through the same catch as non-numbers, so "0"
					// and "abc" both answer Invalid delay and leave Delay unchanged.
					if(del <= 0) throw new Exception();
					Delay = del;
					scene.getPlugin().SaveData();
				}
				catch(Exception e)
				{
					bChat.sendMessageToPlayer(sender, "&9[SpoutShowSplash] &fInvalid delay!");
					return false;
				}
			}
			else if(args[0].equalsIgnoreCase("anchor"))
			{
				try
				{
					// Upper-casing lets "center_center" match; on failure the reply lists every
					// allowed name.
					Anchor = WidgetAnchor.valueOf(args[1].toUpperCase());
					scene.getPlugin().SaveData();
				}
				catch(Exception e)
				{
					bChat.sendMessageToPlayer(sender, "&9[SpoutShowSplash] &fInvalid anchor!");
					String allwd = "&9[SpoutShowSplash] &fAllowed anchors: &e";
					for(WidgetAnchor an : WidgetAnchor.values())
						allwd += an.toString() + ", ";
					bChat.sendMessageToPlayer(sender, allwd);
					return false;
				}
			}
		}
		
		return true;
	}

	@Override
	public void OnHelpCommand(Player sender, String[] args) 
	{
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &bSpoutShowSplash: &f");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &fAdditional Commands");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect create <scene> <point> <time> (url) (delay) &fSet url delay while creating.");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect edit <scene> <point> <id> url <url> &fSet url of the splash screen.");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect edit <scene> <point> <id> delay <delay> &fSet delay of the splash screen.");
		bChat.sendMessageToPlayer(sender, "&9[Cutscene] &9/cse effect edit <scene> <point> <id> anchor <anchor> &fSet anchor of the splash screen.");
		String allwd = "&9[SpoutShowSplash] &fAllowed anchors: &e";
		for(WidgetAnchor an : WidgetAnchor.values())
			allwd += an.toString() + ", ";
		bChat.sendMessageToPlayer(sender, allwd);
	}

	@Override
	public boolean OnCreateCommand(Player sender, Scene scene, ScenePart part, String[] args) 
	{
		// args[0] is the url and args[1] the delay; the delay is read only when exactly two
		// arguments are given, and with none both fields keep their current values.
		if(args.length >= 1)
		{
			try
			{
				URL url = new URL(args[0]);
		    	try 
		    	{
					ImageIO.read(url);
				}
		    	catch (IOException e) 
				{
					bChat.sendMessageToPlayer(sender, "&9[SpoutShowSplash] &cWarning: &fCould not load image!");
				}
		    	Url = args[0];
			}
			catch(Exception e)
			{
				bChat.sendMessageToPlayer(sender, "&9[SpoutShowSplash] &fInvalid url!");
				return false;
			}
		}
		if(args.length == 2)
		{
			try
			{
				int del = Integer.parseInt(args[1]);
				if(del <= 0) throw new Exception();
				Delay = del;
			}
			catch(Exception e)
			{
				bChat.sendMessageToPlayer(sender, "&9[SpoutShowSplash] &fInvalid delay!");
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean OnRemoveCommand(Player sender, Scene scene, ScenePart part, String[] args) 
	{
		return true;
	}

	@Override
	public boolean OnMoveCommand(Player sender, Scene scene, ScenePart part, String[] args) 
	{
		return true;
	}

	@Override
	public String getDescription() { return "&e[Spout] &fShows a splash screen"; }

	@Override
	public String getTimelineInfo() {
		// With a Delay of 2 this shows "(2s)" followed by the url.
		return "&e[Spout] &6SplashScreen &f(" + Delay + "s) &b" + Url;
	}

}
