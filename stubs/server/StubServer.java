// Part of the stand-in Bukkit server (stubs/): the server itself, with its one world, its commands,
// its event bus and its scheduler. It prints every message as "[NAME] text".
package server;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StubServer implements Server, World, PluginManager, BukkitScheduler {
	private final PrintStream out;
	final Map<String, ServerPlayer> players = new LinkedHashMap<>();
	final List<Entity> entities = new ArrayList<>();
	final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	private final List<Object[]> handlers = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private long tick;
	private int lastTaskId;

	final ConsoleCommandSender console = new ConsoleCommandSender() {
		public void sendMessage(String message) { print("console", message); }
		public String getName() { return "CONSOLE"; }
		public boolean hasPermission(String name) { return true; }
	};

	public StubServer(PrintStream out) {
		this.out = out;
	}

	void print(String name, String text) {
		out.println("[" + name + "] " + text);
	}

	/** A player joins; one who is online already goes on as before. */
	ServerPlayer join(String name, boolean op) {
		if (players.containsKey(name)) return players.get(name);
		ServerPlayer player = new ServerPlayer(this, name, op, new Location(this, 0, 64, 0));
		players.put(name, player);
		entities.add(player);
		return player;
	}

	public Player getPlayer(String name) {
		for (ServerPlayer p : players.values()) if (p.getName().equalsIgnoreCase(name)) return p;
		// Among several prefix matches this takes the first to join; Bukkit picks the name closest
		// in length to the query.
		for (ServerPlayer p : players.values()) if (p.getName().toLowerCase().startsWith(name.toLowerCase())) return p;
		return null;
	}

	public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }
	public ConsoleCommandSender getConsoleSender() { return console; }
	public BukkitScheduler getScheduler() { return this; }
	public PluginManager getPluginManager() { return this; }
	public PluginCommand getPluginCommand(String name) { return commands.get(name); }

	public int broadcastMessage(String message) {
		players.values().forEach(p -> p.sendMessage(message));
		console.sendMessage(message);
		return players.size();
	}

	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// The owner argument is ignored, unlike Bukkit, which keeps it as the inventory's holder.
		return new ServerInventory(title, size, InventoryType.CHEST);
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ", -1);
		String label = words[0].toLowerCase();
		PluginCommand command = commands.get(label);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			if (!command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length))) {
				for (String line : command.getUsage().replace("<command>", label).split("\n")) {
					if (!line.isEmpty()) sender.sendMessage(line);
				}
			}
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			report("Unhandled exception executing command '" + label + "'", e);
		}
		return true;
	}

	List<String> tabComplete(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ", -1);
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null || command.getTabCompleter() == null) return null;
		return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public Entity spawnEntity(Location loc, EntityType type) {
		if (type != EntityType.ARMOR_STAND) throw new UnsupportedOperationException("The stand-in spawns armor stands only");
		Entity entity = new ServerArmorStand(this, loc);
		entities.add(entity);
		return entity;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			// Priority and ignoreCancelled are not read; handlers run in the order they were
			// registered.
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				method.setAccessible(true);
				handlers.add(new Object[] { listener, method });
			}
		}
	}

	/** Calls every handler that takes this event; one that throws is reported and the rest still run. */
	public <T extends Event> T fire(T event) {
		for (Object[] handler : new ArrayList<>(handlers)) {
			Method method = (Method) handler[1];
			if (!method.getParameterTypes()[0].isInstance(event)) continue;
			try {
				method.invoke(handler[0], event);
			} catch (InvocationTargetException e) {
				report("Could not pass event " + event.getClass().getSimpleName() + " to " + method, e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return event;
	}

	void report(String what, Throwable e) {
		System.err.println("[server] " + what);
		e.printStackTrace();
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(task, delay, 0);
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(task, delay, Math.max(1, period));
	}

	public List<BukkitTask> getPendingTasks() {
		return new ArrayList<>(tasks);
	}

	private Task schedule(Runnable runnable, long delay, long period) {
		Task task = new Task(++lastTaskId, runnable, tick + Math.max(1, delay), period);
		tasks.add(task);
		return task;
	}

	/** One tick passes: the tasks that are due run. */
	void tick() {
		tick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.cancelled || task.next > tick) continue;
			if (task.period > 0) task.next += task.period;
			else tasks.remove(task);
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				report("Task #" + task.id + " generated an exception", e);
			}
		}
	}

	private class Task implements BukkitTask {
		final int id;
		final Runnable runnable;
		final long period;
		long next;
		boolean cancelled;

		Task(int id, Runnable runnable, long next, long period) {
			this.id = id;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}

		public int getTaskId() { return id; }

		public void cancel() {
			cancelled = true;
			tasks.remove(this);
		}
	}
}
