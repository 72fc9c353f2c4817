// Stand-in for the Bukkit 1.12 API, not the real one: only what the plugins and the stand-in server use.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.inventory.ItemStack;

public interface World {
	Entity spawnEntity(Location loc, EntityType type);

	List<Entity> getEntities();

	void playEffect(Location location, Effect effect, int data);

	void playSound(Location location, Sound sound, float volume, float pitch);

	LightningStrike strikeLightning(Location loc);

	String getName();

	Item dropItemNaturally(Location location, ItemStack item);
}
