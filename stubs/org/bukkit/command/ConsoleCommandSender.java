// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
