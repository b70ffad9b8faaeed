// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.inventory;

public abstract class InventoryView {
	public abstract Inventory getTopInventory();

	public String getTitle() { return getTopInventory().getTitle(); }

	public void setItem(int slot, ItemStack item) { getTopInventory().setItem(slot, item); }

	public ItemStack getItem(int slot) { return getTopInventory().getItem(slot); }
}
