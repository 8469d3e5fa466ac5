// Stand-in for the Bukkit API (no registry here serves it): only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity {
	String getName();

	InventoryView openInventory(Inventory inventory);

	void closeInventory();
}
