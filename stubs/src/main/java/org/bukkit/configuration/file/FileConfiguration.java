// Stand-in for the Bukkit API (no registry here serves it): a configuration kept in a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
		StringBuilder contents = new StringBuilder();
		char[] buffer = new char[4096];
		try (Reader in = reader) {
			for (int read; (read = in.read(buffer)) > 0;) {
				contents.append(buffer, 0, read);
			}
		}
		loadFromString(contents.toString());
	}
}
