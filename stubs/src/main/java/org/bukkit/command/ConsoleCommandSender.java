// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) { this.server = server; }

    public String getName() { return "CONSOLE"; }
    public boolean hasPermission(String name) { return true; }
    public void sendMessage(String message) { server.show("[to CONSOLE] " + message); }
}
