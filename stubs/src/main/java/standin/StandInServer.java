// Stand-in for a Minecraft server (none can be had here): it loads the plug-in named by the
// plugin.yml on the class path, enables it, and plays the lines read from standard input, one
// action a line (see README.md). What players and the console get is printed to standard output.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager {
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, StandInPlayer> players = new HashMap<>();
	private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			print("console", message);
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public static void main(String[] args) throws Exception {
		new StandInServer().run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	/** Prints a line that a player or the console gets, colour codes left out. */
	static void print(String who, String text) {
		System.out.println("[" + who + "] " + text.replaceAll("\u00A7.", ""));
	}

	/** Loads and enables the plug-in, plays each line until "stop" or the end of input, then disables it. */
	public void run(BufferedReader in) throws Exception {
		Bukkit.setServer(this);
		YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(
				getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			if (!line.trim().isEmpty()) {
				try {
					play(plugin, line.trim().split("\\s+"));
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
			}
		}
		plugin.onDisable();
	}

	private void play(JavaPlugin plugin, String[] words) {
		if (words[0].equals("join")) {
			StandInPlayer player = new StandInPlayer(words[1], words.length > 2 && words[2].equals("op"),
					new Location(world("world"), 0, 64, 0, 0, 0));
			players.put(words[1], player);
			callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("move")) {
			StandInPlayer player = player(words[1]);
			float yaw = words.length > 7 ? Float.parseFloat(words[6]) : player.getLocation().getYaw();
			float pitch = words.length > 7 ? Float.parseFloat(words[7]) : player.getLocation().getPitch();
			player.setLocation(new Location(world(words[2]), Double.parseDouble(words[3]),
					Double.parseDouble(words[4]), Double.parseDouble(words[5]), yaw, pitch));
			callEvent(new PlayerMoveEvent(player));
		} else if (words[0].equals("click")) {
			StandInPlayer player = player(words[1]);
			if (player.openView == null) {
				print(player.getName(), "has no inventory open");
				return;
			}
			InventoryClickEvent event = new InventoryClickEvent(player.openView, Integer.parseInt(words[2]));
			callEvent(event);
			if (event.isCancelled()) {
				print(player.getName(), "click cancelled");
			}
		} else {
			boolean fromConsole = words[0].startsWith("/");
			CommandSender sender = fromConsole ? console : player(words[0]);
			String label = words[fromConsole ? 0 : 1].substring(1);
			PluginCommand command = plugin.getCommand(label);
			if (command == null) {
				print(sender.getName(), "Unknown command: " + label);
			} else {
				// The executor's result is dropped, so a false return shows none of the usage text
				// that Bukkit's PluginCommand would send.
				command.execute(sender, label, Arrays.copyOfRange(words, fromConsole ? 1 : 2, words.length));
			}
		}
	}

	private StandInPlayer player(String name) {
		StandInPlayer player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException("No player " + name + " has joined");
		}
		return player;
	}

	private World world(String name) {
		return worlds.computeIfAbsent(name, n -> () -> n);
	}

	/** Calls each registered handler whose parameter takes this event; a handler's exception is printed. */
	public void callEvent(Event event) {
		for (Map.Entry<Method, Listener> handler : handlers) {
			// Handlers run in registration order only; Bukkit orders them by EventPriority and
			// skips cancelled events for handlers marked ignoreCancelled.
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (InvocationTargetException e) {
					// Printed to standard output; Bukkit logs a failing handler through its logger
					// instead.
					e.getCause().printStackTrace(System.out);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// getMethods finds public methods only; Bukkit's loader also scans the listener's declared
		// non-public ones.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				handlers.add(new SimpleEntry<>(method, listener));
			}
		}
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public World getWorld(String name) {
		// Unlike a server's loaded worlds, only those named by a join or move line exist here; any
		// other name gives null.
		return worlds.get(name);
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// The owner is ignored; Bukkit's inventory keeps it as its holder.
		ItemStack[] items = new ItemStack[size];
		return new Inventory() {
			@Override
			public int getSize() {
				return size;
			}

			@Override
			public String getTitle() {
				return title;
			}

			@Override
			public ItemStack getItem(int index) {
				return items[index];
			}

			@Override
			public void setItem(int index, ItemStack item) {
				items[index] = item;
			}
		};
	}
}
