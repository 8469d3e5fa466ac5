// Stand-in for the Bukkit API (no registry here serves it): only the materials the plug-in uses.
package org.bukkit;

public enum Material {
	AIR, EMERALD_BLOCK, REDSTONE_BLOCK
}
