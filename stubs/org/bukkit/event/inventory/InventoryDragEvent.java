// Stand-in for the Bukkit API, written for this project.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryDragEvent extends Event {
    private final Inventory view;

    /**
     * No dragged slots are recorded, unlike Bukkit's getRawSlots.
     */
    public InventoryDragEvent(Inventory view) {
        this.view = view;
    }

    public Inventory getView() {
        return view;
    }
}
