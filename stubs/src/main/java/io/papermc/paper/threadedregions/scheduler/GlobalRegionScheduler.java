// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package io.papermc.paper.threadedregions.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.bukkit.plugin.Plugin;

/** Runs tasks on the server's thread, counted in the ticks that {@link #tick()} advances. */
public class GlobalRegionScheduler {
    private final class Task implements ScheduledTask {
        final Consumer<ScheduledTask> body;
        final long due;
        boolean cancelled;

        Task(Consumer<ScheduledTask> body, long due) {
            this.body = body;
            this.due = due;
        }

        public void cancel() { cancelled = true; }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public synchronized ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks) {
        if (delayTicks <= 0) throw new IllegalArgumentException("Delay ticks may not be <= 0");
        Task scheduled = new Task(task, currentTick + delayTicks);
        tasks.add(scheduled);
        return scheduled;
    }

    /**
     * This exists only here: Paper advances ticks itself, but here nothing runs until this is
     * called.
     */
    public void tick() {
        List<Task> due;
        synchronized (this) {
            currentTick++;
            due = tasks.stream().filter(t -> t.due <= currentTick).toList();
            tasks.removeAll(due);
        }
        for (Task t : due) if (!t.cancelled) t.body.accept(t);
    }
}
