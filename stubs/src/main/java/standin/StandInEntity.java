// Stand-in server, not a real Minecraft server: an entity is a kind, a place and a name.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.inventory.ItemStack;

public class StandInEntity implements Entity {
	private final String kind;
	Location location;
	private String customName;

	StandInEntity(String kind, Location location) {
		this.kind = kind;
		this.location = location;
	}

	String describe() {
		return customName == null ? kind : kind + " " + customName;
	}

	public void setCustomName(String name) {
		customName = name;
		getWorld().print(kind + " at " + location + " named " + name);
	}

	public String getCustomName() {
		return customName;
	}

	/** No name tags are drawn here. */
	public void setCustomNameVisible(boolean flag) {
	}

	public void remove() {
		getWorld().entities.remove(this);
		getWorld().print(describe() + " removed at " + location);
	}

	public Location getLocation() {
		return location;
	}

	public StandInWorld getWorld() {
		return (StandInWorld) location.getWorld();
	}

	/**
	 * This stub compares positions only, each axis within its distance, whereas Bukkit grows this
	 * entity's bounding box by the distances and tests other boxes against it.
	 */
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> near = new ArrayList<>();
		for (Entity other : getWorld().entities) {
			Location at = other.getLocation();
			if (other != this && Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
					&& Math.abs(at.getZ() - location.getZ()) <= z) {
				near.add(other);
			}
		}
		return near;
	}

	static class Crystal extends StandInEntity implements EnderCrystal {
		Crystal(Location location) {
			super("ENDER_CRYSTAL", location);
		}
	}

	static class Lightning extends StandInEntity implements LightningStrike {
		Lightning(Location location) {
			super("LIGHTNING", location);
		}
	}

	static class Dropped extends StandInEntity implements Item {
		private final ItemStack item;

		Dropped(Location location, ItemStack item) {
			super(item.getType().toString(), location);
			this.item = item;
		}

		public ItemStack getItemStack() {
			return item;
		}
	}
}
