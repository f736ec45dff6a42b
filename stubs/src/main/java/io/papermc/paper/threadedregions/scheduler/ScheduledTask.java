// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
    void cancel();
}
