// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit;

public enum Sound {
	CHICKEN_EGG_POP, WOOD_CLICK, LEVEL_UP, DONKEY_HIT, NOTE_PLING
}
