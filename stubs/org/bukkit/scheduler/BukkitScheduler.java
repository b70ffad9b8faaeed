// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.scheduler;

import java.util.List;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
	BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
	List<BukkitTask> getPendingTasks();
}
