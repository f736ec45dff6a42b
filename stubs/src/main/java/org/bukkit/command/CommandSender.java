// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

public interface CommandSender extends Audience {
    String getName();
    boolean hasPermission(String name);
    void sendMessage(String message);

    /**
     * Formatting is dropped here; Paper keeps it.
     */
    @Override default void sendMessage(Component message) {
        sendMessage(net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer.plainText().serialize(message));
    }
}
