/* The console host's plugin manager: a stand-in for a Minecraft server's, not a game. */
package host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

class HostPluginManager implements PluginManager
{
	final List<JavaPlugin> Plugins = new ArrayList<JavaPlugin>();
	private final List<Handler> Handlers = new ArrayList<Handler>();

	private static class Handler
	{
		Listener Owner;
		Method Method;
		EventHandler Info;
	}

	public Plugin getPlugin(String name)
	{
		for (JavaPlugin plugin : Plugins)
		{
			if (plugin.getDescription().getName().equalsIgnoreCase(name))
				return plugin;
		}
		return null;
	}

	/**
	 * The plugin argument is ignored here; Bukkit throws if that plugin is not enabled.
	 */
	public void registerEvents(Listener listener, Plugin plugin)
	{
		for (Method method : listener.getClass().getMethods())
		{
			EventHandler info = method.getAnnotation(EventHandler.class);
			if (info == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0]))
				continue;
			Handler handler = new Handler();
			handler.Owner = listener;
			handler.Method = method;
			handler.Info = info;
			Handlers.add(handler);
		}
		Handlers.sort(Comparator.comparing(h -> h.Info.priority()));
	}

	/**
	 * A handler that throws is logged, and the others still run.
	 */
	public void callEvent(Event event)
	{
		for (Handler handler : new ArrayList<Handler>(Handlers))
		{
			// This stub does not check EventHandler ignoreCancelled, so such handlers still get
			// cancelled events; Bukkit skips them.
			if (!handler.Method.getParameterTypes()[0].isInstance(event))
				continue;
			try
			{
				handler.Method.invoke(handler.Owner, event);
			}
			catch (InvocationTargetException e)
			{
				HostServer.Log.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e.getCause());
			}
			catch (IllegalAccessException e)
			{
				HostServer.Log.log(Level.SEVERE, "Cannot call " + handler.Method, e);
			}
		}
	}
}
