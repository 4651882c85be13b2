// Stand-in for the Bukkit API, written for this project.
package org.bukkit.event.block;

public enum Action {
    /**
     * Only three of Bukkit's five actions exist here.
     */
    LEFT_CLICK_AIR, RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
