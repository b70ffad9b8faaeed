// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {
	Entity spawnEntity(Location loc, EntityType type);
}
