// Stand-in for the Bukkit API, written for this project.
package org.bukkit.command;

/** A command from plugin.yml, with the executor the plugin sets. */
public class Command {
    private final String usage;
    private CommandExecutor executor;

    public Command(String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }

    public CommandExecutor getExecutor() {
        // Null until setExecutor is called, while Bukkit's PluginCommand starts with its plugin as
        // executor.
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
