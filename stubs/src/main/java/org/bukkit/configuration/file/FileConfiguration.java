// Stand-in for the Bukkit API: a configuration kept in a file.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
	public abstract String saveToString();

	public abstract void loadFromString(String contents) throws InvalidConfigurationException;

	/** Writes the file, making its missing folders first. */
	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}

	public void load(File file) throws IOException, InvalidConfigurationException {
		load(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
	}

	public void load(Reader reader) throws IOException, InvalidConfigurationException {
		try (BufferedReader in = new BufferedReader(reader)) {
			// Lines are joined with no final newline, unlike Bukkit's own load, which appends a
			// newline after every line, including the last.
			loadFromString(in.lines().collect(Collectors.joining("\n")));
		}
	}
}
