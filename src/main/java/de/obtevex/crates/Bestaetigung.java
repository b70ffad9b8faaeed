/*
 * Handles right-clicks with a named crate item. The item's display name is looked up under
 * "Names." in the plugins/Crates/Cratenamen file, which leads to a per-crate YAML file in
 * plugins/Crates/crates. A sneaking player with crates.spawn who clicks a block gets a preview
 * built from that file's CrateType item. Any other right-click either opens a 27-slot confirmation
 * inventory or calls open() directly, depending on Settings.SettlistConfirm. open() builds a
 * weighted item pool, takes one item from the hand and hands off to API.iwin or API.roll.
 */
package de.obtevex.crates;

import de.obtevex.Main.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class Bestaetigung implements Listener{
	
	@EventHandler
	public void onClick(PlayerInteractEvent e){
		try {
			Player p = e.getPlayer();
			if(p.getItemInHand() != null && p.getItemInHand().getType() != Material.AIR) {
				// The spawn branch wins over opening, so a sneaking right-click on a block by a
				// player with crates.spawn never opens the crate.
				if(e.getAction() == Action.RIGHT_CLICK_BLOCK && p.isSneaking() && p.hasPermission("crates.spawn")) {
					String n = p.getItemInHand().getItemMeta().getDisplayName();
					File name = new File("plugins/Crates/Cratenamen");
					FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(name);
					if(cfg2.contains("Names." + n)) {
						e.setCancelled(true);

						// The crate file name is the mapped value plus " Crate", so a mapping of
						// "Gold" loads plugins/Crates/crates/Gold Crate.
						String Crate = cfg2.getString("Names." + n) + " Crate";
						File f = new File("plugins/Crates/crates/" + Crate);
						FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
						ItemStack crate = new ItemStack(cfg.getItemStack("CrateType"));
						Block b = e.getClickedBlock();
						Location loc = b.getLocation();
						Preview.SpawnCratePreview(p, crate, n, loc);
					}	
				}else if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
					// The "Crate" substring test is a cheap filter before the name file is read;
					// the real check is the Names lookup below.
					if(p.getItemInHand().hasItemMeta() && p.getItemInHand().getItemMeta().getDisplayName().contains("Crate")) {
						String n = p.getItemInHand().getItemMeta().getDisplayName();
						File name = new File("plugins/Crates/Cratenamen");
						FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(name);
						if(cfg2.contains("Names." + n)) {
							if(!CrateManager.crates) {
								p.sendMessage(Main.prefix + "§cCrates sind momentan §c§lDEAKTIVIERT§c.");
							}else {
								e.setCancelled(true);
								// Players not listed get a confirmation screen instead of an
								// immediate open.
								if(!Settings.SettlistConfirm.contains(p.getName())) {
									Inventory inv = Bukkit.createInventory(null, 27, "§8Crate Bestätigung");
									// Every slot 0–26 is filled with pane sub-id 7 first, so the
									// buttons and info item below overwrite only their own slots.
									for (int i = 0; i <= 26; i++) {
										inv.setItem(i, new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 7));
									}
									inv.setItem(10, acceptdeny("§eAnnehmen", Material.STAINED_CLAY, 5));
									inv.setItem(11, acceptdeny("§eAnnehmen", Material.STAINED_CLAY, 5));
									inv.setItem(13, Info(p));
									inv.setItem(15, acceptdeny("§cAblehnen", Material.STAINED_CLAY, 6));
									inv.setItem(16, acceptdeny("§cAblehnen", Material.STAINED_CLAY, 6));
									p.openInventory(inv);
								}else {
									// Only the direct-open path uses this cooldown; a player added
									// here is removed again by the task scheduled below.
									if(Cooldown.contains(p)) {
										e.setCancelled(true);
										p.sendMessage(Main.prefix + "Bitte warte bevor du die nächste Crate öffnest.");
									}else {
										e.setCancelled(true);
										Cooldown.add(p);
										open(p);
										new BukkitRunnable() {
											
											@Override
											public void run() {
												Cooldown.remove(p);
												
											}
										}.runTaskLater(Main.getInstance(), 5);
										
									}
									
									
									
								}
							}
						}
					}
				}
			}
		}catch(Exception e1) {}
		
	}
	
	/**
	 * Per-listener-instance list of players who opened a crate within the last 5 server ticks.
	 */
	public List<Player> Cooldown = new ArrayList<>();
	
	public ItemStack acceptdeny(String acden,Material mat,int subid) {
		ItemStack item = new ItemStack(mat, 1, (short) subid);
		ItemMeta m = item.getItemMeta();
		m.setDisplayName(acden);
		item.setItemMeta(m);
		return item;
	}
	
	public ItemStack Info(Player p) {
		// Copies the held item so the lore change and the amount of 1 do not touch the stack in
		// the player's hand.
		ItemStack item = new ItemStack(p.getItemInHand());
		ItemMeta m = item.getItemMeta();
		m.setLore((Arrays.asList(
				"",
				"§7Möchtest du die Crate Öffnen?",
				"")));
		item.setItemMeta(m);
		item.setAmount(1);
		return item;
	}
	
	@SuppressWarnings({ "deprecation", "resource" })
	public static void open(Player p) {
		try {
			//Crate Getter
			String n = p.getItemInHand().getItemMeta().getDisplayName();
			File name = new File("plugins/Crates/Cratenamen");
			FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(name);
			
			//Create the name file if it is missing
			if(!name.exists()) {
				try {
					name.createNewFile();	
					p.sendMessage(Main.prefix + "Die Namenfile existiert nicht. Es wird nun eine erstellt.");
					Bukkit.getScheduler().runTaskLater(Main.plugin, new BukkitRunnable() {
						public void run() {
							p.sendMessage(Main.prefix +"Die Namenfile wurde erfolgreich erstellt!");
						}
					}, 100);
				} catch (IOException e1) {
					p.sendMessage(Main.prefix + "Beim erstellen ist ein Fehler aufgetreten.");
					e1.printStackTrace();
				}	
			}
			// Built before the contains check; the result is only used once the key is known to
			// exist.
			String getCrate = cfg2.getString("Names." + n) + " Crate";
			if(cfg2.contains("Names." + n)) {
				File file = new File("plugins/Crates/crates/" + getCrate);
				FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
				if(file.exists()) {
					
					
					//Weighted pool: each item is added in proportion to its chance
					
					ArrayList<ItemStack> list = new ArrayList<>();
					for (int i = 0;i<35;i++) {
						if(cfg.getItemStack("Items." + i).getType() != Material.AIR) {
							double chance = cfg.getInt("Chance." + i);
							// chance comes from getInt, so it is whole and adding 0.6 always
							// rounds up to chance+1: a chance of 10 gives 11, so 220 copies are
							// added, and a chance of 0 still gives 20.
							int chance2 = (int)Math.round(chance + 0.6);
							for (int ia = 1; ia <= chance2 * 20; ia++) {
								list.add(cfg.getItemStack("Items." + i));
							}
						}
					}
					if(list.size() < 1 ) {
						p.sendMessage(Main.prefix + "Diese Crate ist leer.");
						return;
					}
					if(API.clist.contains(p)) {
						p.sendMessage(Main.prefix + "Bitte warte bevor du die nächste Crate öffnest.");
						return;
					}
					
					
					// One item is consumed: a single-item stack is removed outright, a larger one
					// drops by one, so a stack of 3 leaves 2.
					if(p.getItemInHand().getAmount() < 2) {
						p.getInventory().removeItem(p.getItemInHand());
					}else {
						p.getItemInHand().setAmount(p.getItemInHand().getAmount() - 1);
					}
					// Players in Settings.Settlist go to API.iwin with 0.0; all others go to
					// API.roll with 6.0, both getting the same pool and crate name.
					if(Settings.Settlist.contains(p.getName())) {
						API.iwin(cfg, 0.0, p, list, n);
					}else {
						API.roll(cfg, 6.0, p, list, n);
					}
					
					
					
									
				}
			}else {
				p.sendMessage(Main.prefix + "§cDas Item hat sich geändert!");
				p.closeInventory();
			}
		}catch(Exception e) {}
		
	}

}
