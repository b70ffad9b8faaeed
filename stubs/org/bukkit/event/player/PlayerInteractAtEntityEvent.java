// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

public class PlayerInteractAtEntityEvent extends CancellableEvent {
	private final Player player;
	private final Entity clicked;

	public PlayerInteractAtEntityEvent(Player who, Entity clicked) {
		this.player = who;
		this.clicked = clicked;
	}

	public Player getPlayer() { return player; }
	public Entity getRightClicked() { return clicked; }
}
