// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() { return server; }

	/**
	 * Unlike Bukkit, which also logs the server's name and version here, this stub only stores the
	 * server.
	 */
	public static void setServer(Server server) {
		if (Bukkit.server != null) throw new UnsupportedOperationException("Cannot redefine singleton Server");
		Bukkit.server = server;
	}

	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }

	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		return server.createInventory(owner, size, title);
	}
}
