// Stand-in for ACF, the command framework (`co.aikar.commands`, not the real product): what WLBaseCommand and WorldLevels use.
package co.aikar.commands;

import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CommandCompletions {
    public interface CommandCompletionHandler {
        Collection<String> getCompletions();
    }

    private final Map<String, CommandCompletionHandler> handlers = new HashMap<>();

    CommandCompletions() {
        registerCompletion("players", () -> Bukkit.getOnlinePlayers().stream().map(Player::getName).toList());
    }

    public void registerCompletion(String id, CommandCompletionHandler handler) { handlers.put(id, handler); }

    /** The candidates for a token of @CommandCompletion: "@id" or a word. */
    Collection<String> of(String token) {
        if (!token.startsWith("@")) return List.of(token);
        CommandCompletionHandler handler = handlers.get(token.substring(1));
        return handler == null ? List.of() : handler.getCompletions();
    }
}
