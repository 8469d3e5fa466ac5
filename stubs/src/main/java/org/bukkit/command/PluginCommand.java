// Stand-in for the Bukkit API: a command declared in plugin.yml.
package org.bukkit.command;

public final class PluginCommand extends Command {
	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		return executor != null && executor.onCommand(sender, this, commandLabel, args);
	}
}
