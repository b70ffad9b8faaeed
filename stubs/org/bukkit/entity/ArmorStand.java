// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ArmorStand extends Entity {
	ItemStack getHelmet();
	void setHelmet(ItemStack item);
	void setVisible(boolean visible);
	void setGravity(boolean gravity);
}
