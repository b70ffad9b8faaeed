package de.obtevex.crates;

import de.obtevex.Main.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class API {
	
	/**
	 * The players whose spin is running. No new crate opens for them until it has stopped.
	 */
	public static ArrayList<Player> clist = new ArrayList<Player>();
	
	private static Random random = new Random();
	
	/**
	 * The animated opening. The key is already taken and list is the weighted pool.
	 */
	public static void roll(FileConfiguration cfg, double time, Player p, ArrayList<ItemStack> list, String cname) {
		spin(time, p, list, cname, true);
	}
	
	/**
	 * The preview's free test spin: the same spin, but the win is only named.
	 */
	public static void testspin(FileConfiguration cfg, double time, Player p, ArrayList<ItemStack> list, String name) {
		spin(time, p, list, name, false);
	}
	
	/**
	 * For players who turned the animation off: the win is drawn and handed out at once.
	 */
	public static void iwin(FileConfiguration cfg, double time, Player p, ArrayList<ItemStack> list, String cname) {
		ItemStack win = new ItemStack(draw(list));
		p.closeInventory();
		win(p, win, cname);
	}
	
	/**
	 * One win for /openall, drawn from the crate's weighted pool.
	 */
	public static ItemStack getRandomWin(FileConfiguration cfg, Player p) {
		ArrayList<ItemStack> list = new ArrayList<ItemStack>();
		for (int i = 0; i < 35; i++) {
			if (cfg.getItemStack("Items." + i).getType() != Material.AIR) {
				double chance = cfg.getInt("Chance." + i);
				int chance2 = (int) Math.round(chance + 0.6);
				for (int j = 1; j <= chance2 * 20; j++) {
					list.add(cfg.getItemStack("Items." + i));
				}
			}
		}
		return new ItemStack(draw(list));
	}
	
	/**
	 * Items drawn from list move along the middle row, five steps at each pause from 1 up to time
	 * ticks. The item that stops in slot 13 is the win.
	 */
	private static void spin(double time, Player p, ArrayList<ItemStack> list, String cname, boolean real) {
		clist.add(p);
		Inventory inv = Bukkit.createInventory(null, 27, "§8Crate");
		for (int i = 0; i < 27; i++) {
			inv.setItem(i, new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 7));
		}
		for (int i = 9; i < 18; i++) {
			inv.setItem(i, draw(list));
		}
		p.openInventory(inv);
		
		new BukkitRunnable() {
			int pause = 1;
			int waited = 0;
			int steps = 0;
			
			@Override
			public void run() {
				if (pause > time) {
					cancel();
					clist.remove(p);
					ItemStack win = inv.getItem(13);
					if (real) {
						win(p, win, cname);
					} else {
						p.sendMessage(Main.prefix + "Der Test-Spin ist auf §e" + name(win) + "§7 gelandet. Du erhältst ihn §c§lNICHT§7.");
					}
					CMD_Openall.closeInv(p);
					return;
				}
				if (++waited < pause) {
					return;
				}
				waited = 0;
				for (int i = 9; i < 17; i++) {
					inv.setItem(i, inv.getItem(i + 1));
				}
				inv.setItem(17, draw(list));
				p.playSound(p.getLocation(), Sound.NOTE_PLING, 1, 1);
				if (++steps % 5 == 0) {
					pause++;
				}
			}
		}.runTaskTimer(Main.getInstance(), 1, 1);
	}
	
	/**
	 * Hands out a win as the /openall collect handler does: message, draw count, bound command or
	 * the item, broadcast and live drop.
	 */
	private static void win(Player p, ItemStack win, String cname) {
		String itemname = name(win);
		p.playSound(p.getLocation(), Sound.LEVEL_UP, 1, 1);
		p.sendMessage(Main.prefix + "Du hast §e" + itemname + "§7 aus der " + cname + " §7gezogen.");
		
		File c = new File("plugins/Crates/draw.yml");
		FileConfiguration count = YamlConfiguration.loadConfiguration(c);
		count.set("items." + itemname, count.getInt("items." + itemname) + 1);
		try {
			count.save(c);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		FileConfiguration cmds = YamlConfiguration.loadConfiguration(new File("plugins/Crates/Commands"));
		if (cmds.contains("Commands." + itemname)) {
			// A command of "null" means the item gives nothing.
			if (!cmds.getString("Commands." + itemname).equals("null")) {
				Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
						cmds.getString("Commands." + itemname).replaceAll("/", "").replaceAll("%player%", p.getName()));
			}
		} else {
			p.getInventory().addItem(win);
		}
		
		FileConfiguration bc = YamlConfiguration.loadConfiguration(new File("plugins/Crates/broadcastmsg"));
		if (bc.contains("bc." + itemname)) {
			for (Player all : Bukkit.getOnlinePlayers()) {
				if (!Settings.SettlistMSG.contains(all.getName())) {
					all.sendMessage(Main.prefix + "§c" + p.getName() + "§7 hat " + itemname + "§7 aus der " + cname + " §7gezogen");
				}
			}
		}
		LiveDrop.addWin(cname, p, win);
	}
	
	private static ItemStack draw(ArrayList<ItemStack> list) {
		return list.get(random.nextInt(list.size()));
	}
	
	static String name(ItemStack item) {
		String itemname = item.getItemMeta().getDisplayName();
		return itemname == null ? item.getType().name() : itemname;
	}
}
