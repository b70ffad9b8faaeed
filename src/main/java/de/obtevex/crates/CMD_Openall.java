/*
 * Lets a permitted player turn a held stack of crate skulls into one draw per crate, shown in a
 * 72-slot inventory, and hands out the rewards as they are clicked. onCommand maps the held item's
 * display name to a crate file through the Cratenamen config, fills the first slots with
 * API.getRandomWin results, empties the hand and registers the player in oa. collectEvent acts
 * only for players in oa: a right click schedules the remaining rewards two ticks apart, any other
 * click grants the clicked one, and each granted slot becomes the used() barrier. onInvClose drops
 * the player from oa and allopening, so clicks no longer grant rewards after the draw is closed.
 */
package de.obtevex.crates;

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
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class CMD_Openall implements CommandExecutor, Listener {

   /**
    * Copied from Main.prefix when the instance is built, so later changes to Main.prefix do not
    * reach the messages that use this field.
    */
   public String prefix = Main.prefix;
   /**
    * Players whose open inventory is an openall draw; collectEvent ignores clicks from anyone not
    * in this list. Static, so shared by every instance.
    */
   public static ArrayList<Player> oa = new ArrayList<>();
   /**
    * Players who already started a right-click collect-all in the current draw; it keeps a second
    * right click from scheduling the rewards again until the inventory is closed.
    */
   public static ArrayList<Player> allopening = new ArrayList<Player>();

   @Override
   public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
      if (!(sender instanceof Player))
         return true;
      Player p = (Player) sender;

      if (!CrateManager.crates) {
         p.sendMessage(Main.prefix + "Crates sind derzeit deaktiviert.");
      } else {
         // Without the permission the player gets this message and the method falls through to
         // return false.
         if (!p.hasPermission("skypvp.openall")) {
            p.sendMessage(prefix + "§cDu hast nicht genug Rechte. §6§lServerName.example §ePlugin by PluginAuthor");
         }
         if (p.hasPermission("skypvp.openall")) {
            if (p.getItemInHand().getType() != Material.SKULL_ITEM) {
               p.sendMessage(prefix + "Du musst eine Crate in der Hand halten.");
               return false;
            }
            // A draw has 72 slots, so a stack of at most 64 always fits into its first slots.
            if (p.getItemInHand().getAmount() > 64) {
               p.sendMessage(prefix + "Du kannst max. 64 Crates gleichzeitig öffnen.");
            } else {

               try {
                  // Any exception in this block, such as an item without meta, ends in the same
                  // hold-a-crate message from the catch below.
                  if (p.getItemInHand().getType() == Material.AIR || !p.getItemInHand().getItemMeta().hasDisplayName())
                     return false;
                  String n = p.getItemInHand().getItemMeta().getDisplayName();
                  File name = new File("plugins/Crates/Cratenamen");
                  FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(name);

                  // Names maps a crate item's display name to a crate name, and the crate file is
                  // that name plus " Crate". An unknown display name gives "null Crate", which the
                  // Names check below rejects.
                  String getCrate = cfg2.getString("Names." + n) + " Crate";
                  // Crates listed under Openall in the same config are excluded from this command.
                  if (cfg2.contains("Openall." + getCrate)) {
                     p.sendMessage(prefix + "Du kannst diese Crate nicht mit Openall öffnen.");
                  } else {
                     if (cfg2.contains("Names." + n)) {
                        File file = new File("plugins/Crates/crates/" + getCrate);
                        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
                        if (file.exists()) {
                           // Registered before the inventory opens so the first click is already
                           // handled by collectEvent.
                           oa.add(p);

                           p.sendMessage(prefix + "§7Klick auf die Items um die Belohnungen dafür einzusammeln.");
                           p.sendMessage(
                                 prefix + "§7Beim Schließen dieses Inventares sind die Belohnungen");
                           p.sendMessage(prefix + "§4§lWEG §7und können nicht erneut angefordert werden.");
                           p.sendMessage(prefix + "§4§lLINKSKLICK = ITEM EINSAMMELEN");
                           p.sendMessage(prefix + "§4§lRECHTSKLICK = ALLES EINSAMMELEN");

                           int amount = p.getItemInHand().getAmount();

                           // The title is the crate item's display name; collectEvent reads it
                           // back as the crate name for messages, broadcasts and LiveDrop.
                           Inventory inv = Bukkit.createInventory(null, 9 * 8, n);
                           // One random reward per crate in the stack, in slots 0 to amount-1; a
                           // stack of 5 fills slots 0 to 4.
                           for (int i = 0; i < amount; i++) {
                              inv.setItem(i, API.getRandomWin(cfg, p));
                           }

                           // The whole held stack is used up, since every crate in it was drawn
                           // above.
                           p.getInventory().setItemInHand(new ItemStack(Material.AIR));

                           p.openInventory(inv);
                           return true;
                        }

                        p.sendMessage(prefix + "Du musst eine Crate in der Hand halten.");
                     }
                  }

               } catch (Exception ex) {
                  p.sendMessage(prefix + "Du musst eine Crate in der Hand halten.");
               }
            }
         }
      }

      return false;
   }

   /**
    * Closes the player's view 25 ticks later, but only if its title then contains "§8Crate"; any
    * other inventory open at that moment stays open.
    */
   public static void closeInv(Player p) {
      new BukkitRunnable() {
         public void run() {
            if (p.getOpenInventory().getTitle().contains("§8Crate")) {
               p.closeInventory();
            }
         }

      }.runTaskLater(Main.getInstance(), 25L);

   }

   @EventHandler
   public void collectEvent(InventoryClickEvent e) {
      try {
         Player p = (Player) e.getWhoClicked();
         Inventory inv = e.getInventory();
         if (oa.contains(p)) {
            String CrateName = e.getInventory().getTitle();
            if (inv.getType() != InventoryType.PLAYER) {
               // Every click while a draw is open is cancelled, including clicks in the player's
               // own inventory, so nothing can be moved.
               e.setCancelled(true);
               if (e.getClickedInventory() == inv && e.getCurrentItem().getType() != Material.AIR) {
                  // The barrier placed by used() marks a slot that was already collected.
                  if (e.getCurrentItem().getType() == Material.BARRIER) {
                     p.sendMessage(prefix + "§7Du hast diesen Gewinn bereits genutzt.");
                     return;
                  }

                  // Read fresh on each click: broadcastmsg lists rewards announced to everyone,
                  // Commands maps reward names to console commands, and draw.yml counts how often
                  // each reward name was drawn.
                  File f = new File("plugins/Crates/broadcastmsg");

                  FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);

                  File f2 = new File("plugins/Crates/Commands");

                  FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(f2);

                  File c = new File("plugins/Crates/draw.yml");
                  FileConfiguration count = YamlConfiguration.loadConfiguration(c);

                  // Ticks before the first collect-all reward; three rewards arrive 2, 4 and 6
                  // ticks after the click.
                  int delay = 2;
                  if (e.isRightClick()) {
                     if (allopening.contains(p)) {
                        return;
                     }

                     allopening.add(p);

                     for (int i = 0; i < inv.getSize(); i++) {
                        if (inv.getItem(i).getType() != Material.BARRIER && inv.getItem(i).getType() != Material.AIR) {
                           ItemStack win = inv.getItem(i);
                           // Held in locals so each delayed task works on its own slot and reward.
                           int slot = i;

                           new BukkitRunnable() {
                              public void run() {
                                 // a reward that a left click took in the meantime is not given twice
                                 if (inv.getItem(slot).getType() == Material.BARRIER)
                                    return;
                                 // read now, so counts saved since the click are kept
                                 FileConfiguration count = YamlConfiguration.loadConfiguration(c);
                                 p.playSound(p.getLocation(), Sound.LEVEL_UP, 1, 1);
                                 // Rewards without a display name are counted and announced by
                                 // their material name.
                                 String itemname = win.getItemMeta().getDisplayName();
                                 if (itemname == null) {
                                    itemname = win.getType().name();
                                 }
                                 p.sendMessage(Main.prefix + "Du hast §e" + itemname + "§7 aus der " + CrateName + " §7gezogen.");

                                 // draw.yml keeps a count per name under items: a first draw
                                 // stores 1, later ones add 1, so 4 becomes 5. The file is saved
                                 // after each draw.
                                 if (!count.contains("items." + itemname)) {
                                    count.set("items." + itemname, 1);
                                    try {
                                       count.save(c);
                                    } catch (IOException ioe) {
                                       ioe.printStackTrace();
                                    }
                                 } else {
                                    count.set("items." + itemname, count.getInt("items." + itemname) + 1);
                                    try {
                                       count.save(c);
                                    } catch (IOException ioe) {
                                       ioe.printStackTrace();
                                    }
                                 }

                                 // A reward listed under Commands runs its command from the
                                 // console instead of being given as an item, with every slash
                                 // removed and %player% replaced by the player's name; "/give
                                 // %player% diamond 1" becomes "give <name> diamond 1". A listed
                                 // value of the text null gives neither.
                                 if (cfg2.contains("Commands." + win.getItemMeta().getDisplayName())) {
                                    if (!cfg2.getString("Commands." + itemname).equals("null")) {
                                       Bukkit.getServer().dispatchCommand(
                                             Bukkit.getServer().getConsoleSender(),
                                             cfg2.getString("Commands." + win.getItemMeta().getDisplayName())
                                             .replaceAll("/", "")
                                                   .replaceAll("%player%", p.getName()));
                                    }
                                 } else {
                                    p.getInventory().addItem(win);
                                 }

                                 // Marks the slot as used so neither a click nor another task
                                 // hands it out again.
                                 inv.setItem(slot, used());
                                 // Rewards listed under bc are announced to every online player
                                 // whose name is not in Settings.SettlistMSG.
                                 if (cfg.contains("bc." + win.getItemMeta().getDisplayName())) {
                                    Bukkit.getOnlinePlayers().forEach(all -> {

                                       if (!Settings.SettlistMSG.contains(all.getName())) {
                                          all.sendMessage(Main.prefix + "§c" + p.getName() + "§7 hat "
                                                + win.getItemMeta().getDisplayName() + "§7 aus der " + CrateName + " §7gezogen");
                                       }

                                    });

                                 }
                                 LiveDrop.addWin(CrateName, p, win);
                              }

                           }.runTaskLater(Main.getInstance(), delay);

                           // each further reward is handed out two ticks later
                           delay += 2;
                        }

                     }
                     return;

                  }
                  // Any click other than a right click grants only the clicked reward, with the
                  // same counting, command, item and broadcast steps as the collect-all task.
                  ItemStack win = e.getCurrentItem();
                  p.playSound(p.getLocation(), Sound.LEVEL_UP, 1, 1);

                  String itemname = win.getItemMeta().getDisplayName();
                  if (itemname == null) {
                     itemname = win.getType().name();
                  }
                  p.sendMessage(Main.prefix + "Du hast §e" + itemname + "§7 aus der §e" + CrateName + " §7gezogen.");

                  if (!count.contains("items." + itemname)) {
                     count.set("items." + itemname, 1);
                     try {
                        count.save(c);
                     } catch (IOException ioe) {
                        ioe.printStackTrace();
                     }
                  } else {
                     count.set("items." + itemname, count.getInt("items." + itemname) + 1);
                     try {
                        count.save(c);
                     } catch (IOException ioe) {
                        ioe.printStackTrace();
                     }
                  }

                  if (cfg2.contains("Commands." + win.getItemMeta().getDisplayName())) {
                     if (!cfg2.getString("Commands." + itemname).equals("null")) {
                        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
                              cfg2.getString("Commands." + win.getItemMeta().getDisplayName()).replaceAll("/", "")
                                    .replaceAll("%player%", p.getName()));
                     }
                  } else {
                     p.getInventory().addItem(e.getCurrentItem());
                  }

                  // e.getSlot() is the clicked slot of the draw, since only clicks in the draw
                  // itself reach here.
                  inv.setItem(e.getSlot(), used());

                  if (cfg.contains("bc." + win.getItemMeta().getDisplayName())) {
                     Bukkit.getOnlinePlayers().forEach(all -> {
                        if (!Settings.SettlistMSG.contains(all.getName())) {
                           all.sendMessage(Main.prefix + "§c" + p.getName() + "§7 hat "
                                 + win.getItemMeta().getDisplayName() + "§7 aus der " + CrateName + " §7gezogen");
                        }

                     });

                  }
                  LiveDrop.addWin(CrateName, p, win);
               }
            }
         }
      } catch (Exception ex) {
      }
   }

   @EventHandler
   public void onInvClose(InventoryCloseEvent e) {
      // Leaving both lists ends the draw, so a later openall can start a fresh collect-all.
      if (oa.contains(e.getPlayer())) {
         oa.remove(e.getPlayer());
      }
      if (allopening.contains(e.getPlayer()))
         allopening.remove(e.getPlayer());
   }

   /**
    * Builds the barrier that replaces a collected reward; collectEvent checks only its material,
    * while name and lore inform the player.
    */
   public ItemStack used() {
      ItemStack item = new ItemStack(Material.BARRIER);
      ItemMeta m = item.getItemMeta();
      List<String> lore = new ArrayList<String>();
      lore.add(" ");
      lore.add("§7Dieses Item wurde bereits genutzt.");
      lore.add(" ");
      m.setLore(lore);
      m.setDisplayName("§cBereits genutzt.");
      item.setItemMeta(m);
      return item;
   }

}
