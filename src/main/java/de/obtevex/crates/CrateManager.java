/*
 * Manages crates kept as YAML files named "<name> Crate" in plugins/Crates/crates, through the
 * /crate command and three event handlers. onCommand dispatches on args[0] to create, delete,
 * list, hand out and edit crates, and writes side files for broadcast names, item commands and
 * display names. Editing a crate's contents takes two steps: "edit" opens a 54-slot view, and
 * editCrate writes its slots back when it is closed. Setting a chance takes three: "chance" opens
 * a view, editPercent stores the clicked slot and crate in static fields and marks the player, and
 * onChat reads that player's next chat message as the value. CrateItem and CrateListItem build the
 * item shown for a crate from its file.
 */
package de.obtevex.crates;

import de.obtevex.Main.Glow;
import de.obtevex.Main.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Serves as both the /crate executor and an event listener, so the command and the handlers share
 * the static fields declared below.
 */
public class CrateManager implements CommandExecutor, Listener {
	
	/**
	 * Global switch, true at start; "/crate an" sets it true and "/crate aus" sets it false.
	 */
	public static boolean crates = true;
	
	/**
	 * Every path returns true, so Bukkit never prints the usage text from the plugin description;
	 * each subcommand sends its own usage message instead.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Senders that are neither players nor the console get no reply. The subcommands below
		// that need a player's hand or view do nothing for the console.
		if(!(sender instanceof Player) && !(sender instanceof ConsoleCommandSender)) return true;
		
		// Senders without skypvp.crates get no reply at all.
		if(!sender.hasPermission("skypvp.crates")) return true;
		
		// With no arguments only this help block is shown; the args.length > 0 branch below is
		// skipped.
		if(args.length == 0) {
			sender.sendMessage("§8§m|----------------------§e§l CRATES §8§m----------------------|§r");
			sender.sendMessage("§8§m|§r §8/§ecrate erstellen <Crate>§8 | §7Erstelle eine Crate.");
			sender.sendMessage("§8§m|§r §8/§ecrate löschen <Crate>§8 | §7Lösche eine Crate.");
			sender.sendMessage("§8§m|§r §8/§ecrate list§8 | §7Zeige alle Crates.");
			sender.sendMessage("§8§m|§r §8/§ecrate give <Crate | *> <Spieler> <Anzahl> §8 | §7Gibt <Spieler> Crates.");
			sender.sendMessage("§8§m|§r §8/§ecrate edit <Crate>§8 | §7Lässt dich die Crate bearbeiten.");
			sender.sendMessage("§8§m|§r §8/§ecrate addcmd <ItemName> <Befehl>§8 | §7Füge einen Befehl hinzu.");
			sender.sendMessage("§8§m|§r §8/§ecrate addbc <ItemName>§8 | §7Lässt Items global anzeigen.");
			sender.sendMessage("§8§m|§r §8/§ecrate chance <Crate>§8 | §7Lässt dich die Chance bearbeiten.");
			sender.sendMessage("§8§m|§r §8/§ecrate setname <Crate> <Name>§8 | §7Setze einen Cratenamen.");
			sender.sendMessage("§8§m|§r §8/§ecrate info§8 | §7Plugin Informationen.");
			sender.sendMessage("§8§m|§r §8/§ecrate giveall <Crate> <Anzahl>§8 | §7Gebe allen Crates.");
			sender.sendMessage("§8§m|§r §8/§ecrate <An/Aus>§8 | §7Schalte Crates <An/Aus>.");
			sender.sendMessage("§8§m|§r §8/§ecrate setitem <Crate>§8 | §7Änder das Crateitem.");
			sender.sendMessage("§8§m|§r §8/§ecrate glow§8 | §7Erleuchte das Item in deiner Hand.");
			sender.sendMessage("§8§m|----------------------§e§l CRATES §8§m----------------------|§r");
		}
		if(args.length > 0) {
			if(args[0].equalsIgnoreCase("erstellen")) {
				if(args.length == 1) {
					sender.sendMessage(Main.prefix + "Bitte nutze §8/§7crate erstellen <Crate>");
				}
				
				// Creating needs a player holding something other than air, because the held stack
				// is stored as CrateType and becomes the crate's own item.
				if(args.length == 2 && sender instanceof Player) {
					if(((HumanEntity)sender).getItemInHand().getType() == Material.AIR) {
						sender.sendMessage(Main.prefix + "Du kannst Luft nicht benutzen.");
						return true;
					}
					// The path is the typed name plus " Crate", with no extension: "/crate
					// erstellen Gold" gives plugins/Crates/crates/Gold Crate. Every other
					// subcommand rebuilds the path the same way from args[1].
					File f = new File("plugins/Crates/crates/" + args[1] + " Crate");
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
					
					if(f.exists()) {
						sender.sendMessage(Main.prefix + "Diese Crate gibt es bereits.");
					}
					if(!f.exists()) {
						try {
							f.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						sender.sendMessage(Main.prefix + "Die Crate §8'§e" + args[1] + "§8' §7wurde erstellt.");
						Player p = (Player) sender;
						cfg.set("CrateType", p.getItemInHand());
						cfg.set("Name", "§7" + args[1] + " Crate");
						// Writes air into Items.0 to Items.64, 65 entries, so the readers of slots
						// 0–34, 0–53 and 0–63 find a stack in every slot they read.
						for(int i = 0; i <= 64; i++) {
						cfg.set("Items." + i, new ItemStack(Material.AIR));
						}
						// Each of the 65 chances starts at 0.
						for(int i = 0; i <= 64; i++) {
						   cfg.set("Chance." + i,  0);
						}
						try {
							cfg.save(f);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			else if(args[0].equalsIgnoreCase("list")) {
				if(!(sender instanceof Player)) return true;
				Player p = (Player) sender;
				// The view has 45 slots, one per file found in the crates folder, as many as fit.
				Inventory inv = Bukkit.createInventory(null, 45, "§8| Kisten");
				// Fills the instance field list with one item per file. Files go into slots in
				// listFiles order, which is not sorted, and any past the 45th are left out.
				listCrates("plugins/Crates/crates");
				for(int i = 0; i < list.size() && i < inv.getSize(); i++) {
					inv.setItem(i, list.get(i));
				}
				
				
				p.openInventory(inv);
				return true;
			}
			else if(args[0].equalsIgnoreCase("löschen")) {
				if(args.length == 1) {
					sender.sendMessage(Main.prefix + "Bitte nutze §8/§7crate löschen <Crate>");
				}
				// With three or more arguments nothing is deleted and no message is sent. Deleting
				// removes only the crate file.
				if(args.length == 2) {
					File file = new File("plugins/Crates/crates/" + args[1] + " Crate");
					if(file.exists()) {
						file.delete();
						sender.sendMessage(Main.prefix + "Die Crate §8'§e" + args[1] + "§8'§7 wurde gelöscht.");
					}
					    else sender.sendMessage(Main.prefix + "Diese Crate existiert nicht.");
				}
			}
			
			else if(args[0].equalsIgnoreCase("give")) {
				// Fewer than four arguments only prints usage; more than four does nothing.
				if(args.length < 4) {
					sender.sendMessage(Main.prefix + "Bitte nutze §8/§7crate give <Crate> <Spieler> <Anzahl>");
				}
				if(args.length == 4) {
					File f = new File("plugins/Crates/crates/" + args[1] + " Crate");
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
					
					Player target = Bukkit.getPlayer(args[2]);
					if(target == null) {
						sender.sendMessage(Main.prefix + "Dieser Spieler ist nicht online.");
						return true;
					}
					
					// A count that does not parse becomes 0, so "/crate give Gold Alex abc" hands
					// out nothing. A negative count also makes the loops run zero times.
					int anzahl = 0;
					try {
						anzahl = Integer.parseInt(args[3]);
					} catch(Exception ex) {
						anzahl = 0;
					}
					
					// Unless a file named "* Crate" exists, the f.exists() block below is skipped
					// for "*", so only this loop hands out items.
					if(args[1].equals("*")) {
						cl.clear();
						listallCrates("plugins/Crates/crates");
						
						// For "*", each crate's list item, not its crate item, is given args[3]
						// times. cl is rebuilt first so crates deleted since the last call are not
						// handed out.
						for(int i = 0; i < anzahl; i++) {
							
						for(int j = 0; j < cl.size(); j++) {
							// Two sounds play for each crate in each round, so "*" with a count of
							// 2 and 3 crates plays 12 sounds.
							target.playSound(target.getLocation(), Sound.CHICKEN_EGG_POP, 10, 10);
							target.playSound(target.getLocation(), Sound.CHICKEN_EGG_POP, 10, 10);
							target.getInventory().addItem(cl.get(j));
						}
						}
						// The message repeats args[3] as typed rather than the parsed count, so
						// "abc" is reported even though nothing was given.
						target.sendMessage(Main.prefix + "Du hast jede Crate §c" + args[3] + "§7x erhalten.");
					}
					
					
					if(!f.exists() && !args[1].equals("*")) {
						sender.sendMessage(Main.prefix + "Diese Crate existiert nicht.");
					}
										
					if(f.exists()) {
						for(int it = 0; it < anzahl; it++) {
							// CrateItem reads cfg again on every pass, so each copy carries the
							// name and lore from the file as it was when the command ran.
							target.getInventory().addItem(new ItemStack(CrateItem(cfg)));
							target.playSound(target.getLocation(), Sound.CHICKEN_EGG_POP, 10, 10);
						}
						
						// When players give crates to themselves, only the first message is sent.
						if(target == sender) {
							sender.sendMessage(Main.prefix + "Du hast §c" + anzahl + "§7x " + cfg.getString("Name") + " §7erhalten.");
						return true;
						}
						sender.sendMessage(Main.prefix + "Du hast§7 §c" + anzahl + "§7x " + cfg.getString("Name") + " §7an §c" + args[2] + " §7gegeben.");
						target.sendMessage(Main.prefix + "Du hast §c" + anzahl + "§7x " + cfg.getString("Name") + " §7erhalten.");

					}
				}
			}
			else if(args[0].equalsIgnoreCase("edit")) {
				if(args.length == 1) {
					sender.sendMessage(Main.prefix + "Bitte nutze §8/§7crate edit <Crate>.");
				}
				if(args.length == 2 && sender instanceof Player) {
					File f = new File("plugins/Crates/crates/" + args[1] + " Crate");
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
					
					if(!f.exists()) {
						sender.sendMessage(Main.prefix + "Diese Crate existiert nicht.");
					}
					if(f.exists()) {
						// editCrate finds this view by the substring "| bearbeiten" and takes the
						// crate name as the first space-separated word of the title after removing
						// "§8": "§8Gold | bearbeiten" gives "Gold".
						Inventory edit = Bukkit.createInventory(null, 54, "§8"+args[1]+" | bearbeiten");
						
						for(int i = 0; i < 54; i++) {
							// Each slot gets a copy of the stored stack. Items.0–53 must be
							// present in the file, and erstellen writes them.
							edit.setItem(i, new ItemStack(cfg.getItemStack("Items."+i)));
						}
						
						((HumanEntity)sender).openInventory(edit);
					return true;
					}
				}
			}
			
			else if(args[0].equalsIgnoreCase("chance")) {
				if(args.length == 1) {
					sender.sendMessage(Main.prefix + "Bitte nutze §8/§7crate chance <Crate>.");
				}
				if(args.length == 2 && sender instanceof Player) {
					File f = new File("plugins/Crates/crates/" + args[1] + " Crate");
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
					
					if(!f.exists()) {
						sender.sendMessage(Main.prefix + "Diese Crate existiert nicht.");
					}
					if(f.exists()) {
						// editPercent cancels every click in a view whose title contains
						// "Prozente", so this view only selects a slot and nothing can be taken
						// out of it.
						Inventory edit = Bukkit.createInventory(null, 54, "§8"+args[1]+" | Prozente");
						
						for(int i = 0; i < 54; i++) {
							edit.setItem(i, cfg.getItemStack("Items."+i));
						}
						
						((HumanEntity)sender).openInventory(edit);
					return true;
					}
				}
			}
			
			else if(args[0].equalsIgnoreCase("addbc")) {
				if(args.length == 1) {
					sender.sendMessage(Main.prefix + "Bitte nutze §8/§7crate addbc <ItemName>");
				}
				if(args.length > 1) {
					// The broadcast list has its own file, plugins/Crates/broadcastmsg, shared by
					// all crates.
					File f = new File("plugins/Crates/broadcastmsg");
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
					
					String cmds = "";
					// Joins args[1] onward with single spaces, so a multi-word item name is stored
					// whole.
					for(int i = 1; i < args.length; i++) {
						cmds = cmds + args[i];
						if(i < args.length-1) {
							cmds = cmds + " ";
						}
					}
					
					if(!f.exists()) {
						try {
							f.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The name is stored as a key whose value is a single space. "&" becomes "§":
					// "/crate addbc &6Gold Ingot" gives the key bc.§6Gold Ingot. Because Bukkit
					// configs treat "." as a path separator, a name that contains a dot becomes
					// nested sections.
					cfg.set("bc." + cmds.replaceAll("&", "§"), " ");
					try {
						cfg.save(f);
						sender.sendMessage(Main.prefix + "Der Name §8'§e" + cmds.replaceAll("&", "§")+ "§8'§7 wurde erfolgreich zur 'Broadcast-Liste' hinzugefügt.");
					} catch (IOException e) {
						sender.sendMessage(Main.prefix + "Beim speichern ist ein Fehler aufgetreten.");
						e.printStackTrace();
					}
				}
				return true;
			}
			
			else if(args[0].equalsIgnoreCase("addcmd")) {
				// args[1] is the item name, with "&" turned into "§" and "_" into a space; the
				// remaining words form the command. "/crate addcmd &aVIP_Rang say hi" stores
				// Commands.§aVIP Rang = "say hi".
				if(args.length >= 3) {
					File f = new File("plugins/Crates/Commands");
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
					
					String cmds = "";
					for(int i = 2; i < args.length; i++) {
						cmds = cmds + args[i];
						if(i < args.length-1) {
							cmds = cmds + " ";
						}
					}
					
					cfg.set("Commands." + args[1].replace("&", "§").replaceAll("_", " "), cmds);
					try {
						cfg.save(f);
						sender.sendMessage(Main.prefix + "Der Befehl §8'§e" + cmds + "§8'§7 wurde erfolgreich an den Itemnamen §8'§e" + args[1].replace("&", "§").replaceAll("_", " ") + "§8'§7 gebunden.");
						// Only the first word of the command is checked, so "null" there triggers
						// the warning that the player gets no prize.
						if(args[2].equalsIgnoreCase("null")) {
						sender.sendMessage(Main.prefix + "§cWichtig§8:§c Der Spieler wird beim Ziehen des Items keinen Gewinn erhalten.");
						}
					} catch (IOException e) {
						sender.sendMessage(Main.prefix + "Beim speichern ist ein Fehler aufgetreten.");
						e.printStackTrace();
					}
					return true;
				}
				// Reached only when there are fewer than three arguments, because the branch above
				// returns.
				sender.sendMessage(Main.prefix + "Bitte nutze §8/§7crate addcmd <ItemName> <Befehl§8(§7mit /§8)§7>.");
			}
			
			else if(args[0].equals("import")) {
				File directory = new File("plugins/Crates/crates");
				File[] fList = directory.listFiles();
				for(File file : fList) {
					
					if(file.isFile()) {
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);	
						for(int k = 36; k < 64; k++) {
						cfg.set("Items." + k, new ItemStack(Material.AIR));
						cfg.set("Chance." + k, 1);
						}
						try {
							cfg.save(file);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				sender.sendMessage(Main.prefix + "Crates wurden importiert!");
				return true;
			}
			
			else if(args[0].equals("setitem")) {
				// Matched case-sensitively, unlike most subcommands.
				if(args.length < 2) {
					sender.sendMessage(Main.prefix + "Bitte nutze /crate setitem <Crate>");
				}
				else {
					File crateFile = new File("plugins/Crates/crates/" + args[1] + " Crate");
					FileConfiguration crateCfg = YamlConfiguration.loadConfiguration(crateFile);
					
					if(!crateFile.exists()) {
						sender.sendMessage(Main.prefix + "Diese Crate existiert nicht.");
					}
					else if(sender instanceof Player) {
						Player p = (Player) sender;
						if(p.getItemInHand().getType() != Material.AIR) {
							// Replaces only the stored CrateType; crate items handed out earlier
							// keep their old type, and items built later by CrateItem use the new
							// one.
							crateCfg.set("CrateType", p.getItemInHand());
							sender.sendMessage(Main.prefix + "Du hast das Item geändert");
							try {
								crateCfg.save(crateFile);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							p.sendMessage(Main.prefix + "Du kannst Luft nicht als Item verwenden.");
						}
					}

				}
			}
			
			else if(args[0].equalsIgnoreCase("setname")) {
				// Writes the name twice: as a reverse entry Names.<display name> = <crate> in
				// plugins/Crates/Cratenamen, and as the crate file's own Name.
				if(args.length >= 3) {
					File f = new File("plugins/Crates/Cratenamen");
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
					
					File crateFile = new File("plugins/Crates/crates/" + args[1] + " Crate");
					FileConfiguration crateCfg = YamlConfiguration.loadConfiguration(crateFile);
					
					// This step runs before the crate is checked, so the names file is created,
					// and its messages sent, even when the crate does not exist.
					if(!f.exists()) {
						try {
							f.createNewFile();
							sender.sendMessage(Main.prefix + "Die Namenfile existiert nicht. Es wird nun eine erstellt.");
							Bukkit.getScheduler().runTaskLater(Main.plugin,new BukkitRunnable() {
								@Override
								public void run() {
									sender.sendMessage(Main.prefix + "Die Namenfile wurde erfolgreich erstellt!");
								}
							},80);
						} catch (IOException ex) {
							sender.sendMessage(Main.prefix + "Beim Erstellen ist ein Fehler aufgetreten.");
							ex.printStackTrace();
						}
					}
					
					String cmds = "";
					for(int i = 2; i < args.length; i++) {
						cmds = cmds + args[i];
						if(i < args.length-1) {
							cmds = cmds + " ";
						}
					}
					
					if(!crateFile.exists()) {
						sender.sendMessage(Main.prefix + "Diese Crate existiert nicht.");
						return true;
					}
					
					// "/crate setname Gold &6Gold Kiste" stores Names.§6Gold Kiste = Gold and sets
					// Name to §6Gold Kiste in Gold Crate.
					cfg.set("Names." + cmds.replaceAll("&", "§"), args[1]);
					sender.sendMessage(Main.prefix + "Der Name der Crate §8'§e" + args[1] + "§8'§7 wurde auf §8'§e" + cmds.replaceAll("&", "§") + "§8' §7gesetzt.");
					
					try {
						cfg.save(f);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					crateCfg.set("Name", cmds.replaceAll("&", "§"));
					try {
						crateCfg.save(crateFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else sender.sendMessage(Main.prefix + "Bitte nutze /crate setname <Crate> <Name>");
			}
			else if(args[0].equalsIgnoreCase("info")) {
				sender.sendMessage(Main.prefix + "§7Developer§8: §eKistenbauer von §6§lserver.example");
			}
			
			else if(args[0].equalsIgnoreCase("an")) {
				crates = true;
				Bukkit.broadcastMessage(Main.prefix + "Crates wurden §eaktiviert§7!");
			}
			
			else if(args[0].equalsIgnoreCase("aus")) {
				crates = false;
				Bukkit.broadcastMessage(Main.prefix + "Crates wurden §cdeaktiviert§7!");
			}
			
			else if(args[0].equalsIgnoreCase("giveall")) {
				if(args.length < 3) {
					sender.sendMessage(Main.prefix + "Bitte nutze §8/§7crate giveall <Crate> <Anzahl>");
				}
				if(args.length == 3) {
					File f = new File("plugins/Crates/crates/" + args[1] + " Crate");
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
					// Read before the existence check. A missing file yields an empty config and a
					// null name, but the broadcast that uses it only runs when the file exists.
					String getCrate = cfg.getString("Name");
					
					if(!f.exists()) {
						sender.sendMessage(Main.prefix + "Diese Crate existiert nicht.");
					}
					
					int anzahl = 0;
					try {
						anzahl = Integer.parseInt(args[2]);
					} catch(Exception ex) {
						anzahl = 0;
					}
										
					if(f.exists()) {
						
						Bukkit.broadcastMessage(Main.prefix + "Alle haben §c" + anzahl + "§7x " + getCrate + " §7erhalten.");
						
						// The outer loop counts copies and the inner loop covers online players,
						// so a count of 3 with 2 players hands out 6 items. Each item plays one
						// sound at once and a second one tick later.
						for(int it = 0; it < anzahl; it++) {
							for(Player all : Bukkit.getOnlinePlayers()) {
								all.getInventory().addItem(new ItemStack(CrateItem(cfg)));
							all.playSound(all.getLocation(), Sound.CHICKEN_EGG_POP, 2, 1);
							new BukkitRunnable() {
								@Override
								public void run() {
									all.playSound(all.getLocation(), Sound.CHICKEN_EGG_POP, 2, 1);
								}
							}.runTaskLater(Main.getInstance(), 1);
							}
						}					
						return true;
					}
				}
			}
			
			else if(args[0].equalsIgnoreCase("glow")) {
				if(sender instanceof Player) {
					Player p = (Player) sender;
					
					// An exception while reading the hand is answered with the same message as an
					// empty hand.
					try {
					ItemStack item = p.getItemInHand();
					if(item == null) {
						p.sendMessage(Main.prefix + "In deiner Hand ist kein Item.");
					}
					else {
						Glow.addGlow(item);
						p.sendMessage(Main.prefix + "Dein Item leuchtet nun.");
					}
					} catch(Exception ex) {
						p.sendMessage(Main.prefix + "In deiner Hand ist kein Item.");
					}
				}
			}
			
			else {
				// Any unrecognised first argument ends here. This block has no line for glow.
				sender.sendMessage("§8§m|----------------------§b§l CRATES §8§m----------------------|§r");
				sender.sendMessage("§8§m|§r §8/§3crate erstellen <Crate>§8 | §bErstelle eine Crate.");
				sender.sendMessage("§8§m|§r §8/§3crate löschen <Crate>§8 | §bLösche eine Crate.");
				sender.sendMessage("§8§m|§r §8/§3crate list§8 | §bZeige alle Crates.");
				sender.sendMessage("§8§m|§r §8/§3crate give <Crate | *> <Spieler> <Anzahl> §8 | §bGibt <Spieler> Crates.");
				sender.sendMessage("§8§m|§r §8/§3crate edit <Crate>§8 | §bLässt dich die Crate bearbeiten.");
				sender.sendMessage("§8§m|§r §8/§3crate addcmd <ItemName> <Befehl>§8 | §bFüge einen Befehl hinzu..");
				sender.sendMessage("§8§m|§r §8/§3crate addbc <ItemName>§8 | §bLässt Items global anzeigen.");
				sender.sendMessage("§8§m|§r §8/§3crate chance <Crate>§8 | §bLässt dich die Chance bearbeiten.");
				sender.sendMessage("§8§m|§r §8/§3crate setname <Crate> <Name>§8 | §bSetze einen Cratenamen.");
				sender.sendMessage("§8§m|§r §8/§3crate info§8 | §bPlugin Informationen.");
				sender.sendMessage("§8§m|§r §8/§3crate giveall <Crate> <Anzahl>§8 | §bGebe allen Crates.");
				sender.sendMessage("§8§m|§r §8/§3crate <An/Aus>§8 | §bSchalte Crates <An/Aus>.");
				sender.sendMessage("§8§m|§r §8/§3crate setitem <Crate>§8 | §bÄnder das Crateitem.");
				sender.sendMessage("§8§m|----------------------§b§l CRATES §8§m----------------------|§r");
			}
		}
		return true;
	}
	
	/**
	 * Players whose next chat message is read as a chance. editPercent adds them and onChat
	 * removes them after one message, valid or not. A player who clicks twice is added twice, and
	 * one remove takes out only one entry.
	 */
	public static ArrayList<Player> edit = new ArrayList<>();
	/**
	 * chanceSlot and chanceCrate are single static values for all players, so the most recent
	 * click in any chance view decides where the next typed value is stored.
	 */
	public static int chanceSlot;
	public static String chanceCrate;
	/**
	 * Filled by listallCrates; give "*" hands out these list items.
	 */
	public static List<ItemStack> cl = new ArrayList<ItemStack>();
	
