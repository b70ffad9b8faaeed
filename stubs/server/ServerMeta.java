// Part of the stand-in Bukkit server (stubs/): the one ItemMeta that every item carries, skulls too.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Every item gets this meta, which is also a SkullMeta; Bukkit gives SkullMeta only to skull
 * items.
 */
public class ServerMeta implements SkullMeta {
	private String displayName;
	private List<String> lore;
	private String owner;
	private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
	private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

	public boolean hasDisplayName() { return displayName != null; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String name) { displayName = name; }
	public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
	public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }
	public String getOwner() { return owner; }

	public boolean setOwner(String owner) {
		// Any owner is kept and true returned; Bukkit refuses names over 16 characters with false.
		this.owner = owner;
		return true;
	}

	public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		// Levels are never checked against the enchantment's range, as if ignoreLevelRestriction
		// were always true.
		return !Objects.equals(enchants.put(ench, level), level);
	}

	public void addItemFlags(ItemFlag... itemFlags) {
		Collections.addAll(flags, itemFlags);
	}

	public boolean isEmpty() {
		return displayName == null && lore == null && owner == null && enchants.isEmpty() && flags.isEmpty();
	}

	@Override
	public ServerMeta clone() {
		ServerMeta m = new ServerMeta();
		m.displayName = displayName;
		m.setLore(lore);
		m.owner = owner;
		m.enchants.putAll(enchants);
		m.flags.addAll(flags);
		return m;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ServerMeta && serialize().equals(((ServerMeta) o).serialize());
	}

	@Override
	public int hashCode() {
		return serialize().hashCode();
	}

	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		if (displayName != null) map.put("display-name", displayName);
		if (lore != null) map.put("lore", new ArrayList<>(lore));
		if (owner != null) map.put("skull-owner", owner);
		if (!enchants.isEmpty()) {
			Map<String, Object> e = new LinkedHashMap<>();
			enchants.forEach((k, v) -> e.put(k.getName(), v));
			map.put("enchants", e);
		}
		if (!flags.isEmpty()) {
			List<String> f = new ArrayList<>();
			flags.forEach(flag -> f.add(flag.name()));
			map.put("ItemFlags", f);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ServerMeta deserialize(Map<String, Object> map) {
		ServerMeta m = new ServerMeta();
		m.displayName = (String) map.get("display-name");
		m.setLore((List<String>) map.get("lore"));
		m.owner = (String) map.get("skull-owner");
		if (map.get("enchants") instanceof Map) ((Map<String, Object>) map.get("enchants"))
				.forEach((k, v) -> m.enchants.put(Enchantment.getByName(k), ((Number) v).intValue()));
		if (map.get("ItemFlags") instanceof List) ((List<String>) map.get("ItemFlags")).forEach(f -> m.flags.add(ItemFlag.valueOf(f)));
		return m;
	}

	@Override
	public String toString() {
		return ((displayName == null ? "" : displayName) + (lore == null ? "" : " " + lore)
				+ (enchants.isEmpty() ? "" : " (glow)")).trim();
	}
}
