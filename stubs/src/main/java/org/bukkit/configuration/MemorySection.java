// Stand-in for the Bukkit API: values kept in memory under dotted paths, each part of a path naming
// a key of a nested section.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<>();

	/** The keys in insertion order; the plug-in asks for no deeper ones, so deep is not followed. */
	@Override
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(map.keySet());
	}

	/** The section holding the path's last key; with create, missing or plain values on the way become sections. */
	private MemorySection parent(String[] keys, boolean create) {
		MemorySection section = this;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.map.get(keys[i]);
			if (!(child instanceof MemorySection)) {
				if (!create) {
					return null;
				}
				child = new MemorySection();
				section.map.put(keys[i], child);
			}
			section = (MemorySection) child;
		}
		return section;
	}

	public Object get(String path) {
		String[] keys = path.split("\\.");
		MemorySection section = parent(keys, false);
		return section == null ? null : section.map.get(keys[keys.length - 1]);
	}

	/** Sets the value at the path, or removes it when value is null. */
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		MemorySection section = parent(keys, true);
		if (value == null) {
			section.map.remove(keys[keys.length - 1]);
		} else {
			section.map.put(keys[keys.length - 1], value);
		}
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	/** The text of any value, a section's included; null when absent. */
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	private Number getNumber(String path) {
		Object value = get(path);
		return value instanceof Number ? (Number) value : 0;
	}

	public int getInt(String path) {
		return getNumber(path).intValue();
	}

	public long getLong(String path) {
		return getNumber(path).longValue();
	}

	public double getDouble(String path) {
		return getNumber(path).doubleValue();
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
