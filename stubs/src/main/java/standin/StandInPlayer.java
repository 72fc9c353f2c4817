// Stand-in server, not a real Minecraft server: a player that the console's lines move.
package standin;

import java.util.Arrays;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Its inventory is 36 slots and then 4 armor slots. */
public class StandInPlayer extends StandInEntity implements Player, PlayerInventory {
	private final String name;
	boolean op;
	private double health = 20;
	private GameMode gameMode = GameMode.SURVIVAL;
	private final ItemStack[] slots = new ItemStack[40];

	StandInPlayer(String name, Location location) {
		super("PLAYER", location);
		this.name = name;
		getWorld().entities.add(this);
	}

	void moveTo(Location to) {
		getWorld().entities.remove(this);
		location = to;
		getWorld().entities.add(this);
	}

	void give(ItemStack item) {
		for (int i = 0; i < 36; i++) {
			if (slots[i] == null) {
				slots[i] = item;
				return;
			}
		}
	}

	public void sendMessage(String message) {
		getWorld().server.print(name, message);
	}

	public boolean isOp() {
		return op;
	}

	public String getName() {
		return name;
	}

	public double getHealth() {
		return health;
	}

	/**
	 * Any value is accepted and then shown as a message, unlike Bukkit, which throws
	 * IllegalArgumentException for health below zero or above the maximum.
	 */
	public void setHealth(double health) {
		this.health = health;
		sendMessage("(health " + health + ")");
	}

	/**
	 * The food level is only shown, not kept.
	 */
	public void setFoodLevel(int value) {
		sendMessage("(food " + value + ")");
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		gameMode = mode;
		sendMessage("(game mode " + mode + ")");
	}

	public PlayerInventory getInventory() {
		return this;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		sendMessage("(sound " + sound + ")");
	}

	public void sendTitle(String title, String subtitle) {
		sendMessage("(title " + title + " / " + subtitle + ")");
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public ItemStack[] getArmorContents() {
		return Arrays.copyOfRange(slots, 36, 40);
	}

	public void clear() {
		Arrays.fill(slots, null);
	}
}
