// Part of the stand-in Bukkit server (stubs/): a chest view's inventory, or a player's own (slot 0 is the hand).
package server;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class ServerInventory implements PlayerInventory {
	private final String title;
	private final InventoryType type;
	private final ItemStack[] items;

	public ServerInventory(String title, int size, InventoryType type) {
		if (size % 9 != 0) throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
		this.title = title;
		this.type = type;
		this.items = new ItemStack[size];
	}

	public int getSize() { return items.length; }
	public String getTitle() { return title; }
	public InventoryType getType() { return type; }
	public ItemStack getItem(int index) { return items[index]; }

	/** Stores a copy, as a server does; AIR empties the slot. */
	public void setItem(int index, ItemStack item) {
		items[index] = item == null || item.getType() == Material.AIR ? null : new ItemStack(item);
	}

	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int a = 0; a < add.length; a++) {
			int amount = add[a].getAmount();
			for (int i = 0; i < items.length && amount > 0; i++) {
				// Every stack caps at 64 here; Bukkit uses the material's own maximum, such as 1
				// for tools.
				if (items[i] != null && items[i].isSimilar(add[a]) && items[i].getAmount() < 64) {
					int put = Math.min(amount, 64 - items[i].getAmount());
					items[i].setAmount(items[i].getAmount() + put);
					amount -= put;
				}
			}
			for (int i = 0; i < items.length && amount > 0; i++) {
				if (items[i] == null) {
					items[i] = new ItemStack(add[a]);
					items[i].setAmount(Math.min(amount, 64));
					amount -= items[i].getAmount();
				}
			}
			if (amount > 0) {
				ItemStack rest = new ItemStack(add[a]);
				rest.setAmount(amount);
				left.put(a, rest);
			}
		}
		return left;
	}

	public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int a = 0; a < remove.length; a++) {
			int amount = remove[a].getAmount();
			for (int i = 0; i < items.length && amount > 0; i++) {
				if (items[i] != null && items[i].isSimilar(remove[a])) {
					int take = Math.min(amount, items[i].getAmount());
					amount -= take;
					if (take == items[i].getAmount()) items[i] = null;
					else items[i].setAmount(items[i].getAmount() - take);
				}
			}
			if (amount > 0) {
				ItemStack rest = new ItemStack(remove[a]);
				rest.setAmount(amount);
				left.put(a, rest);
			}
		}
		return left;
	}

	public ItemStack getItemInHand() {
		// The hand is always slot 0 here; Bukkit uses the selected hotbar slot.
		return items[0] == null ? new ItemStack(Material.AIR) : items[0];
	}

	public void setItemInHand(ItemStack stack) {
		setItem(0, stack);
	}
}
