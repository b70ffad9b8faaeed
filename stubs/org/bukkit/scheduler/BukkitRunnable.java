// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	private BukkitTask task;

	public synchronized void cancel() {
		if (task == null) throw new IllegalStateException("Not scheduled yet");
		task.cancel();
	}

	public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
		return set(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
	}

	public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		return set(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
	}

	private BukkitTask set(BukkitTask task) {
		if (this.task != null) throw new IllegalStateException("Already scheduled as " + this.task.getTaskId());
		return this.task = task;
	}
}
