// Stand-in for the Bukkit API, written for this project.
package org.bukkit.command;

public class CommandSender {
    private final String name;
    public boolean op;

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    /** Operators, and so the console, hold every permission. */
    public boolean hasPermission(String permission) {
        // Any permission equals op here, while Bukkit also checks granted and default permissions.
        return op;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }
}
