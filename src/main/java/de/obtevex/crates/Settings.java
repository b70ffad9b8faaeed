/*
 * Shows a nine-slot menu titled "Einstellungen" with three per-player switches (crate animation,
 * confirmation and messages), opened by the command or by clicking the settings item. A player's
 * name in one of the three shared lists means that setting is off, so its button reads AUS.
 * Clicking a button flips that membership, redraws the slot and tells the player.
 */
package de.obtevex.crates;

import de.obtevex.Main.Main;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

@SuppressWarnings({"unchecked", "rawtypes" })
public class Settings implements Listener, CommandExecutor {
	
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		// Only a player has a menu to open.
		if (!(sender instanceof Player)) return true;
		final Player p = (Player) sender;

		openSettings(p);
		return true;
	}
	
	// Assigned once when the class loads, so these refer to the list objects Main's fields held
	// then, and adds and removes here act on those same objects.
	public static List<String> Settlist = Main.list;
	public static List<String> SettlistConfirm = Main.Confirmlist;
	public static List<String> SettlistMSG = Main.msg;

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onIn(InventoryClickEvent e) {
		// Any exception raised while reading the clicked item or its name is swallowed, so such
		// clicks do nothing.
		try {
			Player p = (Player) e.getWhoClicked();
			// Matches the exact display name, colour codes included, in any inventory, not only
			// this menu.
			if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§7Settings§8: §eCrates")) {
				openSettings(p);
			}
		} catch (Exception ex) {

		}
	}

	public ItemStack soon() {
		ItemStack i = new ItemStack(Material.BARRIER);
		ItemMeta im = i.getItemMeta();
		im.setDisplayName("§cBald verfügbar!");
		im.setLore(Arrays.asList("§c§oDiese Einstellung wird demnächst verfügbar sein!"));
		i.setItemMeta(im);
		return i;
	}

	@SuppressWarnings({ "unused", "static-access", "deprecation" })
	public void openSettings(Player p) {
		try {
			Inventory inv = Bukkit.createInventory(null, 9, "Einstellungen");

			// Each pass lays a gray pane at slot i and then rewrites slots 2, 4 and 6, so a pane
			// placed on one of those is at once replaced by its button. The result is panes on 0,
			// 1, 3, 5, 7 and 8.
			for (int i = 0; i <= 8; i++) {
				inv.setItem(i, new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 7));
				if (SettlistConfirm.contains(p.getName())) {
					inv.setItem(4, this.Confirm("§cAUS"));
				} else {
					inv.setItem(4, this.Confirm("§eAN"));
				}
				if (Settlist.contains(p.getName())) {
					inv.setItem(2, this.animation("§cAUS"));
				} else {
					inv.setItem(2, this.animation("§eAN"));
				}
				if (SettlistMSG.contains(p.getName())) {
					inv.setItem(6, this.nachrichten("§cAUS"));
				} else {
					inv.setItem(6, this.nachrichten("§eAN"));
				}
				p.openInventory(inv);
			}
		} catch (Exception ex) {

		}
	}

	// The three button builders differ only in material and title. anaus is the coloured AN or AUS
	// text placed on the middle lore line, between two blank lines.
	public ItemStack animation(String anaus) {
		ItemStack item = new ItemStack(Material.PAPER);
		ItemMeta m = item.getItemMeta();
		m.setLore(Arrays.asList("", "§7Aktuelle Einstellung: " + anaus, ""));
		m.setDisplayName("§eCrate Animation");
		item.setItemMeta(m);
		return item;
	}

	public ItemStack Confirm(String anaus) {
		ItemStack item = new ItemStack(Material.WORKBENCH);
		ItemMeta m = item.getItemMeta();
		m.setLore(Arrays.asList("", "§7Aktuelle Einstellung: " + anaus, ""));
		m.setDisplayName("§eCrate Bestätigung");
		item.setItemMeta(m);
		return item;
	}

	public ItemStack nachrichten(String anaus) {
		ItemStack item = new ItemStack(Material.REDSTONE_TORCH_ON);
		ItemMeta m = item.getItemMeta();
		m.setLore(Arrays.asList("", "§7Aktuelle Einstellung: " + anaus, ""));
		m.setDisplayName("§eCrate Nachrichten");
		item.setItemMeta(m);
		return item;
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void nvClick(InventoryClickEvent e) {
		try {
			Player p = (Player) e.getWhoClicked();
			// Every click in a window titled "Einstellungen" is cancelled, so no button can be
			// taken out. The clicked item's display name then picks which list to toggle.
			if (e.getInventory().getTitle().equals("Einstellungen")) {
				e.setCancelled(true);
				Inventory inv = e.getInventory();
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§eCrate Bestätigung")) {
					// A listed name is removed and the button redrawn as AN; otherwise the name is
					// added and the button drawn as AUS. The slots match those set in
					// openSettings.
					if (SettlistConfirm.contains(p.getName())) {
						inv.setItem(4, this.Confirm("§eAN"));
						SettlistConfirm.remove(p.getName());
						p.sendMessage(Main.prefix + "Crate Bestätigungen werden nun angezeigt.");
					} else {
						inv.setItem(4, this.Confirm("§cAUS"));
						SettlistConfirm.add(p.getName());
						p.sendMessage(Main.prefix + "Crate Bestätigungen werden nun nicht mehr angezeigt.");
					}
				} else if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§eCrate Animation")) {
					if (Settlist.contains(p.getName())) {
						inv.setItem(2, this.animation("§eAN"));
						Settlist.remove(p.getName());
						p.sendMessage(Main.prefix + "Crate Animationen werden nun angezeigt.");
					} else {
						inv.setItem(2, this.animation("§cAUS"));
						Settlist.add(p.getName());
						p.sendMessage(Main.prefix + "Crate Animationen werden nun nicht mehr angezeigt.");
					}
				} else if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§eCrate Nachrichten")) {
					if (SettlistMSG.contains(p.getName())) {
						inv.setItem(6, this.nachrichten("§eAN"));
						SettlistMSG.remove(p.getName());
						p.sendMessage(Main.prefix + "Crate Nachrichten werden nun angezeigt.");
					} else {
						inv.setItem(6, this.nachrichten("§cAUS"));
						SettlistMSG.add(p.getName());
						p.sendMessage(Main.prefix + "Crate Nachrichten werden nun nicht mehr angezeigt.");
					}
				}
			}
		} catch (Exception ex) {

		}
	}
}
