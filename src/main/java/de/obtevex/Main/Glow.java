package de.obtevex.Main;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Glow {
	
	/**
	 * Makes the given stack glow in place: a hidden enchantment. AIR has no meta, so an empty
	 * hand throws here.
	 */
	public static void addGlow(ItemStack item) {
		ItemMeta m = item.getItemMeta();
		m.addEnchant(Enchantment.DURABILITY, 1, true);
		m.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		item.setItemMeta(m);
	}
}
