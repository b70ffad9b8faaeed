// Stand-in for the SkyPvP plug-in (outside code, not served here): only its chat prefix, which InteractEvent uses.
package de.skynexx.skypvp;

public class Main {
	public static String prefix = "§8[§cSkyPvP§8] §7";
}
