// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
	int getSize();
	String getTitle();
	InventoryType getType();
	ItemStack getItem(int index);
	void setItem(int index, ItemStack item);
	HashMap<Integer, ItemStack> addItem(ItemStack... items);
	HashMap<Integer, ItemStack> removeItem(ItemStack... items);
}
