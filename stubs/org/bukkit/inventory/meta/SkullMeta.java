// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
	String getOwner();
	boolean setOwner(String owner);
}
