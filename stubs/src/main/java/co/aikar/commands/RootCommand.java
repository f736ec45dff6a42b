// Stand-in for ACF, the command framework (`co.aikar.commands`, not the real product): what WLBaseCommand and WorldLevels use.
package co.aikar.commands;

import co.aikar.commands.annotation.*;
import java.lang.reflect.*;
import java.util.*;
import co.aikar.commands.annotation.Optional;
import java.util.logging.Level;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** A @CommandAlias class in the command map: picks the method for the arguments and fills its parameters. */
final class RootCommand extends Command {
    record Sub(String[] words, Method method) {
        String description() {
            Description d = method.getAnnotation(Description.class);
            return d == null ? "" : d.value();
        }
    }

    private final PaperCommandManager manager;
    private final BaseCommand handler;
    private final List<Sub> subs = new ArrayList<>();
    private Sub defaultSub;

    RootCommand(PaperCommandManager manager, String name, BaseCommand handler) {
        super(name);
        this.manager = manager;
        this.handler = handler;
        for (Method m : handler.getClass().getMethods()) {
            Subcommand s = m.getAnnotation(Subcommand.class);
            if (s != null) subs.add(new Sub(s.value().split(" "), m));
            else if (m.isAnnotationPresent(Default.class) || m.isAnnotationPresent(HelpCommand.class)) defaultSub = new Sub(new String[0], m);
        }
        subs.sort(Comparator.comparing((Sub sub) -> String.join(" ", sub.words)));
    }

    private static boolean startsWith(String[] args, String[] words) {
        if (args.length < words.length) return false;
        for (int i = 0; i < words.length; i++) if (!words[i].equalsIgnoreCase(args[i])) return false;
        return true;
    }

    private static boolean permitted(CommandSender sender, Sub sub) {
        CommandPermission p = sub.method.getAnnotation(CommandPermission.class);
        return p == null || Arrays.stream(p.value().split("\\|")).anyMatch(sender::hasPermission);
    }

    List<Sub> permittedSubcommands(CommandSender sender) { return subs.stream().filter(s -> permitted(sender, s)).toList(); }

    String usage(Sub sub) {
        StringBuilder usage = new StringBuilder("/" + getName());
        for (String word : sub.words) usage.append(' ').append(word);
        Parameter[] params = sub.method.getParameters();
        for (int i = 0; i < params.length; i++) {
            if ((i == 0 && CommandSender.class.isAssignableFrom(params[i].getType())) || params[i].getType() == CommandHelp.class) continue;
            boolean optional = params[i].isAnnotationPresent(Optional.class);
            usage.append(optional ? " [" : " <").append(params[i].getName()).append(optional ? "]" : ">");
        }
        return usage.toString();
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        Sub sub = subs.stream().filter(s -> startsWith(args, s.words))
                .max(Comparator.comparingInt(s -> s.words.length)).orElse(defaultSub);
        if (!permitted(sender, sub)) {
            sender.sendMessage("I'm sorry, but you do not have permission to perform this command.");
            return true;
        }
        Parameter[] params = sub.method.getParameters();
        Object[] values = new Object[params.length];
        int next = sub.words.length;
        for (int i = 0; i < params.length; i++) {
            Class<?> type = params[i].getType();
            if (i == 0 && CommandSender.class.isAssignableFrom(type)) values[i] = sender;
            else if (type == CommandHelp.class) values[i] = new CommandHelp(this, sender);
            else if (next >= args.length || args[next].isEmpty()) {
                if (!params[i].isAnnotationPresent(Optional.class)) {
                    sender.sendMessage("Usage: " + usage(sub));
                    return true;
                }
            } else {
                String arg = args[next++];
                // Only double, Player and String parameters are converted here, unlike ACF, which
                // also resolves other types, such as int, through its context resolvers.
                if (type == Double.class || type == double.class) {
                    try {
                        values[i] = Double.parseDouble(arg);
                    } catch (NumberFormatException e) {
                        sender.sendMessage("Error: Must be a number, not '" + arg + "'.");
                        return true;
                    }
                } else if (type == Player.class) {
                    values[i] = manager.plugin.getServer().getPlayerExact(arg);
                    if (values[i] == null) {
                        sender.sendMessage("Error: Could not find a player by the name: " + arg);
                        return true;
                    }
                } else values[i] = arg;
            }
        }
        try {
            sub.method.invoke(handler, values);
        } catch (InvocationTargetException | IllegalAccessException e) {
            sender.sendMessage("I'm sorry, but there was an error performing this command.");
            manager.plugin.getLogger().log(Level.SEVERE, "Exception in command: " + label + " " + String.join(" ", args),
                    e instanceof InvocationTargetException ite ? ite.getCause() : e);
        }
        return true;
    }

    /** The next subcommand words, and the @CommandCompletion candidates of the argument being typed. */
    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        int typed = args.length - 1;
        Set<String> candidates = new TreeSet<>();
        for (Sub sub : permittedSubcommands(sender)) {
            int n = sub.words.length;
            if (typed < n && startsWith(args, Arrays.copyOf(sub.words, typed))) candidates.add(sub.words[typed]);
            CommandCompletion c = sub.method.getAnnotation(CommandCompletion.class);
            if (typed >= n && c != null && startsWith(args, sub.words)) {
                String[] tokens = c.value().split(" ");
                if (typed - n < tokens.length) candidates.addAll(manager.getCommandCompletions().of(tokens[typed - n]));
            }
        }
        return candidates.stream().filter(c -> c.toLowerCase().startsWith(args[typed].toLowerCase())).toList();
    }
}
