/*
 * Builds a clickable server-selector menu from the plugin config, gives players a named selector
 * item on join, and opens the menu when that item is right-clicked or clicked in an inventory.
 * Clicking a configured menu slot closes the menu and runs that slot's command as the player or as
 * the console. loadGUI rebuilds all shared state (menu, title, selector item, slot commands, used
 * slots) on enable and on the reload subcommand. It places configured items first and only then
 * calls fillEmptySlots, which relies on usedSlots to leave those slots alone. The menu is
 * recognised in click and drag events only by comparing view titles.
 */
package com.example.serverselector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Serverselector extends JavaPlugin implements Listener {

    /**
     * One inventory instance opened for every player; loadGUI replaces it with a new instance on
     * each call.
     */
    private Inventory gui;
    /**
     * Menu slot index to configured command; when two items share a slot, the later one overwrites
     * the earlier entry.
     */
    private Map<Integer, String> commandMap = new HashMap<>();
    /**
     * Title after '&' colour codes are translated; any inventory view with this same title is
     * treated as the menu by the click and drag handlers.
     */
    private String guiTitle;
    /**
     * Slot count from config, default 27; the decoration code treats the menu as rows of 9 slots.
     */
    private int guiSize;
    /**
     * The selector is recognised elsewhere only by its display name, not by material or lore.
     */
    private ItemStack selectorItem;
    /**
     * Slots taken by configured items, so decoration never overwrites them.
     */
    private Set<Integer> usedSlots = new HashSet<>();

    /**
     * saveDefaultConfig must run before loadGUI so a config file exists to read.
     */
    @Override
    public void onEnable() {
        // Save default config if it doesn't exist
        saveDefaultConfig();
        
        // Load config values
        loadGUI();
        
        // Register events
        getServer().getPluginManager().registerEvents(this, this);
        
        // Register command
        getCommand("servergui").setExecutor(new ServerGUICommand());
        
        getLogger().info("ServerGUI has been enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("ServerGUI has been disabled!");
    }
    
    /**
     * Called on enable and by the reload subcommand; the reloadConfig call re-reads the file so
     * edits made on disk take effect.
     */
    private void loadGUI() {
        // Reload config to get fresh values
        reloadConfig();
        FileConfiguration config = getConfig();
        
        // Get GUI title with color support
        guiTitle = ChatColor.translateAlternateColorCodes('&', 
                config.getString("gui.title", "Server Selector"));
        
        // Get GUI size
        guiSize = config.getInt("gui.size", 27);
        
        // Create inventory
        gui = Bukkit.createInventory(null, guiSize, guiTitle);
        
        // Clear existing data
        commandMap.clear();
        // Clearing both collections stops items removed from the config from keeping their
        // commands or blocking decoration.
        usedSlots.clear();
        
        // Create selector item
        String selectorMaterial = config.getString("selector.material", "COMPASS");
        String selectorName = ChatColor.translateAlternateColorCodes('&', 
                config.getString("selector.name", "&6Server Selector"));
        // getStringList gives an empty list when the key is missing, so the lore is then simply
        // empty.
        List<String> selectorLore = config.getStringList("selector.lore");
        List<String> coloredLore = new ArrayList<>();
        for (String loreLine : selectorLore) {
            coloredLore.add(ChatColor.translateAlternateColorCodes('&', loreLine));
        }
        
        // Material.valueOf throws IllegalArgumentException for unknown names; upper-casing first
        // lets "compass" resolve to COMPASS.
        try {
            selectorItem = new ItemStack(Material.valueOf(selectorMaterial.toUpperCase()));
            ItemMeta selectorMeta = selectorItem.getItemMeta();
            selectorMeta.setDisplayName(selectorName);
            selectorMeta.setLore(coloredLore);
            selectorItem.setItemMeta(selectorMeta);
        } catch (IllegalArgumentException e) {
            getLogger().warning("Invalid material for selector item: " + selectorMaterial);
            selectorItem = new ItemStack(Material.COMPASS);
            ItemMeta fallbackMeta = selectorItem.getItemMeta();
            fallbackMeta.setDisplayName(selectorName);
            fallbackMeta.setLore(coloredLore);
            selectorItem.setItemMeta(fallbackMeta);
        }
        
        // Load items from config
        ConfigurationSection itemsSection = config.getConfigurationSection("items");
        if (itemsSection != null) {
            for (String key : itemsSection.getKeys(false)) {
                ConfigurationSection itemSection = itemsSection.getConfigurationSection(key);
                if (itemSection == null) continue;
                
                // Items with no slot default to 0, so several such items all land in slot 0 and
                // the last one processed wins.
                int slot = itemSection.getInt("slot", 0);
                String material = itemSection.getString("material", "STONE");
                String name = itemSection.getString("name", "Server");
                List<String> lore = itemSection.getStringList("lore");
                // An item with no command is still registered in commandMap with an empty string,
                // so clicking it still closes the menu.
                String command = itemSection.getString("command", "");
                
                // Create item
                ItemStack item;
                try {
                    item = new ItemStack(Material.valueOf(material.toUpperCase()));
                } catch (IllegalArgumentException e) {
                    getLogger().warning("Invalid material for item " + key + ": " + material);
                    item = new ItemStack(Material.STONE);
                }
                
                ItemMeta meta = item.getItemMeta();
                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
                
                // Apply color to lore
                List<String> coloredItemLore = new ArrayList<>();
                for (String loreLine : lore) {
                    coloredItemLore.add(ChatColor.translateAlternateColorCodes('&', loreLine));
                }
                meta.setLore(coloredItemLore);
                
                item.setItemMeta(meta);
                
                // Add to GUI
                gui.setItem(slot, item);
                commandMap.put(slot, command);
                usedSlots.add(slot);
            }
        }
        
        // Add pattern or empty slots based on config
        fillEmptySlots();
    }
    
    /**
     * Pattern mode needs decoration enabled, use-pattern true and a non-empty pattern. With
     * decoration disabled neither branch runs and free slots stay empty. With no decoration
     * section at all, every free slot gets a plain gray pane, because alternate-colors then counts
     * as false.
     */
    private void fillEmptySlots() {
        ConfigurationSection decorationSection = getConfig().getConfigurationSection("decoration");
        boolean usePattern = false;
        List<String> pattern = new ArrayList<>();
        
        if (decorationSection != null && decorationSection.getBoolean("enabled", true)) {
            usePattern = decorationSection.getBoolean("use-pattern", false);
            pattern = decorationSection.getStringList("pattern");
        }
        
        if (usePattern && !pattern.isEmpty()) {
            // Use custom pattern - load materials for each character in the pattern
            List<ItemStack> decorationItems = new ArrayList<>();
            
            // Load pattern items
            ConfigurationSection patternItemsSection = decorationSection.getConfigurationSection("pattern-items");
            if (patternItemsSection != null) {
                // Items are added in the order getKeys returns the keys; pattern character '1'
                // selects the first one.
                for (String key : patternItemsSection.getKeys(false)) {
                    // An unknown material here falls back to a gray pane without logging a
                    // warning.
                    String material = patternItemsSection.getString(key + ".material", "GRAY_STAINED_GLASS_PANE");
                    String name = patternItemsSection.getString(key + ".name", " ");
                    ItemStack item;
                    try {
                        item = new ItemStack(Material.valueOf(material.toUpperCase()));
                    } catch (IllegalArgumentException e) {
                        item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
                    }
                    ItemMeta meta = item.getItemMeta();
                    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
                    item.setItemMeta(meta);
                    decorationItems.add(item);
                }
            }
            
            // If no pattern items defined, use default
            if (decorationItems.isEmpty()) {
                ItemStack defaultPane = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
                ItemMeta meta = defaultPane.getItemMeta();
                meta.setDisplayName(" ");
                defaultPane.setItemMeta(meta);
                decorationItems.add(defaultPane);
            }
            
            // Apply the pattern
            int itemIndex = 0;
            for (int i = 0; i < guiSize; i++) {
                if (!usedSlots.contains(i)) {
                    char patternChar = getPatternCharForSlot(i, pattern);
                    if (patternChar != ' ') {
                        // For example, '3' gives index 2; if only two pattern items exist, that is
                        // out of range and the slot takes the cycling branch instead.
                        int itemId = patternChar - '1';  // Pattern character '1' maps to the first item, '2' to the second, ...
                        if (itemId >= 0 && itemId < decorationItems.size()) {
                            gui.setItem(i, decorationItems.get(itemId));
                        } else {
                            // Cycle through the items if the character doesn't map to one
                            gui.setItem(i, decorationItems.get(itemIndex % decorationItems.size()));
                            itemIndex++;
                        }
                    } else {
                        // A space, or a position beyond the pattern's rows or columns, leaves the
                        // slot cleared.
                        gui.setItem(i, null);  // Empty slot
                    }
                }
            }
        } else if (decorationSection == null || decorationSection.getBoolean("enabled", true)) {
            // Use default pattern - gray glass on the edges, black glass elsewhere
            Material[] glassPanes = {Material.GRAY_STAINED_GLASS_PANE, Material.BLACK_STAINED_GLASS_PANE};
            // alternate-colors defaults to true only when the decoration section exists.
            boolean alternateColors = decorationSection != null && decorationSection.getBoolean("alternate-colors", true);
            
            for (int i = 0; i < guiSize; i++) {
                if (!usedSlots.contains(i)) {
                    ItemStack pane;
                    if (alternateColors) {
                        // Determine if this slot is an edge slot (first/last row or first/last column)
                        boolean isEdge = i < 9 || i >= guiSize - 9 || i % 9 == 0 || i % 9 == 8;
                        pane = new ItemStack(isEdge ? glassPanes[0] : glassPanes[1]);
                    } else {
                        // Use only the first pane type
                        pane = new ItemStack(glassPanes[0]);
                    }
                    
                    ItemMeta meta = pane.getItemMeta();
                    meta.setDisplayName(" ");
                    pane.setItemMeta(meta);
                    gui.setItem(i, pane);
                }
            }
        }
    }
    
    private char getPatternCharForSlot(int slot, List<String> pattern) {
        int row = slot / 9;
        int col = slot % 9;
        
        if (row < pattern.size()) {
            String rowPattern = pattern.get(row);
            if (col < rowPattern.length()) {
                return rowPattern.charAt(col);
            }
        }
        
        return ' ';  // Default empty
    }

    /**
     * Gives the item on a player's first join, or on every join when give-on-every-join is true;
     * setItem replaces whatever is in the configured slot (default 0).
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        // Check if player has joined before
        if (!player.hasPlayedBefore() || getConfig().getBoolean("give-on-every-join", false)) {
            // Add selector item to player's inventory
            player.getInventory().setItem(
                getConfig().getInt("selector.slot", 0), 
                selectorItem
            );
        }
    }

    /**
     * Every click in a menu view is cancelled, including clicks in the player's own inventory
     * below it, so nothing can be taken or placed.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getView().getTitle().equals(guiTitle)) {
            event.setCancelled(true);
            
            // Commands run only when the clicked slot holds an item.
            if (event.getCurrentItem() == null) {
                return;
            }
            
            Player player = (Player) event.getWhoClicked();
            // Raw slot, so clicks in the player's own inventory don't match GUI slots
            int slot = event.getRawSlot();
            
            if (commandMap.containsKey(slot)) {
                String command = commandMap.get(slot);
                
                // Close inventory
                player.closeInventory();
                
                // Execute command
                if (command.startsWith("console:")) {
                    // Console command
                    String consoleCommand = command.substring("console:".length());
                    Bukkit.dispatchCommand(
                        Bukkit.getConsoleSender(), 
                        consoleCommand.replace("%player%", player.getName())
                    );
                } else {
                    // Player command
                    Bukkit.dispatchCommand(
                        player, 
                        command.replace("%player%", player.getName())
                    );
                }
            }
        } else if (event.getCurrentItem() != null && 
                   event.getCurrentItem().hasItemMeta() && 
                   event.getCurrentItem().getItemMeta().hasDisplayName() && 
                   selectorItem != null && 
                   selectorItem.hasItemMeta() && 
                   event.getCurrentItem().getItemMeta().getDisplayName().equals(selectorItem.getItemMeta().getDisplayName())) {
            
            // Check if selector item should be protected
            if (getConfig().getBoolean("lock-selector-item", true)) {
                event.setCancelled(true);
                Player player = (Player) event.getWhoClicked();
                player.openInventory(gui);
            }
        }
    }
    
    /**
     * Only right clicks in the air or on a block count, and matching is by display name as in the
     * click handler.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        
        if ((event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) && 
            item != null && 
            item.hasItemMeta() && 
            item.getItemMeta().hasDisplayName() && 
            selectorItem != null && 
            selectorItem.hasItemMeta() && 
            item.getItemMeta().getDisplayName().equals(selectorItem.getItemMeta().getDisplayName())) {
            
            // Cancelling stops the held item's own right-click use.
            event.setCancelled(true);
            player.openInventory(gui);
        }
    }
    
    /**
     * Drags arrive as a separate event type from clicks, so without this handler items could be
     * dragged into the menu.
     */
    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (event.getView().getTitle().equals(guiTitle)) {
            event.setCancelled(true);
        }
    }
    
    /**
     * Handles /servergui: "reload" needs the servergui.reload permission, and any other arguments
     * just open the menu.
     */
    private class ServerGUICommand implements CommandExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                if (sender.hasPermission("servergui.reload")) {
                    loadGUI();
                    sender.sendMessage(ChatColor.GREEN + "ServerGUI configuration reloaded!");
                } else {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to reload the configuration.");
                }
                return true;
            }
            
            if (sender instanceof Player) {
                Player player = (Player) sender;
                player.openInventory(gui);
                return true;
            } else {
                sender.sendMessage("This command can only be used by players.");
                // Returning false makes Bukkit show the command's usage message to the console
                // sender as well.
                return false;
            }
        }
    }
}
