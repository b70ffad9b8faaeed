package de.obtevex.crates;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.BeforeAll;

import server.Console;

/**
 * Runs the plug-in as the console stand-in does: loaded from plugin.yml, onEnable run, then the
 * console's actions. One server serves all tests, so each test uses players and crates of its own.
 */
abstract class ConsoleTest {
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private static Console console;

	@BeforeAll
	static void start() throws Exception {
		if (console != null) return;
		Path plugins = new File("plugins").toPath();
		if (Files.exists(plugins)) try (Stream<Path> files = Files.walk(plugins)) {
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
		console = new Console(new PrintStream(out, true, "UTF-8"));
	}

	/** Carries out the console actions and returns what they printed. */
	static synchronized String run(String... actions) {
		int from = out.size();
		for (String action : actions) console.act(action);
		return new String(out.toByteArray(), from, out.size() - from, StandardCharsets.UTF_8);
	}

	/** The op fills a new crate NAME, with the key "§eNAME Crate", with "MATERIAL [Name]" items from slot 0 on. */
	static void crate(String op, String name, String... items) {
		run("join " + op + " op", "hold SKULL_ITEM", "/crate erstellen " + name, "/crate setname " + name + " &e" + name + " Crate",
				"/crate edit " + name);
		for (int i = 0; i < items.length; i++) run("hold " + items[i].replaceFirst(" ", " 1 "), "click " + i);
		run("close", "hold AIR");
	}

	static Player player(String name) {
		return Bukkit.getPlayer(name);
	}

	static String title(String player) {
		return player(player).getOpenInventory().getTitle();
	}

	static ItemStack slot(String player, int slot) {
		return player(player).getOpenInventory().getItem(slot);
	}

	static FileConfiguration file(String path) {
		return YamlConfiguration.loadConfiguration(new File("plugins/Crates/" + path));
	}

	static void write(String path, String key, Object value) throws IOException {
		FileConfiguration cfg = file(path);
		cfg.set(key, value);
		cfg.save(new File("plugins/Crates/" + path));
	}

	/** How many items with this display name the player carries. */
	static int count(String player, String name) {
		PlayerInventory inv = player(player).getInventory();
		int n = 0;
		for (int i = 0; i < inv.getSize(); i++) {
			ItemStack item = inv.getItem(i);
			if (item != null && name.equals(item.getItemMeta().getDisplayName())) n += item.getAmount();
		}
		return n;
	}
}
