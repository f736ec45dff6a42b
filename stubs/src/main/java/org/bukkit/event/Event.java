// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.event;

/** Every event; the cancellable ones implement {@link Cancellable} over the state kept here. */
public abstract class Event {
    private boolean cancelled;

    public String getEventName() { return getClass().getSimpleName(); }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
