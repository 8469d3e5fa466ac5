// Stand-in for the Bukkit API: an item with its display name and lore.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private ItemMeta meta = new Meta();

	public ItemStack(Material type) {
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	/**
	 * Gives the held meta itself; Bukkit gives a copy, needing setItemMeta to apply edits.
	 */
	public ItemMeta getItemMeta() {
		return meta;
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta;
		return true;
	}

	private static class Meta implements ItemMeta {
		private String displayName;
		private List<String> lore;

		@Override
		public String getDisplayName() {
			return displayName;
		}

		@Override
		public void setDisplayName(String name) {
			displayName = name;
		}

		@Override
		public List<String> getLore() {
			return lore;
		}

		@Override
		public void setLore(List<String> lore) {
			this.lore = lore;
		}
	}
}
