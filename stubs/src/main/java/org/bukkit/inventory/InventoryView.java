// Stand-in for the Bukkit API: an inventory a player has open.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
	public abstract Inventory getTopInventory();

	public abstract HumanEntity getPlayer();
}
