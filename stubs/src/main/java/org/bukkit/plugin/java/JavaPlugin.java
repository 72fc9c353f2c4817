// Stand-in for the Bukkit 1.12 API, not the real one: only what the plugins and the stand-in server use.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

import standin.PluginLoader;

/** The plugin's name, config and commands are held by the class loader that the stand-in server made for it. */
public abstract class JavaPlugin implements Plugin {
	public JavaPlugin() {
	}

	private PluginLoader loader() {
		return (PluginLoader) getClass().getClassLoader();
	}

	public FileConfiguration getConfig() {
		return loader().config;
	}

	public void saveConfig() {
		loader().saveConfig();
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
		return ((PluginLoader) clazz.getClassLoader()).plugin;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
