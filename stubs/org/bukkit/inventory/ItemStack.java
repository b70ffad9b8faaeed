// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import server.ServerMeta;

public class ItemStack {
	private Material type;
	private int amount;
	private short durability;
	private ServerMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount, stack.durability);
		setItemMeta(stack.meta);
	}

	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public short getDurability() { return durability; }

	/** A copy of the meta; AIR has none and gives null. */
	public ItemMeta getItemMeta() {
		if (type == Material.AIR) return null;
		return meta == null ? new ServerMeta() : meta.clone();
	}

	public boolean hasItemMeta() {
		return meta != null && !meta.isEmpty();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		// Bukkit returns false when the meta does not fit the material, AIR included; this stub
		// always returns true.
		meta = itemMeta == null || type == Material.AIR ? null : (ServerMeta) itemMeta.clone();
		return true;
	}

	public boolean isSimilar(ItemStack stack) {
		if (stack == null || stack.type != type || stack.durability != durability) return false;
		return hasItemMeta() ? meta.equals(stack.meta) : !stack.hasItemMeta();
	}

	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("type", type.name());
		if (durability != 0) map.put("damage", (int) durability);
		if (amount != 1) map.put("amount", amount);
		// Bukkit stores the ItemMeta object itself under "meta"; here it is a plain map, which
		// deserialize reads back.
		if (hasItemMeta()) map.put("meta", meta.serialize());
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<String, Object> args) {
		int damage = args.containsKey("damage") ? ((Number) args.get("damage")).intValue() : 0;
		int amount = args.containsKey("amount") ? ((Number) args.get("amount")).intValue() : 1;
		ItemStack item = new ItemStack(Material.valueOf((String) args.get("type")), amount, (short) damage);
		if (args.get("meta") instanceof Map) item.meta = ServerMeta.deserialize((Map<String, Object>) args.get("meta"));
		return item;
	}

	@Override
	public String toString() {
		String s = type + (durability != 0 ? ":" + durability : "") + " x" + amount;
		return hasItemMeta() ? s + " " + meta : s;
	}
}
