// Stand-in for the Bukkit API: a plug-in described by the plugin.yml beside its classes. Its name
// and commands are read before the subclass's fields are set, so getDataFolder() already answers in
// their initialisers.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private final YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(
			getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
	private final File dataFolder = new File("plugins", description.getString("name"));
	private final Map<String, PluginCommand> commands = new HashMap<>();

	public JavaPlugin() {
		ConfigurationSection declared = description.getConfigurationSection("commands");
		if (declared != null) {
			for (String name : declared.getKeys(false)) {
				commands.put(name.toLowerCase(), new PluginCommand());
			}
		}
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	/** The command declared under this name in plugin.yml, or null. */
	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}
}
