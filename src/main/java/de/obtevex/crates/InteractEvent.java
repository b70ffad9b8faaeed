/*
 * Runs the crate menus of the plugin. A left click with a held item whose display name contains
 * "Crate" opens a 54-slot preview of the crate's items, built by onInteractPreview with pitem. The
 * preview's buttons, handled in tspin, start a free test spin or open the live-drop view that
 * LiveDrop fills and refreshes. Both opening a crate in onInteract and the test spin build the
 * same weighted pool and pass it to API. Crates are found through the shared file
 * plugins/Crates/Cratenamen, which maps the held item's display name to a crate file under
 * plugins/Crates/crates.
 */
package de.obtevex.crates;

import de.obtevex.Main.Main;
import de.skynexx.skypvp.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class InteractEvent implements Listener {
	
	public static ArrayList<Player> msgspam = new ArrayList<Player>();

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onInteract(final InventoryClickEvent e) {
		final Player p = (Player) e.getWhoClicked();
		try {
			if(p.getItemInHand() != null) {
				if(e.getInventory().getTitle().equals("§8Crate Bestätigung")) {
					e.setCancelled(true);
					if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§cAblehnen")) {
						p.closeInventory();
						p.playSound(p.getLocation(), Sound.WOOD_CLICK, 0.5F, 0.5F);
						p.sendMessage(Main.prefix + "Das Öffnen der Crate wurde abgebrochen.");
					}
					if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eAnnehmen")) {
						String n = p.getItemInHand().getItemMeta().getDisplayName();

						File name = new File("plugins/Crates/Cratenamen");
						FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(name);
						// The config was loaded before this check, so a missing file gives an
						// empty config: the lookup below fails and the player gets the "item
						// changed" message, while an empty file is created. The second message
						// follows 100 ticks (about five seconds) later.
						if (!name.exists()) {
							try {
								name.createNewFile();
								p.sendMessage(Main.prefix + "Die Namenfile existiert nicht. Es wird nun eine erstellt.");
								Bukkit.getScheduler().runTaskLater(Main.plugin, new BukkitRunnable() {

									@Override
									public void run() {
										p.sendMessage(Main.prefix + "Die Namenfile wurde erfolgreich erstellt!");
									}
								}, 100);
							} catch (IOException e1) {
								p.sendMessage(Main.prefix + "Beim Erstellen ist ein Fehler aufgetreten.");
								e1.printStackTrace();
							}
						}
						// Built before the contains check, and only used inside it. Example: if
						// Names.<display name> holds Vote, the file read is
						// plugins/Crates/crates/Vote Crate.
						String getCrate = cfg2.getString("Names." + n) + " Crate";

						if (cfg2.contains("Names." + n)) {
							File file = new File("plugins/Crates/crates/" + getCrate);
							FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
							if (file.exists()) {

								// each item is added 20 times per rounded chance point
								ArrayList<ItemStack> list = new ArrayList<ItemStack>();
								// Only entries 0 to 34 feed the pool, and each must exist: a
								// missing entry throws, and the outer catch ends the handler.
								for (int i = 0; i < 35; i++) {
									if (cfg.getItemStack("Items." + i).getType() != Material.AIR) {
										double chance = cfg.getInt("Chance." + i);
										// The value is read as an int and then rounded after
										// adding 0.6. Chance 5 gives round(5.6) = 6, so 120
										// copies. Chance 0 still gives round(0.6) = 1, so 20
										// copies.
										int chance2 = (int) Math.round(chance + 0.6);

										for (int j = 1; j <= chance2 * 20; j++) {
											list.add(cfg.getItemStack("Items." + i));
										}
									}
								}
								if (list.size() < 1) {
									p.sendMessage(Main.prefix + "Diese Crate ist leer.");
								} else {
									// Checked before the item is taken, so a player who is made to
									// wait keeps the crate.
									if(API.clist.contains(p)) {
										p.sendMessage(Main.prefix + "Bitte warte bevor du die nächste Crate öffnest.");
										return;
									}
									// A single crate is removed from the inventory, and a larger
									// stack is reduced by one.
									if (p.getItemInHand().getAmount() < 2) {
										p.getInventory().removeItem(p.getItemInHand());
									} else {
										p.getItemInHand().setAmount(p.getItemInHand().getAmount() - 1);
									}
									// Settings.Settlist holds player names. Listed players go to
									// API.iwin and all others to API.roll; both receive the
									// config, the pool and the held display name.
									if (Settings.Settlist.contains(p.getName())) {
										API.iwin(cfg, 0, p, list, n);
								   }else{
									   API.roll(cfg, 6, p, list, n);
								   }
								}
							}
							} else {
									// Reached when the held item's display name, read at the time
									// of accepting, has no entry in Cratenamen.
									p.sendMessage(Main.prefix + "§cDas Item hat sich geändert!");
									p.closeInventory();
							}
						
					}
				}

				}
		} catch(Exception e1){
			
		}
			
	}
	
	@EventHandler
	public void tspin(InventoryClickEvent e) {
		try {
		final Player p = (Player) e.getWhoClicked();
		if(e.getInventory().getTitle().equals("§8| Kisten")) {
			e.setCancelled(true);
		}
		// Also covers the "LiveDrop | <name>" inventory opened below.
		if(e.getInventory().getTitle().contains("LiveDrop")) {
			e.setCancelled(true);
		}
		
		if(e.getInventory().getTitle().contains("Inhalt")) {
			// This handler cancels only the Test-Spin button; onPreviewClick cancels every click
			// in the preview.
			if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eTest-Spin")) {
				e.setCancelled(true);
				String Crate = p.getItemInHand().getItemMeta().getDisplayName();

				File name = new File("plugins/Crates/Cratenamen");
				FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(name);
				String getCrate = cfg2.getString("Names." + Crate) + " Crate";
				if (cfg2.contains("Names." + Crate)) {
					
					File file = new File("plugins/Crates/crates/" + getCrate);
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
					if (file.exists()) {
						ArrayList<ItemStack> list = new ArrayList<ItemStack>();
						// The same slot range and weighting as onInteract, so a test spin draws
						// from the same pool as a real opening.
						for(int i = 0; i < 35; i++) {
							if (cfg.getItemStack("Items." + i).getType() != Material.AIR) {
								double chance = cfg.getInt("Chance." + i);
								int chance2 = (int) Math.round(chance +0.6);
								
								for(int j = 1; j <= chance2*20; j++){
									list.add(cfg.getItemStack("Items." + i));
								}
							}
						}
						if(list.size() < 1) {
							p.sendMessage(Main.prefix + "Diese Crate ist leer.");
						} else {
						// No API.clist check and no crate consumed, unlike onInteract.
						API.testspin(cfg, 6, p, list, Crate);
						}
						}
					
					}
			}
			// Runs for any click in an "Inhalt" inventory. Its exceptions are printed, unlike
			// those of the outer catch.
			try {
			if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§7§lCrate Livedrop")) {
				String Crate = p.getItemInHand().getItemMeta().getDisplayName();
				File name = new File("plugins/Crates/Cratenamen");
				FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(name);
				if(cfg2.contains("Names." + Crate)) {
				// The title must stay "LiveDrop | " plus the crate name, because LiveDrop.addWin
				// refreshes open inventories by that exact title.
				Inventory inv = Bukkit.createInventory(null, 27, "LiveDrop | " + Crate);
				
				// Every slot gets the filler first; the wins then overwrite slots 10 to 16.
				for(int i = 0; i < inv.getSize(); i++) {
				inv.setItem(i, platzhalter());
				}
				
				// Win index 0 is the newest, so the row reads newest to oldest from left to right.
				inv.setItem(10, LiveDrop.getWin(Crate, 0));
				inv.setItem(11, LiveDrop.getWin(Crate, 1));
				inv.setItem(12, LiveDrop.getWin(Crate, 2));
				inv.setItem(13, LiveDrop.getWin(Crate, 3));
				inv.setItem(14, LiveDrop.getWin(Crate, 4));
				inv.setItem(15, LiveDrop.getWin(Crate, 5));
				inv.setItem(16, LiveDrop.getWin(Crate, 6));

				p.openInventory(inv);
				}
			}} catch(Exception e2) {
				e2.printStackTrace();
			}
			}

				
		}catch(Exception e1) {
			
		}
	}
	
	
	
	
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		// An exact, case-insensitive title match, unlike the contains checks in tspin.
		if(e.getInventory().getTitle().equalsIgnoreCase("§8Crate")) {
			e.setCancelled(true);
		}
	}
	@EventHandler
	public void onPreviewClick(InventoryClickEvent e) {
		// Locks the preview, including its buttons and any slot that matches no button.
		if(e.getInventory().getTitle().contains("Inhalt")) {
			e.setCancelled(true);
		}
	}
	
	
	
	@SuppressWarnings({ "unused", "deprecation" })
	public static ItemStack pitem(ItemStack item, FileConfiguration cfg, int i) {
		ItemMeta m = item.getItemMeta();
		
		File ff = new File("plugins/Crates/draw.yml");
		FileConfiguration cf = YamlConfiguration.loadConfiguration(ff);
		// Stays 0 when draw.yml has no count for this item, counted as the hand-out counts it:
		// under its display name, or under its material name when it has none.
		String name = API.name(item);
		int draw = 0;
		if (cf.contains("items." + name)) {
			draw = cf.getInt("items." + name);
		}
		List<String> lore = new ArrayList<String>();
		lore.add(" ");
		lore.add("§7Chance§8: §7~§e" + cfg.getDouble("Chance." + i) + "§e%");
		lore.add(" ");
		lore.add("§7Dieses Item wurde schon §e§o" + draw + "x§7 gezogen.");
		m.setLore(lore);
		item.setItemMeta(m);
		return item;
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onInteractPreview(PlayerInteractEvent e) {
		try {
		Player p = e.getPlayer();
		if ((e.getAction() != Action.LEFT_CLICK_AIR) && (e.getAction() != Action.LEFT_CLICK_BLOCK)) {
			return;
		}
		if (!p.getItemInHand().hasItemMeta()) {
			return;
		}
		if (!p.getItemInHand().getItemMeta().getDisplayName().contains("Crate")){
		   return;
		}
		// Players in Util.gadmin_gm are refused, and that message uses the other plugin's prefix.
		if(Util.gadmin_gm.contains(e.getPlayer())) {
			e.getPlayer().sendMessage(de.skynexx.skypvp.Main.prefix + "§cCrates sind im Gamemode deaktiviert!");
			return;
		}
		
		String n = p.getItemInHand().getItemMeta().getDisplayName();

		File name = new File("plugins/Crates/Cratenamen");
		FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(name);
		if (!name.exists()) {
			try {
				name.createNewFile();
				p.sendMessage(Main.prefix + "Die Namenfile existiert nicht. Es wird nun eine erstellt.");
				Bukkit.getScheduler().runTaskLater(Main.plugin, new BukkitRunnable() {

					@Override
					public void run() {
						p.sendMessage(Main.prefix + "Die Namenfile wurde erfolgreich erstellt!");
					}
				}, 100);
			} catch (IOException e1) {
				p.sendMessage(Main.prefix + "Beim erstellen ist ein Fehler aufgetreten.");
				e1.printStackTrace();
			}
		}
		String getCrate = cfg2.getString("Names." + n) + " Crate";

		if (cfg2.contains("Names." + n)) {
			// A global switch: when it is off, even known crates open no preview.
			if (!CrateManager.crates) {
				p.sendMessage(Main.prefix + "§cCrates sind momentan §c§lDEAKTIVIERT§c.");
			} else {
				File file = new File("plugins/Crates/crates/" + getCrate);
				FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
				if (file.exists()) {
					ArrayList<ItemStack> list = new ArrayList<ItemStack>();
					// The slot of each item, whose Chance the preview shows.
					ArrayList<Integer> slots = new ArrayList<Integer>();
					// Scans entries 0 to 63, while the pools built elsewhere read only 0 to 34. A
					// missing entry throws, and the catch ends the preview.
					for (int i = 0; i < 64; i++) {
						if (cfg.getItemStack("Items." + i).getType() != Material.AIR) {
							list.add(cfg.getItemStack("Items." + i));
							slots.add(i);
						}
					}
					if (list.size() < 1) {
						p.sendMessage(Main.prefix + "Diese Crate ist leer.");
						return;
					}
					// 54 slots. The " | Inhalt" suffix is what tspin and onPreviewClick match on.
					Inventory preview = Bukkit.createInventory(null, 54, "§8" + getCrate + " | Inhalt");

					preview.setItem(0, testspin());
					preview.setItem(9, livedrop());
					preview.setItem(49, seite());

					// Slot starts at 0, so the first item lands in slot 1. Items 1 to 7 fill slots
					// 1 to 7, and the eighth jumps from 8 to 10. Items therefore use columns 1 to
					// 7 only, leaving slots 0 and 9 for the buttons. Slot 49 holds the page head,
					// and items after slot 52, the last one, are not shown.
					int slot = 0;
					// With the skips, items take slots 1–7, 10–16, 19–25, 28–34, 37–43 and 46, 47,
					// 48, 50, 51, 52, so at most 41 items are shown.
					for (int i = 0; i < list.size() && slot < 52; i++) {
						slot++;

						// skip the last slot of a row and the first slot of the next one
						if ((slot == 8) || (slot == 17) || (slot == 26) || (slot == 35) || (slot == 44)
								|| (slot == 53)) {
							slot += 2;
						}
						// The row skip never lands on 49, so this single step keeps the page head
						// from being overwritten.
						if (slot == 49) {
							slot++;
						}
						preview.setItem(slot, pitem(list.get(i), cfg, slots.get(i)));
					}

					p.openInventory(preview);
				}

			}
		}
		} catch (Exception e1) {
			return;
		}
	}
	
	/**
	 * A filler pane with a blank name, so hovering shows no item name.
	 */
	public ItemStack platzhalter() {
		ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 7);
		ItemMeta m = item.getItemMeta();
		m.setDisplayName(" ");
		item.setItemMeta(m);
		return item;
	}
	
	/**
	 * Always shows page 1, since only one preview page is built.
	 */
	public ItemStack seite() {
		ItemStack item = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
		SkullMeta m = (SkullMeta) item.getItemMeta();
		m.setDisplayName("§7Aktuelle Seite§8: §e1");
		m.setOwner("MHF_Question");
		item.setItemMeta(m);
		return item;
	}

	public ItemStack vorschau() {
		ItemStack item = new ItemStack(Material.PAPER);
		ItemMeta m = item.getItemMeta();
		m.setDisplayName("§e§lVorschau");
		List<String> lore = new ArrayList<String>();
		lore.add("§7§lInfo§8:");
		lore.add(" ");
		lore.add("§7Beim Öffnen der Crate hast du");
		lore.add("§7die Chance auf eines der hier");
		lore.add("§7aufgelisteten Items.");
		m.setLore(lore);
		item.setItemMeta(m);
		return item;
	}

	/**
	 * The display name must stay equal, ignoring case, to the one tspin checks for the test spin.
	 */
	public ItemStack testspin() {
		ItemStack testspin = new ItemStack(Material.EMERALD);
		ItemMeta m = testspin.getItemMeta();
		m.setLore(Arrays.asList("", "§7Dies ist ein kostenloser Test-Spin", "§7Du erhälst den Gewinn §c§lNICHT§7!",
				"", "§7Klick§8 | §cStartet einen Test-Spin"));
		m.setDisplayName("§eTest-Spin");
		testspin.setItemMeta(m);
		return testspin;
	}

	/**
	 * The display name must stay equal, ignoring case, to the one tspin checks before opening the
	 * live drop.
	 */
	public ItemStack livedrop() {
		ItemStack livedrop = new ItemStack(Material.EMERALD);
		ItemMeta m = livedrop.getItemMeta();
		m.setLore(Arrays.asList("", "§7Hier siehst du die Gewinne aus", "§7der §7Crate die in der letzten Zeit",
				"§7geöffnet wurden.", "", "§7Klick§8 | §cZeigt den Live-Drop"));
		m.setDisplayName("§7§lCrate Livedrop");
		livedrop.setItemMeta(m);
		return livedrop;
	}
}
