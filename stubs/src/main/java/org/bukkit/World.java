// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit;

import java.util.List;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World implements Audience {
    private final Server server;
    private final String name;
    private final WorldBorder worldBorder;

    World(Server server, String name) {
        this.server = server;
        this.name = name;
        this.worldBorder = new WorldBorder(server, name);
    }

    public String getName() { return name; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public List<Player> getPlayers() { return server.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).toList(); }

    /**
     * Only reports the drop and returns the item; unlike Paper, nothing is spawned into the world.
     */
    public Item dropItem(Location location, ItemStack item) {
        server.show("[drop] " + item.getAmount() + " " + item.getType() + " at " + location);
        return new Item(location, item);
    }

    @Override public void sendMessage(Component message) { getPlayers().forEach(p -> p.sendMessage(message)); }
    @Override public void showTitle(Title title) { getPlayers().forEach(p -> p.showTitle(title)); }
}
