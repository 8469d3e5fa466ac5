// Stand-in for the Bukkit API (no registry here serves it): only what the stand-in server calls.
package org.bukkit.command;

public abstract class Command {
	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