	@EventHandler
	public void editPercent(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if(e.getInventory().getTitle().contains("Prozente")) {
			e.setCancelled(true);
			chanceSlot = e.getSlot();
			
			// "§8Gold | Prozente" becomes "Gold | Prozente", and the first word gives "Gold
			// Crate", the file name.
			String[] crate = e.getInventory().getTitle().replaceAll("§8", "").split(" ");
			chanceCrate = crate[0] + " Crate";
			
			edit.add(p);
			p.sendMessage(Main.prefix + "§7Bitte schreibe die Prozentchance in den Chat.");
			// Closing the view leaves the chat as the only input until onChat consumes the next
			// message.
			p.closeInventory();
		}
	}
	
	@EventHandler
	public static void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		// Without skypvp.crates.edit a marked player's message is posted as normal chat and the
		// player stays in edit.
		if(p.hasPermission("skypvp.crates.edit")) {
			if(edit.contains(p)) {
				String value = e.getMessage();
				e.setCancelled(true);
				File setc = new File("plugins/Crates/crates/" + chanceCrate);
				FileConfiguration cfg = YamlConfiguration.loadConfiguration(setc);
				
				try {
					// Double.valueOf accepts "12.5" or "1e1". "12,5" throws, which sends the
					// format hint and drops the pending edit. No range is enforced, so "150" is
					// stored as 150.0.
					Double chance = Double.valueOf(value);
					
					cfg.set("Chance." + chanceSlot, chance);
					cfg.save(setc);
					
					p.sendMessage(Main.prefix + "§7Die Chance wurde auf §e" + chance + "% §7gesetzt.");
					
					edit.remove(p);
				} catch(Exception ex) {
					p.sendMessage(Main.prefix + "§7Bitte gebe eine Zahl an! (Format: 1.0)");
					edit.remove(p);
				}
			
			
			}
		}
	}
	public ArrayList<ItemStack> list = new ArrayList<>();
	/**
	 * Clears list first, so it always mirrors the folder at the time of the call and never builds
	 * up across calls.
	 */
	public void listCrates(String directoryName) {
		list.clear();
		File directory = new File(directoryName);
		File[] fList = directory.listFiles();
		for(File file : fList) {
			if(file.isFile()) {
				FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
				list.add(CrateListItem(cfg, file.getName()));
			}
		}	
	}
	public void listallCrates(String directoryName) {
		// Same scan as listCrates but into the static cl. give clears cl before calling this, and
		// this clears it again.
		cl.clear();
		File directory = new File(directoryName);
		File[] fList = directory.listFiles();
		for(File file : fList) {
			if(file.isFile()) {
				FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
				cl.add(CrateListItem(cfg, file.getName()));
			}
		}	
	}
	
	/**
	 * The item is the stored CrateType stack with its name and lore replaced. The lore count
	 * covers Items.0–34 only, so items in slots 0, 10 and 40 are counted as 2 here but as 3 by
	 * CrateListItem. Each Items.i read must be present.
	 */
	public static ItemStack CrateItem(FileConfiguration cfg) {
		ItemStack item = cfg.getItemStack("CrateType");
		ItemMeta m = item.getItemMeta();
		m.setDisplayName(cfg.getString("Name"));
		int itemzahl = 0;
		for(int i = 0; i < 35; i++) {
			if(cfg.getItemStack("Items." + i).getType() != Material.AIR) {
				itemzahl++;
			}
		}
		
		List<String> lore = new ArrayList<>();
		lore.add("§7Crate Kollektion §c§o#1");
		lore.add("");
		lore.add("§7Diese Crate beinhaltet total §e" + itemzahl + " §7Items.");
		lore.add("§7Beim Öffnen der Crate erhälst du §e1§7 zufälliges Item.");
		lore.add("");
		lore.add("§7Linksklick§8 | §cÖffnet die Vorschau.");
		lore.add("§7Rechtsklick§8 | §cÖffnet die Crate.");
		lore.add("");
		m.setLore(lore);
		item.setItemMeta(m);
		
		return item;
	}
	
	/**
	 * Counts non-air stacks in Items.0–63 and adds a last lore line with the file name, such as
	 * "Config-Name: Gold Crate". This is the only text on the item that tells crates with the same
	 * display name apart.
	 */
	public static ItemStack CrateListItem(FileConfiguration cfg, String raw) {
		ItemStack item = cfg.getItemStack("CrateType");
		ItemMeta m = item.getItemMeta();
		m.setDisplayName(cfg.getString("Name"));
		int itemzahl = 0;
		for(int i = 0; i < 64; i++) {
			if(cfg.getItemStack("Items." + i).getType() != Material.AIR) {
				itemzahl++;
			}
		}
		
		List<String> lore = new ArrayList<>();
		lore.add("§7Crate Kollektion §c§o#3");
		lore.add("");
		lore.add("§7Diese Crate beinhaltet total §e" + itemzahl + " §7Items.");
		lore.add("§7Beim Öffnen der Crate erhälst du §e1§7 zufälliges Item.");
		lore.add("");
		lore.add("§7Linksklick§8 | §cÖffnet die Vorschau.");
		lore.add("§7Rechtsklick§8 | §cÖffnet die Crate.");
		lore.add("");
		lore.add("§7Config-Name: " + raw);
		m.setLore(lore);
		item.setItemMeta(m);
		
		return item;
	}
	
	@EventHandler
	public void editCrate(InventoryCloseEvent e) {
			Player p = (Player) e.getPlayer();
		if(e.getInventory().getTitle().contains("| bearbeiten")) {
			// The crate name is parsed from the title the same way as in editPercent.
			final String[] crate = e.getInventory().getTitle().replaceAll("§8", "").split(" ");
			File f = new File("plugins/Crates/crates/" + crate[0] + " Crate");
			FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
			
			if(!f.exists()) {
				p.sendMessage(Main.prefix + "§7Diese Crate existiert nicht.");
			}
			if(f.exists()) {
				for(int in = 0; in < 54; in++) {
					// Empty slots come back as null and are stored as air, so later readers of
					// Items.0–53 always find a stack.
					if(e.getInventory().getItem(in) != null) {
						cfg.set("Items." + in, new ItemStack(e.getInventory().getItem(in)));
					}
					else {
						cfg.set("Items." + in, new ItemStack(Material.AIR));
						
					}
					// save sits inside the loop, so the file is written once per slot, 54 times
					// per close; the last write holds every slot.
					try {
						cfg.save(f);
					} catch (IOException io) {
						p.sendMessage(io.toString());
						io.printStackTrace();
					}
				}			
			}
			// Sent after the branch, so it also follows the "does not exist" message.
			p.sendMessage(Main.prefix +"§7Der Inhalt wurde gespeichert.");
		}
	}
	
	public void listFiles(String directoryName, Player p) {
		// Builds one line of the form "§eA Crate§8, §eB Crate§8, §e", with a separator after the
		// last name too.
		String list = "§e";
	    File directory = new File(directoryName);
	    File[] fList = directory.listFiles();
	    for (File file : fList) {
	        if (file.isFile()) {
	            list = list + file.getName() + "§8, §e";
	        } 
	    }
	    
	    p.sendMessage(list);
	}
	
	/**
	 * Recurses into subfolders and also counts each folder itself: two files plus a folder holding
	 * three files gives 2 + (3 + 1) = 6.
	 */
	public static int countFiles(File directory) {
	    int count = 0;
	    for (File file : directory.listFiles()) {
	        if (file.isDirectory()) {
	            count += countFiles(file);
	        }
	        count++;
	    }
	    return count;
	}
	
	
	
	/**
	 * Returns a single item of the given material whose display name is name.
	 */
	public ItemStack Itembuilder(Material mat, String name) {
		ItemStack item = new ItemStack(mat);
		ItemMeta m = item.getItemMeta();
		m.setDisplayName(name);
		item.setItemMeta(m);
		return item;
	}
}
