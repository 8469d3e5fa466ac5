// Stand-in for the Bukkit API (no registry here serves it): what the plug-in and the stand-in
// server call.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta {
	String getDisplayName();

	void setDisplayName(String name);

	List<String> getLore();

	void setLore(List<String> lore);
}
