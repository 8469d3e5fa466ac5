// Stand-in for a player on a Minecraft server: it prints what the player gets to see.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class StandInPlayer implements Player {
	private final String name;
	private final boolean op;
	private Location location;
	InventoryView openView;

	public StandInPlayer(String name, boolean op, Location location) {
		this.name = name;
		this.op = op;
		this.location = location;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	/** An op has every permission, any other player none. */
	@Override
	public boolean hasPermission(String permission) {
		// Ignores the permission's name; Bukkit checks that permission.
		return op;
	}

	@Override
	public void sendMessage(String message) {
		StandInServer.print(name, message);
	}

	@Override
	public Location getLocation() {
		return location;
	}

	void setLocation(Location location) {
		this.location = location;
	}

	@Override
	public boolean teleport(Location to) {
		// Always succeeds and fires no teleport event; on Bukkit a cancelled PlayerTeleportEvent
		// makes it fail.
		location = to;
		StandInServer.print(name, "teleported to " + (to.getWorld() == null ? null : to.getWorld().getName()) + " "
				+ to.getX() + " " + to.getY() + " " + to.getZ() + " yaw " + to.getYaw() + " pitch " + to.getPitch());
		return true;
	}

	@Override
	public InventoryView openInventory(Inventory inventory) {
		HumanEntity self = this;
		openView = new InventoryView() {
			@Override
			public Inventory getTopInventory() {
				return inventory;
			}

			@Override
			public HumanEntity getPlayer() {
				return self;
			}
		};
		StandInServer.print(name, "opened inventory \"" + inventory.getTitle() + "\" (" + inventory.getSize() + " slots)");
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				StandInServer.print(name, "  slot " + slot + ": " + item.getType() + " \""
						+ item.getItemMeta().getDisplayName() + "\" lore " + item.getItemMeta().getLore());
			}
		}
		return openView;
	}

	@Override
	public void closeInventory() {
		// Fires no InventoryCloseEvent, which Bukkit does.
		if (openView != null) {
			openView = null;
			StandInServer.print(name, "closed inventory");
		}
	}
}
