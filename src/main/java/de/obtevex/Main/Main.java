package de.obtevex.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import de.obtevex.crates.Bestaetigung;
import de.obtevex.crates.CMD_Crates;
import de.obtevex.crates.CMD_Openall;
import de.obtevex.crates.CMD_Umwandeln;
import de.obtevex.crates.CrateManager;
import de.obtevex.crates.EV_Delete_CratePreview;
import de.obtevex.crates.InteractEvent;
import de.obtevex.crates.Settings;
import de.obtevex.crates.TabcompleteUtil;
import de.obtevex.crates.TestSpin;
import de.obtevex.crates.listener;

public class Main extends JavaPlugin {
	
	public static String prefix = "§8[§eCrates§8] §7";
	public static Main plugin;
	
	// Names of the players who turned off the crate animation, the confirmation menu or the win
	// messages. Settings takes these lists when it is first loaded, so they exist from the start.
	public static List<String> list = new ArrayList<>();
	public static List<String> Confirmlist = new ArrayList<>();
	public static List<String> msg = new ArrayList<>();
	
	public static Main getInstance() {
		return plugin;
	}
	
	@Override
	public void onEnable() {
		plugin = this;
		// listCrates and the tab completion list this folder and fail without it.
		new File("plugins/Crates/crates").mkdirs();
		
		CrateManager crateManager = new CrateManager();
		CMD_Openall openall = new CMD_Openall();
		CMD_Umwandeln umwandeln = new CMD_Umwandeln();
		Settings settings = new Settings();
		getCommand("crate").setExecutor(crateManager);
		getCommand("crate").setTabCompleter(new TabcompleteUtil());
		getCommand("openall").setExecutor(openall);
		getCommand("umwandeln").setExecutor(umwandeln);
		getCommand("crates").setExecutor(new CMD_Crates());
		getCommand("einstellungen").setExecutor(settings);
		
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(crateManager, this);
		pm.registerEvents(settings, this);
		pm.registerEvents(new Bestaetigung(), this);
		pm.registerEvents(openall, this);
		pm.registerEvents(umwandeln, this);
		pm.registerEvents(new EV_Delete_CratePreview(), this);
		pm.registerEvents(new InteractEvent(), this);
		pm.registerEvents(new listener(), this);
		pm.registerEvents(new TestSpin(), this);
	}
}
