// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {
	private static final Map<String, Enchantment> byName = new HashMap<>();
	public static final Enchantment DURABILITY = new Enchantment("DURABILITY");

	private final String name;

	protected Enchantment(String name) {
		this.name = name;
		byName.put(name, this);
	}

	public String getName() { return name; }

	public static Enchantment getByName(String name) { return byName.get(name); }
}
