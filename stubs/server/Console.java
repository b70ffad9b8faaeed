// The stand-in Bukkit server's console (stubs/): loads the plug-in from plugin.yml as a server does,
// then reads one action a line from standard input and prints every message as "[NAME] text".
// It works in the current folder, so the plug-in's files land in ./plugins.
package server;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public class Console {
	public final StubServer server;
	private final Plugin plugin;
	private ServerPlayer player;

	@SuppressWarnings("unchecked")
	public Console(PrintStream out) throws ReflectiveOperationException, IOException {
		server = new StubServer(out);
		Bukkit.setServer(server);
		Map<String, Object> description;
		try (InputStream in = Console.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
		commands.forEach((name, c) -> server.commands.put(name, new PluginCommand(name, c == null ? null : (String) c.get("usage"))));
		plugin = (Plugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				console.act(line);
			} catch (RuntimeException e) {
				console.server.print("server", "cannot do \"" + line + "\": " + e);
			}
		}
		console.stop();
	}

	public void stop() {
		plugin.onDisable();
	}

	/** Carries out one action line. */
	public void act(String line) {
		line = line.replaceAll("^\\s+|\r$", "");
		if (line.isEmpty() || line.startsWith("#")) return;
		String[] w = line.split(" +");
		if (w[0].equals("console")) {
			server.dispatchCommand(server.console, rest(line, 1).substring(1));
			return;
		}
		if (w[0].equals("join")) {
			player = server.join(w[1], w.length > 2 && w[2].equals("op"));
			return;
		}
		if (w[0].equals("wait")) {
			// Ticks run back to back with no delay here, where a Bukkit server runs about twenty a
			// second.
			for (int i = Integer.parseInt(w[1]); i > 0; i--) server.tick();
			return;
		}
		if (w[0].equals("entities")) {
			for (Entity e : server.entities) server.print("entities", e.getName() + " at " + e.getLocation());
			return;
		}
		if (w[0].equals("as")) {
			player = server.players.get(w[1]);
			if (player == null) server.print("server", "no player named " + w[1]);
			return;
		}
		if (player == null) {
			server.print("server", "no player acts yet: join NAME first");
			return;
		}
		switch (w[0]) {
		case "tab":
			List<String> completions = server.tabComplete(player, rest(line, 1).substring(1));
			server.print("tab", completions == null ? "" : String.join(", ", completions));
			break;
		case "hold":
			ItemStack item = new ItemStack(Material.valueOf(w[1].toUpperCase()), w.length > 2 ? Integer.parseInt(w[2]) : 1);
			if (w.length > 3) {
				ItemMeta meta = item.getItemMeta();
				meta.setDisplayName(rest(line, 3));
				item.setItemMeta(meta);
			}
			player.getInventory().setItemInHand(item);
			break;
		case "sneak":
			player.sneaking = !player.sneaking;
			break;
		case "right":
		case "left":
			Block block = null;
			if (w.length > 3) {
				Location at = new Location(server, Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
				block = () -> at.clone();
			}
			boolean right = w[0].equals("right");
			Action action = block == null ? right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR
					: right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK;
			server.fire(new PlayerInteractEvent(player, action, block));
			break;
		case "click":
			click(Integer.parseInt(w[1]), w.length > 2 && w[2].equals("right"));
			break;
		case "close":
			player.closeInventory();
			break;
		case "chat":
			String message = rest(line, 1);
			// The chat event is fired on the acting thread here, while Bukkit normally fires
			// AsyncPlayerChatEvent off the main server thread.
			if (!server.fire(new AsyncPlayerChatEvent(player, message)).isCancelled()) {
				server.broadcastMessage("<" + player.getName() + "> " + message);
			}
			break;
		case "use":
		case "hit":
			// The target is always the entity spawned last, not the one the player is looking at.
			Entity target = server.entities.get(server.entities.size() - 1);
			server.fire(w[0].equals("use") ? new PlayerInteractAtEntityEvent(player, target) : new EntityDamageByEntityEvent(player, target));
			break;
		case "show":
			Inventory top = player.getOpenInventory().getTopInventory();
			server.print("show", "view " + top.getTitle());
			if (top != player.getInventory()) show("", top);
			server.print("show", "hand " + player.getItemInHand());
			show("inventory ", player.getInventory());
			break;
		default:
			if (line.startsWith("/")) server.dispatchCommand(player, line.substring(1));
			else server.print("server", "unknown action: " + line);
		}
	}

	/** A click on a slot of the open view; if no handler cancels it, the slot's item and the hand swap. */
	private void click(int slot, boolean right) {
		Inventory top = player.getOpenInventory().getTopInventory();
		if (server.fire(new InventoryClickEvent(player, top, slot, right)).isCancelled()) return;
		if (top != player.getOpenInventory().getTopInventory()) return;
		ItemStack slotItem = top.getItem(slot);
		// Unlike Bukkit, where an uncancelled click swaps the slot with the stack on the cursor,
		// this stub swaps it with slot 0 of the player's own inventory, and only slots of the top
		// view can be clicked.
		ItemStack hand = player.getInventory().getItem(0);
		top.setItem(slot, hand);
		player.getInventory().setItem(0, slotItem);
	}

	private void show(String label, Inventory inv) {
		for (int i = 0; i < inv.getSize(); i++) {
			if (inv.getItem(i) != null) server.print("show", label + i + ": " + inv.getItem(i));
		}
	}

	private static String rest(String line, int words) {
		return line.split(" +", words + 1)[words];
	}
}
