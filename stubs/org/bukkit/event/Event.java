// Stand-in for the Bukkit API, written for this project.
package org.bukkit.event;

/** Base of the events, with the cancelled flag of those that the plugin cancels. */
public class Event {
    private boolean cancelled;

    /**
     * Bukkit's base Event has no cancel flag; only Cancellable events have one.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
