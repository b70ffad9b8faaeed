// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, CHEST, DIAMOND, IRON_INGOT, GOLD_INGOT, EMERALD, PAPER, APPLE, BARRIER, SKULL_ITEM,
	STAINED_GLASS_PANE, STAINED_CLAY, WORKBENCH, REDSTONE_TORCH_ON, DIAMOND_SWORD, TRIPWIRE_HOOK, NETHER_STAR
}
