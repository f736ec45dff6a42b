// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.boss;

import java.util.*;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public class BossBar {
    private final Server server;
    private final Set<Player> players = new LinkedHashSet<>();
    private String title;
    private double progress = 1.0;
    private boolean visible = true;

    public BossBar(Server server, String title) {
        this.server = server;
        this.title = title;
    }

    public String getTitle() { return title; }
    public double getProgress() { return progress; }
    public boolean isVisible() { return visible; }
    public List<Player> getPlayers() { return new ArrayList<>(players); }
    public void addPlayer(Player player) { players.add(player); }
    public void removePlayer(Player player) { players.remove(player); }
    public void removeAll() { players.clear(); }

    public void setTitle(String title) {
        if (!title.equals(this.title)) server.show("[bossbar] title: " + title);
        this.title = title;
    }

    /**
     * Accepts any value here. Bukkit's boss bar rejects progress outside 0 to 1 with an
     * IllegalArgumentException.
     */
    public void setProgress(double progress) {
        if (progress != this.progress) server.show("[bossbar " + title + "] progress: " + String.format("%.2f", progress));
        this.progress = progress;
    }

    public void setVisible(boolean visible) {
        if (visible != this.visible) server.show("[bossbar " + title + "] visible: " + visible);
        this.visible = visible;
    }
}
