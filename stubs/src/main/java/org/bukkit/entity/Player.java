// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.entity;

import java.util.*;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;
import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.permissions.Permission;
import org.bukkit.persistence.PersistentDataContainer;

/** A player; the same object stands for them while offline, with their data. */
public class Player extends HumanEntity {
    private final Server server;
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final EntityEquipment equipment = new EntityEquipment();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op, online;

    public Player(Server server, String name) {
        super(EntityType.PLAYER, null);
        this.server = server;
        this.name = name;
    }

    public String getName() { return name; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public EntityEquipment getEquipment() { return equipment; }
    public void addPermission(String name) { permissions.add(name); }

    /** An explicit grant, else the default of the registered permission, else operators only. */
    public boolean hasPermission(String name) {
        if (permissions.contains(name)) return true;
        Permission registered = server.getPluginManager().getPermission(name);
        return registered != null ? registered.getDefault().getValue(op) : op;
    }

    /**
     * Text goes to the server's show output, tagged with the name, instead of to the player's
     * client as in Paper.
     */
    public void sendMessage(String message) { server.show("[to " + name + "] " + message); }

    /**
     * Prints the title and subtitle as plain text to the server's show output; Paper shows them on
     * the player's screen.
     */
    @Override public void showTitle(Title title) {
        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        server.show("[title to " + name + "] " + plain.serialize(title.title()) + " / " + plain.serialize(title.subtitle()));
    }
}
