// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity {
	String getName();

	InventoryView openInventory(Inventory inventory);

	void closeInventory();
}
