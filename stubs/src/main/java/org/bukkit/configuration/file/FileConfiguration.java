// Stand-in for the Bukkit API's YAML configuration: dotted paths over nested maps, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final File file;
	private final Map<String, Object> root;
	private final Map<String, Object> defaults;
	private boolean copyDefaults;

	public FileConfiguration(File file, URL defaults) {
		this.file = file;
		try {
			this.root = load(file.exists() ? file.toURI().toURL() : null);
			this.defaults = load(defaults);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> load(URL url) throws IOException {
		Map<String, Object> map = null;
		if (url != null) {
			try (InputStream in = url.openStream()) {
				map = new Yaml().load(in);
			}
		}
		return map != null ? map : new LinkedHashMap<>();
	}

	public FileConfiguration options() {
		return this;
	}

	/** With true, save writes the default keys that the file lacks. */
	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> map = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		}
		map.put(keys[keys.length - 1], value);
	}

	/** The number at the path, from the defaults when the file lacks it; 0 when it is not a number. */
	public int getInt(String path) {
		Object value = get(path);
		// When the file holds a non-number at the path this stub gives 0, whereas Bukkit's getInt
		// then falls back to the default's number.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		// Likewise a non-boolean in the file gives false here, where Bukkit would use the
		// default's boolean.
		return Boolean.TRUE.equals(get(path));
	}

	private Object get(String path) {
		Object value = find(root, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Object node, String path) {
		for (String key : path.split("\\.")) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	private static void copyMissing(Map<String, Object> from, Map<String, Object> into) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object have = into.putIfAbsent(entry.getKey(), entry.getValue());
			if (have instanceof Map && entry.getValue() instanceof Map) {
				copyMissing((Map<String, Object>) entry.getValue(), (Map<String, Object>) have);
			}
		}
	}

	public void save() {
		if (copyDefaults) {
			copyMissing(defaults, root);
		}
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
