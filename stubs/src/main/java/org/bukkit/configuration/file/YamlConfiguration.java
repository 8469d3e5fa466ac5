// Stand-in for the Bukkit API: the YAML itself is read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

	@Override
	public String saveToString() {
		// No header is written, unlike Bukkit, which prepends the configuration's header comments.
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(toMaps(this));
	}

	/** Replaces the contents with the YAML's; nested maps become sections. */
	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object input;
		try {
			input = new Yaml().load(contents);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e);
		}
		if (input != null && !(input instanceof Map)) {
			throw new InvalidConfigurationException("Top level is not a map.");
		}
		map.clear();
		if (input != null) {
			toSections((Map<?, ?>) input, this);
		}
	}

	private static Map<String, Object> toMaps(MemorySection section) {
		Map<String, Object> maps = new LinkedHashMap<>();
		for (String key : section.getKeys(false)) {
			Object value = section.get(key);
			maps.put(key, value instanceof MemorySection ? toMaps((MemorySection) value) : value);
		}
		return maps;
	}

	private static void toSections(Map<?, ?> input, MemorySection section) {
		for (Map.Entry<?, ?> entry : input.entrySet()) {
			String key = String.valueOf(entry.getKey());
			if (entry.getValue() instanceof Map) {
				MemorySection child = new MemorySection();
				toSections((Map<?, ?>) entry.getValue(), child);
				section.set(key, child);
			} else {
				section.set(key, entry.getValue());
			}
		}
	}

	/** An empty configuration when the file is missing; a bad file is reported and gives what was read. */
	public static YamlConfiguration loadConfiguration(File file) {
		try {
			return loadConfiguration(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		} catch (FileNotFoundException e) {
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(reader);
		} catch (IOException | InvalidConfigurationException e) {
			// Printed to standard error here; Bukkit logs the failure through its logger.
			e.printStackTrace();
		}
		return config;
	}
}
