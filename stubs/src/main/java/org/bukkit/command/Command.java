// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.command;

import java.util.List;

/** A command in the server's command map. */
public abstract class Command {
    private final String name;

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }
    public abstract boolean execute(CommandSender sender, String label, String[] args);
    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);
}
