// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
