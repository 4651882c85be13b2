// Stand-in for the Bukkit API, written for this project.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends CommandSender {
    private final Inventory inventory = new Inventory(36, "Inventory");
    private Inventory openInventory;
    public boolean playedBefore;

    public Player(String name) {
        super(name, false);
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The GUI this player has open, or null. */
    public Inventory getOpenInventory() {
        // Bukkit instead returns an InventoryView, which is the player's own view rather than null
        // when nothing is open.
        return openInventory;
    }

    public void openInventory(Inventory gui) {
        openInventory = gui;
        System.out.println(getName() + " opened '" + gui.getTitle() + "'");
    }

    public void closeInventory() {
        if (openInventory != null) {
            System.out.println(getName() + " closed '" + openInventory.getTitle() + "'");
            openInventory = null;
        }
    }
}
