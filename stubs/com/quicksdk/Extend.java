/* Stand-in for the aggregation framework that loads the channel adapter (not served by any registry): only the members the adapter calls. */
package com.quicksdk;

import android.app.Activity;

/** Hands plugin calls to the plugin the game registered. */
public class Extend {
	public interface Plugin {
		void callPlugin(Activity activity, int pluginId, Object... params);
	}

	private static final Extend instance = new Extend();
	private Plugin plugin;

	public static Extend getInstance() {
		return instance;
	}

	public void setPlugin(Plugin plugin) {
		this.plugin = plugin;
	}

	public void callPlugin(Activity activity, int pluginId, Object... params) {
		if (plugin != null) {
			plugin.callPlugin(activity, pluginId, params);
		}
	}
}
