// Stand-in for ACF, the command framework (`co.aikar.commands`, not the real product): what WLBaseCommand and WorldLevels use.
package co.aikar.commands;

import co.aikar.commands.annotation.CommandAlias;
import org.bukkit.plugin.java.JavaPlugin;

public class PaperCommandManager {
    final JavaPlugin plugin;
    private final CommandReplacements replacements = new CommandReplacements();
    private final CommandCompletions completions = new CommandCompletions();

    public PaperCommandManager(JavaPlugin plugin) { this.plugin = plugin; }

    public void enableUnstableAPI(String api) {}
    public CommandReplacements getCommandReplacements() { return replacements; }
    public CommandCompletions getCommandCompletions() { return completions; }

    /** Puts the command under its @CommandAlias into the server's command map. */
    public void registerCommand(BaseCommand command) {
        // This stub keeps the alias as one name; ACF splits it at "|".
        String alias = replacements.replace(command.getClass().getAnnotation(CommandAlias.class).value());
        plugin.getServer().registerCommand(new RootCommand(this, alias, command));
    }
}
