// Stand-in for the Bukkit 1.12 API, not the real one: only what the plugins and the stand-in server use.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Flat keys kept in YAML; a value set or loaded wins over a default. */
public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public FileConfigurationOptions options() {
		return options;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	private Object get(String path, Class<?> type) {
		Object value = values.get(path);
		if (type.isInstance(value)) {
			return value;
		}
		value = defaults.get(path);
		return type.isInstance(value) ? value : null;
	}

	public String getString(String path) {
		Object value = get(path, Object.class);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		Object value = get(path, Boolean.class);
		return value != null && (Boolean) value;
	}

	public int getInt(String path) {
		Object value = get(path, Number.class);
		return value == null ? 0 : ((Number) value).intValue();
	}

	public List<?> getList(String path) {
		return (List<?>) get(path, List.class);
	}

	public void load(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			// A YAML file whose top level is not a mapping fails here with a ClassCastException,
			// while Bukkit's load reports an InvalidConfigurationException.
			Map<String, Object> loaded = new Yaml().load(in);
			if (loaded != null) {
				values.putAll(loaded);
			}
		}
	}

	public void save(File file) throws IOException {
		Map<String, Object> all = new LinkedHashMap<>();
		if (options.copyDefaults) {
			all.putAll(defaults);
		}
		all.putAll(values);
		DumperOptions dump = new DumperOptions();
		dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
			new Yaml(dump).dump(all, out);
		}
	}
}
