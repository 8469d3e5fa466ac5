// Stand-in for the Bukkit API (no registry here serves it): only what the plug-in calls.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);
}
