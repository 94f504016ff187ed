// Stand-in for the Minecraft server's Bukkit API, not the real one.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs tasks as the server's ticks pass, 20 a second. */
public class BukkitScheduler {
    private static class Task {
        Runnable run;
        long due;
        long period;
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    /** Runs the task delay ticks from now, then every period ticks. */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable run, long delay, long period) {
        Task task = new Task();
        task.run = run;
        task.due = tick + delay;
        task.period = period;
        tasks.add(task);
        return tasks.size();
    }

    /** One tick: runs the tasks that are due. */
    public void tick() {
        for (Task task : tasks) {
            if (task.due <= tick) {
                task.due = tick + task.period;
                task.run.run();
            }
        }
        tick++;
    }
}
