// Stand-in for the Bukkit API: a task for the server's main thread.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    /** Queues this task for the server's next tick. */
    public void runTask(Plugin plugin) {
        Bukkit.getScheduler().runTask(plugin, this);
    }
}
