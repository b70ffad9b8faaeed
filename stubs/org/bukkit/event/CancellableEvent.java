// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.event;

/** Not in Bukkit: the stand-in's shared base of its cancellable events. */
public abstract class CancellableEvent extends Event implements Cancellable {
	private boolean cancel;

	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
