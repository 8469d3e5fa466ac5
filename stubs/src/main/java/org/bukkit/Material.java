// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
	AIR, EMERALD_BLOCK, REDSTONE_BLOCK
}
