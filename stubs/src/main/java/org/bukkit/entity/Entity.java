// Stand-in for the Bukkit 1.12 API, not the real one: only what the plugins and the stand-in server use.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
	void setCustomName(String name);

	String getCustomName();

	void setCustomNameVisible(boolean flag);

	void remove();

	Location getLocation();

	World getWorld();

	List<Entity> getNearbyEntities(double x, double y, double z);
}
