// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}
