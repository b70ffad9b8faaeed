// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;

public interface Player extends HumanEntity {
	boolean isSneaking();
	void playSound(Location location, Sound sound, float volume, float pitch);
}
