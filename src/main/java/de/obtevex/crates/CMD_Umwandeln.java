/*
 * Converts a held crate skull into a plain skull: the command moves the held stack into the centre
 * slot of a 27-slot menu, clicking it gives back a copy with its lore cleared, renamed and owned
 * by "steve", and closing the menu returns a stack that was not clicked.
 */
package de.obtevex.crates;

import de.obtevex.Main.Main;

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
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class CMD_Umwandeln implements CommandExecutor, Listener {

   @Override
   public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
      // Non-players and players without the permission fall through to return false.
      if (sender instanceof Player && sender.hasPermission("skypvp.umwandeln")) {
         Player p = (Player) sender;
         if (p.getItemInHand().getType() != Material.SKULL_ITEM) {
            p.sendMessage(Main.prefix + "Du kannst Luft nicht in eine Crate umwandeln.");
         } else {
            Inventory umw = Bukkit.createInventory(null, 9 * 3, "§e§lKLICKE AUF DIE CRATE");

            // Slot 13 is the middle of three rows of nine.
            umw.setItem(13, p.getItemInHand());
            ItemStack item = p.getItemInHand();
            // The stack leaves the player's inventory while it sits in the menu; the click or
            // onClose gives it back.
            p.getInventory().removeItem(item);
            p.openInventory(umw);
            return true;

         }
      }

      return false;
   }

   @EventHandler
   public void on(InventoryClickEvent e) {
      // The menu is recognised only by its title.
      if (e.getInventory().getTitle().equals("§e§lKLICKE AUF DIE CRATE")) {
         e.setCancelled(true);
         // only the skull in the menu itself is converted
         if (e.getClickedInventory() == e.getInventory() && e.getCurrentItem().getType() != Material.AIR) {
            // Copies the whole stack, amount included, so every skull in it is converted.
            ItemStack crate = new ItemStack(e.getCurrentItem());
            SkullMeta m = (SkullMeta) crate.getItemMeta();
            List<String> lores = m.getLore();
            // getLore can be null when the skull has no lore.
            if (lores != null) {
               lores.clear();
            }
            m.setLore(lores);

            m.setDisplayName("§eUmgewandelt");
            m.setOwner("steve");
            crate.setItemMeta(m);
            e.getWhoClicked().getInventory().addItem(crate);

            e.getWhoClicked().sendMessage(Main.prefix + "Erfolgreich umgewandelt.");
            // Emptied before closing so onClose does not return the original as well.
            e.getInventory().setItem(13, null);
            e.getWhoClicked().closeInventory();

         }

      }
   }

   @EventHandler
   public void onClose(InventoryCloseEvent e) {
      // a skull that was not converted goes back to the player
      if (e.getInventory().getTitle().equals("§e§lKLICKE AUF DIE CRATE") && e.getInventory().getItem(13) != null) {
         e.getPlayer().getInventory().addItem(e.getInventory().getItem(13));
      }
   }

}
