// Stand-in for the SkyPvP plug-in (outside code, not served here): the players in its admin game mode.
package de.skynexx.skypvp.utils;

import java.util.ArrayList;

import org.bukkit.entity.Player;

public class Util {
	public static ArrayList<Player> gadmin_gm = new ArrayList<>();
}
