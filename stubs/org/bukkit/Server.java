// Stand-in for the Bukkit server, written for this project: it loads the plugin and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** The server and its plugin manager in one. */
public class Server {
    public final CommandSender console = new CommandSender("CONSOLE", true);
    public final JavaPlugin plugin;
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();

    /** Creates the plugin that plugin.yml names, with pluginsFolder/NAME as its data folder, and enables it. */
    public Server(File pluginsFolder) throws ReflectiveOperationException {
        Bukkit.server = this;
        Map<?, ?> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")), description);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        Server server = new Server(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            try {
                server.run(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        server.plugin.onDisable();
    }

    /**
     * Returns this server itself, where Bukkit returns a separate PluginManager.
     */
    public Server getPluginManager() {
        return this;
    }

    /**
     * owner is ignored, and listeners are kept in registration order with no priorities.
     */
    public void registerEvents(Listener listener, JavaPlugin owner) {
        listeners.add(listener);
    }

    /** Hands the event to each @EventHandler method that takes its type. */
    public <T extends Event> T fire(T event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Every @EventHandler method whose first parameter accepts the event runs, in
                // getMethods order. Bukkit also sorts handlers by priority and honours
                // ignoreCancelled, which this does not.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
        return event;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        System.out.println(sender.getName() + " issued server command: /" + commandLine);
        String[] words = commandLine.split(" ");
        Command command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command");
            return false;
        }
        if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
        return true;
    }

    public Player getPlayer(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    /** Runs one console line; returns the event that use, click or drag fired, else null. */
    public Event run(String line) throws ReflectiveOperationException {
        String[] words = line.split(" ", 3);
        if (!List.of("join", "op", "cmd", "use", "click", "drag", "show").contains(words[0])) {
            dispatchCommand(console, line);
            return null;
        }
        Player player = getPlayer(words[1]);
        Inventory gui = player.getOpenInventory();
        Event event;
        switch (words[0]) {
            case "join":
                fire(new PlayerJoinEvent(player));
                player.playedBefore = true;
                return null;
            case "op":
                player.op = true;
                return null;
            case "cmd":
                dispatchCommand(player, words[2]);
                return null;
            case "use":
                String[] use = words[2].split(" ");
                Action action = use.length > 1 ? Action.valueOf(use[1]) : Action.RIGHT_CLICK_AIR;
                event = fire(new PlayerInteractEvent(player, action, player.getInventory().getItem(Integer.parseInt(use[0]))));
                break;
            case "show":
                for (Inventory inventory : new Inventory[] {gui, player.getInventory()}) {
                    if (inventory != null) {
                        System.out.println(words[1] + " sees '" + inventory.getTitle() + "':");
                        for (int slot = 0; slot < inventory.getSize(); slot++) {
                            ItemStack item = inventory.getItem(slot);
                            if (item != null) {
                                System.out.println("  " + slot + " " + item.getType() + " '" + item.getItemMeta().getDisplayName() + "'");
                            }
                        }
                    }
                }
                return null;
            default:
                // Raw slots run through the open GUI first, then the player's own 36.
                Inventory view = gui != null ? gui : player.getInventory();
                int rawSlot = Integer.parseInt(words[2]);
                int guiSize = gui != null ? gui.getSize() : 0;
                // rawSlot minus the GUI size indexes the player's inventory directly, so under a
                // 9-slot GUI raw 9 is inventory slot 0, and with no GUI raw 0 is slot 0. In Bukkit
                // the part below a GUI starts at inventory slot 9, and the player's own view
                // begins with crafting slots.
                ItemStack current = rawSlot < guiSize ? gui.getItem(rawSlot) : player.getInventory().getItem(rawSlot - guiSize);
                event = fire(words[0].equals("drag") ? new InventoryDragEvent(view) : new InventoryClickEvent(view, player, rawSlot, current));
        }
        System.out.println("cancelled: " + event.isCancelled());
        return event;
    }
}
