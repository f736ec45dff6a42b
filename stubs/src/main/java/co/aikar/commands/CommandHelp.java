// Stand-in for ACF, the command framework (`co.aikar.commands`, not the real product): what WLBaseCommand and WorldLevels use.
package co.aikar.commands;

import org.bukkit.command.CommandSender;

public class CommandHelp {
    private final RootCommand command;
    private final CommandSender sender;

    CommandHelp(RootCommand command, CommandSender sender) {
        this.command = command;
        this.sender = sender;
    }

    /** Lists each subcommand the sender may run, with its description. */
    public void showHelp() {
        sender.sendMessage("=== Showing help for /" + command.getName() + " ===");
        command.permittedSubcommands(sender).forEach(sub -> sender.sendMessage(command.usage(sub) + " - " + sub.description()));
    }
}
