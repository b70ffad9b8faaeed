// Part of the stand-in Bukkit server (stubs/): a player, with its inventory and the view it has open.
package server;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class ServerPlayer extends ServerEntity implements Player {
	private final String name;
	private final boolean op;
	boolean sneaking;
	private final ServerInventory inventory = new ServerInventory("container.inventory", 36, InventoryType.PLAYER);
	private Inventory open;

	public ServerPlayer(StubServer server, String name, boolean op, Location location) {
		super(server, EntityType.PLAYER, location);
		this.name = name;
		this.op = op;
	}

	@Override
	public String getName() { return name; }
	@Override
	public boolean hasPermission(String permission) { return op; }
	public boolean isSneaking() { return sneaking; }
	/**
	 * Plays nothing.
	 */
	public void playSound(Location location, Sound sound, float volume, float pitch) { }
	public PlayerInventory getInventory() { return inventory; }
	public ItemStack getItemInHand() { return inventory.getItemInHand(); }

	public InventoryView openInventory(Inventory inv) {
		closeInventory();
		open = inv;
		return getOpenInventory();
	}

	/** The open view, or with nothing open the player's own inventory. */
	public InventoryView getOpenInventory() {
		Inventory top = open == null ? inventory : open;
		return new InventoryView() {
			@Override
			public Inventory getTopInventory() { return top; }
		};
	}

	public void closeInventory() {
		if (open == null) return;
		Inventory old = open;
		open = null;
		server.fire(new InventoryCloseEvent(this, old));
	}
}
