// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package io.papermc.paper.threadedregions.scheduler;

import java.util.concurrent.*;
import java.util.function.Consumer;
import org.bukkit.plugin.Plugin;

/** Runs tasks off the server's thread. */
public class AsyncScheduler {
    /**
     * One thread runs every task in turn, so a slow task delays the rest; Paper uses a thread
     * pool.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1, r -> {
        Thread thread = new Thread(r, "async-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public ScheduledTask runNow(Plugin plugin, Consumer<ScheduledTask> task) {
        ScheduledTask[] handle = new ScheduledTask[1];
        Future<?> future = executor.submit(() -> task.accept(handle[0]));
        handle[0] = () -> future.cancel(false);
        return handle[0];
    }

    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelay, long period, TimeUnit unit) {
        ScheduledTask[] handle = new ScheduledTask[1];
        ScheduledFuture<?> future = executor.scheduleAtFixedRate(() -> task.accept(handle[0]), initialDelay, period, unit);
        handle[0] = () -> future.cancel(false);
        return handle[0];
    }
}
