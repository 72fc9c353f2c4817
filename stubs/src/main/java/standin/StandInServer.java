// Stand-in server, not a real Minecraft server: plugins, commands, events, ticks and a console of lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The server is also its own plugin manager, scheduler and console. */
public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {
	private final File folder;
	private final PrintStream out;
	private final List<PluginLoader> plugins = new ArrayList<>();
	private final List<SimpleEntry<Listener, Method>> handlers = new ArrayList<>();
	private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
	private final Map<String, StandInPlayer> players = new HashMap<>();
	private final PriorityQueue<Task> tasks = new PriorityQueue<>(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
	private long now;
	private int lastTaskId;

	private static class Task {
		final long due;
		final int id;
		final Runnable run;

		Task(long due, int id, Runnable run) {
			this.due = due;
			this.id = id;
			this.run = run;
		}
	}

	/** Config files go under folder/plugins; every line of output goes to out. */
	public StandInServer(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.setServer(this);
		world("world");
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		System.setOut(out);
		StandInServer server = new StandInServer(new File("."), out);
		for (String path : args) {
			server.load(new File(path));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && server.line(line)) {
		}
		server.stop();
	}

	/** Loads the plugin in a jar or classes folder, as its plugin.yml says, and enables it. */
	public void load(File path) throws Exception {
		PluginLoader loader = new PluginLoader(path, folder);
		plugins.add(loader);
		loader.plugin.onEnable();
	}

	public void stop() {
		for (PluginLoader loader : plugins) {
			try {
				loader.plugin.onDisable();
			} catch (RuntimeException e) {
				e.printStackTrace(out);
			}
		}
	}

	/** One console line, as the README lists them; false for stop. */
	public boolean line(String line) {
		String[] words = line.trim().split(" +");
		try {
			switch (words[0]) {
			case "":
				break;
			case "join":
				StandInPlayer joined = players.get(words[1]);
				if (joined == null) {
					joined = new StandInPlayer(words[1], new Location(world("world"), 0, 64, 0));
					players.put(words[1], joined);
				}
				joined.op |= words.length > 2 && words[2].equals("op");
				callEvent(new PlayerJoinEvent(joined));
				break;
			case "as":
				dispatchCommand(player(words[1]), String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
				break;
			case "move":
				StandInPlayer moving = player(words[1]);
				String to = words.length > 5 ? words[5] : moving.getWorld().getName();
				moving.moveTo(new Location(world(to), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
				callEvent(new PlayerMoveEvent(moving));
				break;
			case "hit":
				StandInPlayer victim = player(words[2]);
				// The stand-in works out no armor: the damage after it is given, or else is the raw damage.
				EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(player(words[1]), victim, Double.parseDouble(words[3]),
						Double.parseDouble(words[words.length > 4 ? 4 : 3]));
				callEvent(hit);
				if (!hit.isCancelled()) {
					victim.setHealth(Math.max(0, victim.getHealth() - hit.getFinalDamage()));
				}
				break;
			case "pickup":
				StandInPlayer picking = player(words[1]);
				ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()));
				PlayerPickupItemEvent pickup = new PlayerPickupItemEvent(picking, new StandInEntity.Dropped(picking.getLocation(), item));
				callEvent(pickup);
				if (!pickup.isCancelled()) {
					picking.give(item);
				}
				break;
			case "tick":
				tick(Integer.parseInt(words[1]));
				break;
			case "stop":
				return false;
			default:
				dispatchCommand(this, line.trim());
			}
		} catch (RuntimeException e) {
			e.printStackTrace(out);
		}
		return true;
	}

	private StandInPlayer player(String name) {
		StandInPlayer player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException("No player called " + name + " has joined");
		}
		return player;
	}

	public StandInWorld world(String name) {
		return worlds.computeIfAbsent(name, n -> new StandInWorld(this, n));
	}

	void print(String who, String text) {
		out.println("[" + who + "] " + text);
	}

	/**
	 * Time moves only when a tick line asks for it, and due tasks run in due-then-id order; a real
	 * server ticks by itself, about twenty times a second.
	 */
	private void tick(int count) {
		for (int i = 0; i < count; i++) {
			now++;
			while (!tasks.isEmpty() && tasks.peek().due <= now) {
				try {
					tasks.poll().run.run();
				} catch (RuntimeException e) {
					e.printStackTrace(out);
				}
			}
		}
	}

	private void callEvent(Event event) {
		// Handlers run in the order they were registered, and EventHandler's priority and
		// ignoreCancelled are not read, unlike Bukkit, which sorts handlers by priority and skips
		// ignoreCancelled ones for a cancelled event.
		for (SimpleEntry<Listener, Method> handler : handlers) {
			if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getValue().invoke(handler.getKey(), event);
				} catch (InvocationTargetException e) {
					e.getCause().printStackTrace(out);
				} catch (IllegalAccessException e) {
					e.printStackTrace(out);
				}
			}
		}
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public ConsoleCommandSender getConsoleSender() {
		return this;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		// Command permissions are not checked here, unlike Bukkit, which refuses a sender who
		// lacks the permission named for the command in plugin.yml.
		String[] words = commandLine.split(" ");
		String label = words[0];
		for (PluginLoader loader : plugins) {
			Map<String, Object> command = loader.commands.get(label.toLowerCase());
			if (command != null) {
				try {
					if (!loader.plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, 1, words.length))) {
						sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", label));
					}
				} catch (RuntimeException e) {
					e.printStackTrace(out);
					sender.sendMessage("An internal error occurred while attempting to perform this command");
				}
				return true;
			}
		}
		// A console command that no plugin declares is only echoed, not run as a built-in server
		// command.
		if (sender == this) {
			print("Server", "runs: " + String.join(" ", words));
			return true;
		}
		sender.sendMessage("Unknown command");
		return false;
	}

	/** Nothing on the stand-in checks permissions, so a registered one is not kept. */
	public void addPermission(Permission perm) {
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new SimpleEntry<>(listener, method));
			}
		}
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new Task(now + Math.max(1, delay), ++lastTaskId, task));
		return lastTaskId;
	}

	public void sendMessage(String message) {
		print("Console", message);
	}

	public boolean isOp() {
		return true;
	}
}
