// Stand-in for the Bukkit API, written for this project.
package org.bukkit;

public enum Material {
    /**
     * Only six of Bukkit's materials exist here.
     */
    COMPASS, STONE, GRASS_BLOCK, DIAMOND_PICKAXE, GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE
}
