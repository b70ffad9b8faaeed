/*
 * Registers a /crates command that only replies that the feature is permanently disabled and
 * returns false. It also has helpers that turn each crate file in a directory into a display item.
 * listCrates resets the shared list and adds one item per regular file. CrateListItem builds that
 * item from the file's CrateType stack, Name and a lore line counting its non-air item slots.
 */
package de.obtevex.crates;

import de.obtevex.Main.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CMD_Crates implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		sender.sendMessage(Main.prefix + "§cDieses Feature ist §4§lpermanent §cdeaktiviert.");
		// Returning false tells Bukkit the command was not handled, so it also sends the usage
		// text.
		return false;
	}
	
	public ArrayList<Object> list = new ArrayList<>();
		
	public void listCrates(String directoryName) {
		// Cleared first so repeated calls replace the list rather than appending duplicates.
		list.clear();
	    File directory = new File(directoryName);
	    File[] fList = directory.listFiles();
	    for (File file : fList) {
	        if (file.isFile()) {
	        	FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
	        	list.add(CrateListItem(cfg,file.getName()));
	        }
	    }
	    
 	
	}
	
	public static ItemStack CrateListItem(FileConfiguration cfg, String raw) {
		ItemStack item = cfg.getItemStack("CrateType");
		ItemMeta m = item.getItemMeta();
		m.setDisplayName(cfg.getString("Name"));
		
		int itemzahl = 0;
		// Checks keys Items.0 to Items.34; each must hold an item stack, and empty slots are
		// expected to be stored as AIR.
		for (int i =0;i<35;i++) {
			if(cfg.getItemStack("Items." + i).getType() != Material.AIR) {
				itemzahl++;
			}
		}
		List<String> lore = new ArrayList<>();
		lore.add("§7Crate Kollektion §c§o#2");
		lore.add("");
		lore.add("§7Diese Crate beinhaltet total §e" + itemzahl + " §7Items.");
		lore.add("§7Beim Öffnen der Crate erh§lst du §e1§7 zufälliges Item.");
		lore.add("");
		lore.add("§7Linksklick§8 | §cÖffnet die Vorschau.");
		lore.add("§7Rechtsklick§8 | §cÖffnet die Crate.");
		m.setLore(lore);
		
		item.setItemMeta(m);
		
		return item;
	}


	
	
}
