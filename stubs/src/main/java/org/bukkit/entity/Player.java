// Stand-in for the Bukkit 1.12 API, not the real one: only what the plugins and the stand-in server use.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity, CommandSender {
	String getName();

	double getHealth();

	void setHealth(double health);

	void setFoodLevel(int value);

	GameMode getGameMode();

	void setGameMode(GameMode mode);

	PlayerInventory getInventory();

	void playSound(Location location, Sound sound, float volume, float pitch);

	void sendTitle(String title, String subtitle);
}
