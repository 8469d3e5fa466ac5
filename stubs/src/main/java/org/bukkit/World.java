// Stand-in for the Bukkit API (no registry here serves it): only what the plug-in calls.
package org.bukkit;

public interface World {
	String getName();
}
