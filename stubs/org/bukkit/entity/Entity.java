// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
	EntityType getType();
	Location getLocation();
	World getWorld();
	boolean teleport(Location location);
	void remove();
	boolean isDead();
	String getCustomName();
	void setCustomName(String name);
	void setCustomNameVisible(boolean flag);
}
