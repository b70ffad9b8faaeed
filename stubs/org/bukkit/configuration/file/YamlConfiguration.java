// Stand-in for the Bukkit 1.8 API (the real one is not served here): only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Reads and writes the tree as YAML; ItemStacks are kept as maps marked "==", as Bukkit does. */
public class YamlConfiguration extends FileConfiguration {
	private static final String ITEM = "org.bukkit.inventory.ItemStack";

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try {
				config.load(file);
			} catch (IOException | RuntimeException e) {
				// Bukkit logs load failures through its logger; this stub prints to standard error
				// and returns the empty configuration.
				System.err.println("Cannot load " + file + ": " + e);
			}
		}
		return config;
	}

	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setAllowUnicode(true);
		return root.isEmpty() ? "" : new Yaml(options).dump(plain(root));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void loadFromString(String contents) {
		root.clear();
		Object loaded = new Yaml().load(contents);
		// Bukkit throws InvalidConfigurationException when the top level is not a map; this stub
		// leaves the configuration empty instead.
		if (loaded instanceof Map) root.putAll((Map<String, Object>) objects(loaded));
	}

	private static Object plain(Object value) {
		if (value instanceof ItemStack) {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("==", ITEM);
			map.putAll(((ItemStack) value).serialize());
			return map;
		}
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), plain(v)));
			return map;
		}
		if (value instanceof List) {
			List<Object> list = new ArrayList<>();
			((List<?>) value).forEach(v -> list.add(plain(v)));
			return list;
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	private static Object objects(Object value) {
		if (!(value instanceof Map)) return value;
		Map<String, Object> map = new LinkedHashMap<>();
		((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), v));
		if (ITEM.equals(map.get("=="))) return ItemStack.deserialize(map);
		map.replaceAll((k, v) -> objects(v));
		return map;
	}
}
