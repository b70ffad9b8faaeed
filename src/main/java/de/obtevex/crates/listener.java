/*
 * Handles the crate preview and the test spin. Right-clicking a preview armor stand maps its name
 * to a crate file, reads the items with their chances and draw counts, and opens a 54-slot window
 * titled "§8<key> Crate | Inhalt" with the test-spin button in slot 0. Clicking that button reads
 * the file back from the title, builds a chance-weighted item list and passes it to API.testspin.
 * A close handler reopens "§8Crate" windows for players in API.clist.
 */
package de.obtevex.crates;

import de.obtevex.Main.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;

@SuppressWarnings("unused")
public class listener implements Listener {

	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		if (!(e.getPlayer() instanceof Player)) {
			return;
		}
		Player p = (Player) e.getPlayer();
		Inventory inv = e.getInventory();
		if (inv.getTitle().equals("§8Crate")) {
			// Reopens the same inventory 15 ticks later, so a player held in API.clist cannot
			// leave this window by closing it.
			if (API.clist.contains(p)) {
				new BukkitRunnable() {
					public void run() {
						p.openInventory(inv);
					}

				}.runTaskLater(Main.getInstance(), 15);
			}
		}
	}

	@EventHandler
	public void on(PlayerInteractAtEntityEvent e) {
		Player p = e.getPlayer();
		try {
			if (e.getRightClicked().getType() == EntityType.ARMOR_STAND) {
				if (e.getRightClicked().getCustomName().contains("§7§o<Vorschau>")) {

					e.setCancelled(true);
					// Removing the marker Preview added gives the shown name. Cratenamen maps that
					// name under Names.<name> to the file key, which may differ from it.
					String Crate = e.getRightClicked().getCustomName().replace(" §7§o<Vorschau>", "");
					File name = new File("plugins/Crates/Cratenamen");
					FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(name);
					String getCrate = cfg2.getString("Names." + Crate);
					if (cfg2.contains("Names." + Crate)) {
						File file = new File("plugins/Crates/crates/" + getCrate + " Crate");
						FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
						if (file.exists()) {

							ArrayList<ItemStack> list = new ArrayList<>();
							// The slot of each item, whose Chance the preview shows.
							ArrayList<Integer> slots = new ArrayList<>();
							// Every slot from 0 to 63 needs an entry, with AIR for an empty slot.
							// A missing path makes getItemStack return null, and the exception
							// then ends the whole handler.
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
							Inventory preview = Bukkit.createInventory(null, 54, "§8" + getCrate + " Crate | Inhalt");
							preview.setItem(0, this.testspin());
							preview.setItem(49, this.seite());
							// Slot 0 holds the test-spin item, so items start at 1. They fill 1–7,
							// then 10–16, then 19–25, and so on, up to 52 and past the page head
							// at 49. Items after slot 52 are not shown.
							int slot = 0;

							// At most 41 items fit: seven per row in the first five rows and six
							// in the last, where 49 is skipped.
							for (int i = 0; i < list.size() && slot < 52; i++) {
								slot++;
								// skip the last slot of a row and the first slot of the next one
								if (slot == 8 || slot == 17 || slot == 26 || slot == 35 || slot == 44 || slot == 53) {
									slot = slot + 2;
								}
								if (slot == 49) {
									slot++;
								}

								preview.setItem(slot, pitem(list.get(i), cfg, slots.get(i)));
							}

							p.openInventory(preview);
						}
					}
				}
			}
		} catch (Exception e1) {

		}

	}

	@SuppressWarnings("deprecation")
	public ItemStack seite() {
		// Player head with the MHF_Question skin, placed in slot 49 of the preview as the page 1
		// marker.
		ItemStack item = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
		SkullMeta m = (SkullMeta) item.getItemMeta();
		m.setDisplayName("§7Aktuelle Seite§8: §e1");
		m.setOwner("MHF_Question");
		item.setItemMeta(m);

		return item;
	}
@SuppressWarnings("deprecation")
@EventHandler
public void tspin(InventoryClickEvent e) {
		try {
			Player p = (Player) e.getWhoClicked();
			if (e.getInventory().getTitle().equals("§8| Kisten")) {
				e.setCancelled(true);
			}
			if(e.getInventory().getTitle().contains("Inhalt")) {
				if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eKostenloser Test-Spin")) {
					e.setCancelled(true);
					// The title was built as "§8<key> Crate | Inhalt", so stripping the suffix and
					// the colour code gives the file name "<key> Crate".
					String n = p.getOpenInventory().getTitle().replace(" | Inhalt", "").replace("§8", "");
					File file = new File("plugins/Crates/crates/" + n);
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
					if (file.exists()) {
						ArrayList<ItemStack> list = new ArrayList<>();
									
							// Only slots 0 to 34 take part in the test spin.
							for (int i = 0; i<35; i++) {
								
								if (cfg.getItemStack("Items." + i).getType() != Material.AIR) {
									double chance = cfg.getInt("Chance."+ i);
									
									// Each item gets round(chance + 0.6) × 20 copies, so its share
									// follows its chance. For example, chance 5 gives round(5.6) =
									// 6, which is 120 copies, and chance 0 still gives round(0.6)
									// = 1, which is 20 copies.
									int chance2 = (int) Math.round(chance + 0.6);
									
									for(int ia = 1;ia <= chance2*20; ia++) {
									list.add(cfg.getItemStack("Items." + i));
									}
								}
							}
							if(list.size() < 1) {
								p.sendMessage(Main.prefix+ "Diese Crate ist leer.");
								return;
							}
									API.testspin(cfg,6.0, p, list,n);
						
					
					}
				}
				
			}
			
		} catch(Exception ex) {
			
		}
}
	/**
	 * tspin matches this display name, ignoring case, to start a test spin.
	 */
	public ItemStack testspin() {
		ItemStack testspin = new ItemStack(Material.CHEST);
		ItemMeta m = testspin.getItemMeta();
		m.setLore(Arrays.asList("","§7Dies ist ein kostenloser Test-Spin", "§7Du erhälst den Gewinn §c§lNICHT§7!","", "§7Klick§8 | §cStartet einen Test-Spin"));
		m.setDisplayName("§eKostenloser Test-Spin");
		testspin.setItemMeta(m);
		return testspin;
	}




	/**
	 * Replaces the lore of the given stack in place and returns that same object. i is the config
	 * slot whose Chance.<i> is shown, so 12.5 becomes "~12.5%". draw.yml is read again for every
	 * item.
	 */
	public static ItemStack pitem(ItemStack item, FileConfiguration cfg, int i) {

		
		ItemMeta m = item.getItemMeta();
		File ff = new File("plugins/Crates/draw.yml");
		FileConfiguration cf = YamlConfiguration.loadConfiguration(ff);
		int draw = 0;
		// Draw counts live in draw.yml keyed by display name, or by material name for an item
		// without one. A missing key shows 0.
		String name = API.name(item);
		if (cf.contains("items." + name)) {
			draw = cf.getInt("items." + name);
		}
		
		List<String> lore = new ArrayList<>();
		lore.add(" ");
		lore.add("§7Chance§8: §7~§e" + cfg.getDouble("Chance." + i) + "§e%");

		lore.add(" ");
		lore.add("§7Dieses Item wurde schon §e§o" + draw + "x§7 gezogen.");

		
		
		m.setLore(lore);

		item.setItemMeta(m);
		return item;
	}

	public ItemStack platzhalter() {
		ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 7);
		ItemMeta m = item.getItemMeta();
		m.setDisplayName(" ");
		item.setItemMeta(m);
		return item;
	}

}
