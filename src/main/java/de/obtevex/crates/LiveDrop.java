/*
 * Keeps a short history of crate wins in plugins/Crates/LiveDrop.yml, under keys of the form
 * <crate>.<index>.item, .winner and .time, with index 0 the newest. addWin shifts the history,
 * saves it and redraws every open "LiveDrop | <crate>" inventory through getWin. getWin turns one
 * entry into a display item, with the winner and date in its lore, or a barrier when the entry is
 * empty.
 */
package de.obtevex.crates;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LiveDrop {

	public static File f = new File("plugins/Crates/LiveDrop.yml");
	/**
	 * Loaded once, when the class is first used. All reads go to this in-memory config, and only
	 * addWin writes it back to disk.
	 */
	public static YamlConfiguration cfg = YamlConfiguration.loadConfiguration(f);

	/**
	 * Keeps the last seven wins per crate, with index 0 as the newest, and saves them.
	 */
	public static void addWin(String Crate, Player p, ItemStack win) {

		// The shift runs from the oldest entry down, so each entry is copied before it is
		// overwritten; the old entry 6 is dropped. Starting at 0 would copy the new value into
		// every slot.
		cfg.set(Crate + ".6" + ".item", cfg.getItemStack(Crate + ".5" + ".item"));
		cfg.set(Crate + ".6" + ".winner", cfg.getString(Crate + ".5" + ".winner"));
		cfg.set(Crate + ".6" + ".time", cfg.getString(Crate + ".5" + ".time"));

		cfg.set(Crate + ".5" + ".item", cfg.getItemStack(Crate + ".4" + ".item"));
		cfg.set(Crate + ".5" + ".winner", cfg.getString(Crate + ".4" + ".winner"));
		cfg.set(Crate + ".5" + ".time", cfg.getString(Crate + ".4" + ".time"));

		cfg.set(Crate + ".4" + ".item", cfg.getItemStack(Crate + ".3" + ".item"));
		cfg.set(Crate + ".4" + ".winner", cfg.getString(Crate + ".3" + ".winner"));
		cfg.set(Crate + ".4" + ".time", cfg.getString(Crate + ".3" + ".time"));

		cfg.set(Crate + ".3" + ".item", cfg.getItemStack(Crate + ".2" + ".item"));
		cfg.set(Crate + ".3" + ".winner", cfg.getString(Crate + ".2" + ".winner"));
		cfg.set(Crate + ".3" + ".time", cfg.getString(Crate + ".2" + ".time"));

		cfg.set(Crate + ".2" + ".item", cfg.getItemStack(Crate + ".1" + ".item"));
		cfg.set(Crate + ".2" + ".winner", cfg.getString(Crate + ".1" + ".winner"));
		cfg.set(Crate + ".2" + ".time", cfg.getString(Crate + ".1" + ".time"));

		cfg.set(Crate + ".1" + ".item", cfg.getItemStack(Crate + ".0" + ".item"));
		cfg.set(Crate + ".1" + ".winner", cfg.getString(Crate + ".0" + ".winner"));
		cfg.set(Crate + ".1" + ".time", cfg.getString(Crate + ".0" + ".time"));

		cfg.set(Crate + ".0" + ".item", win);
		cfg.set(Crate + ".0" + ".winner", p.getName());
		// Saved as a string of epoch milliseconds, which getWin parses back with Long.parseLong.
		cfg.set(Crate + ".0" + ".time", String.valueOf(System.currentTimeMillis()));
		try {
			// A failed save is only printed; the in-memory history keeps the new win anyway.
			cfg.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Redraws slots 10 to 16 for every player whose open title matches this crate and plays a
		// sound to them.
		Bukkit.getOnlinePlayers().forEach(all -> {
			if (all.getOpenInventory() != null) {
				if (all.getOpenInventory().getTitle().equalsIgnoreCase("LiveDrop | " + Crate)) {
					all.getOpenInventory().setItem(10, getWin(Crate, 0));
					all.getOpenInventory().setItem(11, getWin(Crate, 1));
					all.getOpenInventory().setItem(12, getWin(Crate, 2));
					all.getOpenInventory().setItem(13, getWin(Crate, 3));
					all.getOpenInventory().setItem(14, getWin(Crate, 4));
					all.getOpenInventory().setItem(15, getWin(Crate, 5));
					all.getOpenInventory().setItem(16, getWin(Crate, 6));
					all.playSound(all.getLocation(), Sound.DONKEY_HIT, 1.5F, 1.5F);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	public static ItemStack getWin(String Crate, int win) {
		// Both formats use the JVM's default time zone.
		SimpleDateFormat dayFormat = new SimpleDateFormat("dd.MM");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		// An empty index yields a "Nichts" barrier, so a new crate shows seven placeholders.
		if (cfg.getItemStack(Crate + "." + win + ".item") == null) {
			ItemStack item = new ItemStack(Material.BARRIER);
			ItemMeta m = item.getItemMeta();
			m.setDisplayName("§cNichts");
			ArrayList<String> lores = new ArrayList<String>();
			lores.add("");
			lores.add("§7Es wurde noch nichts gezogen.");
			lores.add("§7Sei der erste!");
			lores.add("");
			m.setLore(lores);
			item.setItemMeta(m);
			return item;
		}

		// The lore is set on a new stack built from the stored one, and it replaces any lore the
		// prize had.
		ItemStack item = new ItemStack(cfg.getItemStack(Crate + "." + win + ".item"));
		// The time of the win, kept by addWin.
		Date date = new Date(Long.parseLong(getTime(Crate, win)));
		
		String itemname = "";
		
		// Falls back to the material name when the prize has no display name.
		if(item.getItemMeta().getDisplayName() != null) {
			itemname = item.getItemMeta().getDisplayName();
		} else {
			itemname = item.getType().toString();
		}
		
		ItemMeta m = item.getItemMeta();
		ArrayList<String> lores = new ArrayList<String>();
		lores.add("");
		lores.add("§7Der Spieler §e" + getWinner(Crate, win) + "§7,");
		lores.add("§7zog am §e" + dayFormat.format(date) + " §7um §e" + timeFormat.format(date) + "§7,");
		lores.add("§7das Item §e" + itemname + "§7.");
		lores.add("");
		m.setLore(lores);

		item.setItemMeta(m);
		return item;
	}

	public static String getWinner(String Crate, int win) {
		return cfg.getString(Crate + "." + win + ".winner");
	}

	public static String getTime(String Crate, int win) {
		return cfg.getString(Crate + "." + win + ".time");
	}

}
