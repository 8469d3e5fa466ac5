package parkour.spigot;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	public File configFile = new File(getDataFolder() + File.separator + "config.yml");
	public FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
	
	public Map<UUID, Game> currentGames = new HashMap<>();
	// Set when config.yml could not be read, so the partial config is never saved over it.
	boolean loadFailed;

	@Override
	public void onEnable() {
		loadFiles();
		saveFiles();
		new GameListener(this);
		// getCommand returns null unless "prkr" is declared in plugin.yml.
		this.getCommand("prkr").setExecutor(new Commands(this));
	}

	@Override
	public void onDisable() {
		saveFiles();
	}
	
	/**
	 * Turns "&" codes into colour codes, e.g. "&aGo" shows green.
	 */
	public String convertString(String str){
        return ChatColor.translateAlternateColorCodes('&', str);
	}
	
	/**
	 * Loads config.yml if present; otherwise writes the in-memory config out so the file exists.
	 * Read or parse errors are printed, and the plugin keeps running with whatever config holds,
	 * but saves nothing so the file is left as it is.
	 */
	public void loadFiles(){
		if(configFile.exists()){
			try {
				config.load(configFile);
			} catch (IOException | InvalidConfigurationException e) {
				e.printStackTrace();
				loadFailed = true;
			}
		}else{			
			try {
				config.save(configFile);
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
	}
	
	public void saveFiles(){
		if (loadFailed) {
			return;
		}
		try {
			config.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
}
