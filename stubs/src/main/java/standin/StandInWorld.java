// Stand-in server, not a real Minecraft server: a world is only a list of entities.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {
	final StandInServer server;
	private final String name;
	final List<Entity> entities = new ArrayList<>();

	StandInWorld(StandInServer server, String name) {
		this.server = server;
		this.name = name;
	}

	private <E extends StandInEntity> E add(E entity, String what) {
		entities.add(entity);
		print(entity.describe() + " " + what + " at " + entity.getLocation());
		return entity;
	}

	void print(String text) {
		server.print(name, text);
	}

	/**
	 * The type is ignored and every spawn gives a Crystal, unlike Bukkit, which spawns the type
	 * asked for.
	 */
	public Entity spawnEntity(Location loc, EntityType type) {
		return add(new StandInEntity.Crystal(loc), "spawned");
	}

	public List<Entity> getEntities() {
		return new ArrayList<>(entities);
	}

	public void playEffect(Location location, Effect effect, int data) {
		print("effect " + effect + " at " + location);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		print("sound " + sound + " at " + location);
	}

	public LightningStrike strikeLightning(Location loc) {
		print("lightning strikes at " + loc);
		return new StandInEntity.Lightning(loc);
	}

	public String getName() {
		return name;
	}

	public Item dropItemNaturally(Location location, ItemStack item) {
		return add(new StandInEntity.Dropped(location, item), "dropped");
	}
}
