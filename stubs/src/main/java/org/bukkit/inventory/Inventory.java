// Stand-in for the Bukkit API (no registry here serves it): what the plug-in and the stand-in
// server call.
package org.bukkit.inventory;

public interface Inventory {
	int getSize();

	String getTitle();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);
}
