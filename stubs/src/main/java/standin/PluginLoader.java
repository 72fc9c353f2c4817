// Stand-in server, not a real Minecraft server: loads one plugin from its jar or classes folder.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Takes the plugin's own classes from its path first, so every load starts from their initial static values. */
public class PluginLoader extends URLClassLoader {
	public final FileConfiguration config = new FileConfiguration();
	public final JavaPlugin plugin;
	final Map<String, Map<String, Object>> commands;
	private final File configFile;

	@SuppressWarnings("unchecked")
	PluginLoader(File path, File folder) throws Exception {
		super(new URL[] { path.toURI().toURL() }, PluginLoader.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		Object declared = description.get("commands");
		commands = declared == null ? Collections.emptyMap() : (Map<String, Map<String, Object>>) declared;
		configFile = new File(folder, "plugins/" + description.get("name") + "/config.yml");
		if (configFile.exists()) {
			config.load(configFile);
		}
		plugin = (JavaPlugin) loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
	}

	public void saveConfig() {
		try {
			config.save(configFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded != null) {
				return loaded;
			}
			// Its own path is searched before the parent, the reverse of the parent-first order a
			// ClassLoader uses by default.
			try {
				return findClass(name);
			} catch (ClassNotFoundException notOwn) {
				return super.loadClass(name, resolve);
			}
		}
	}
}
