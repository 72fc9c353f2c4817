/*
 * Reacts to player movement and item pickups to run the powerups configured through
 * MyFirstPlugin's static fields. On a move, while randomPu is set, the crystal with that name is
 * marked with flames by a delayed task, and listed crystals within 2 blocks can be picked up. A
 * crystal pickup runs one random console command, clears isPowerupActive and schedules a task that
 * restores it after cooldown ticks; in multi mode that task also selects a new active crystal. In
 * item mode, picking up an item whose material is listed runs a random command.
 */
package me.draretia;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerListener implements Listener  {

	/**
	 * Command chosen for the latest pickup, after %player% substitution.
	 */
	public String realCmd = "";

	/**
	 * Shared generator used to pick the next active crystal.
	 */
	public static Random rands = new Random();

	/**
	 * Name of the active crystal; empty means none, which /pu toggle sets when switching off and a
	 * multi-mode pickup sets while waiting for the cooldown.
	 */
	public static String randomPu = "";

	/**
	 * Registers itself for events as soon as it is built.
	 */
	public PlayerListener(MyFirstPlugin plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	/**
	 * Gate for scheduling flame tasks.
	 */
	public boolean play = true;

	@EventHandler
	public void pickupPowerup(PlayerMoveEvent e) {

		Player player = e.getPlayer();

		if(randomPu != "") {

			if (MyFirstPlugin.cooldown != 0 && MyFirstPlugin.cmds.size() > 0) {
				
				if(play) {
					// Scans every entity in the mover's world and schedules a flame effect, 40
					// ticks later, on each crystal named randomPu.
					for (Entity entity : e.getPlayer().getWorld().getEntities()) {
						
						if (entity instanceof EnderCrystal) {
							
							if(randomPu.equalsIgnoreCase(entity.getCustomName())) {
								
									// Mark the currently active powerup with flames
									Bukkit.getScheduler().scheduleSyncDelayedTask(JavaPlugin.getProvidingPlugin (PlayerListener.class), new Runnable() {
										public void run() {

											// play is cleared after the flames and set again at
											// once while randomPu is still set, so it stays false
											// only once a pickup has emptied randomPu; the respawn
											// task then restores it.
											if (play) {
											e.getPlayer().getWorld().playEffect(entity.getLocation(), Effect.MOBSPAWNER_FLAMES, 0);
											play = false;
											
											}
											
											if(randomPu != "") {
												play = true;
											}
										}
									}, 40L);
								}
							}
						}
					}
				}
		}
		
		// Pickup range is 2 blocks per axis, and only crystals whose name is in the powerups list
		// count.
		for(Entity es : player.getNearbyEntities(2,2,2)) {

			if(es instanceof EnderCrystal && MyFirstPlugin.powerups.contains(es.getCustomName())) {

				// Single mode accepts any listed crystal, not only randomPu, and leaves randomPu
				// unchanged.
				if (MyFirstPlugin.isPowerupActive && MyFirstPlugin.cooldown != 0 && MyFirstPlugin.cmds.size() > 0 && MyFirstPlugin.isSingle) {
					
					player.sendMessage(MyFirstPlugin.prefix + ChatColor.RED + "You picked up POWERUP!" + e.getPlayer().getName());
					
					MyFirstPlugin.isPowerupActive = false;
					
					World world = player.getWorld();

					world.playEffect(es.getLocation(), Effect.EXPLOSION_HUGE, 500);

					world.playSound(es.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 3, 3); 
					
					Random rand = new Random();
					
					int n = rand.nextInt(MyFirstPlugin.cmds.size());
					
					realCmd = MyFirstPlugin.cmds.get(n);

					if (realCmd.contains("%player%")) {

						realCmd = realCmd.replaceAll("%player%", e.getPlayer().getName());

					}
					
					// The command runs as the console sender, not as the player.
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), realCmd);

					Bukkit.getScheduler().scheduleSyncDelayedTask(JavaPlugin.getProvidingPlugin (PlayerListener.class), new Runnable() {
						public void run() {
							MyFirstPlugin.isPowerupActive = true;
						}
					}, (long) MyFirstPlugin.cooldown);

				} else if (MyFirstPlugin.isPowerupActive && MyFirstPlugin.cooldown != 0 && MyFirstPlugin.cmds.size() > 0 && MyFirstPlugin.isMulti) {
					
					// Multi mode accepts only the active crystal.
					if (randomPu.equalsIgnoreCase(es.getCustomName())) {
					
					player.sendMessage(this.colorize(MyFirstPlugin.prefix + "You've picked up a POWERUP!"));
					
					MyFirstPlugin.isPowerupActive = false;

					World world = player.getWorld();

					world.playEffect(es.getLocation(), Effect.EXPLOSION_HUGE, 500);

					world.playSound(es.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 3, 3);
					
					Random rand = new Random();
					
					int n = rand.nextInt(MyFirstPlugin.cmds.size());
					
					realCmd = MyFirstPlugin.cmds.get(n);

					if (realCmd.contains("%player%")) {

						realCmd = realCmd.replaceAll("%player%", e.getPlayer().getName());

					}
					
					// Clearing randomPu before the cooldown also stops the flame marking until a
					// new crystal is picked.
					randomPu = "";
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), realCmd);

					Bukkit.getScheduler().scheduleSyncDelayedTask(JavaPlugin.getProvidingPlugin (PlayerListener.class), new Runnable() {
						public void run() {
							
							MyFirstPlugin.isPowerupActive = true;
							
							// Picks any listed name, possibly the one just taken.
							int p = rands.nextInt(MyFirstPlugin.powerups.size());
							
							randomPu = MyFirstPlugin.powerups.get(p);
							
							play = true;
							
							player.sendMessage(colorize(MyFirstPlugin.prefix + "NEW POWERUP HAS BEEN SPAWNED!"));
							
							if (MyFirstPlugin.strike) {
								
								Random cord = new Random();
								
								// Lightning lands on the diagonal x = z from 0 to 49 at height 100
								// of the picker's world; i = 17 gives (17, 100, 17).
								int i = cord.nextInt(50);
								
								Location  randomSmite = new Location(player.getWorld(), 0+i, 100, 0+i);
								
								world.strikeLightning(randomSmite);
							}
						}
					}, (long) MyFirstPlugin.cooldown);
					}
				}
			} 
		}
	}
	
	@EventHandler
	public void onPickup(PlayerPickupItemEvent e) {
		
		Player player = e.getPlayer();
		
		Material item = e.getItem().getItemStack().getType();
		
		// Item pickups need useItems, multi mode, a command and isPowerupActive, but never clear
		// that flag, so each matching pickup runs a command. The event is not cancelled, so the
		// player still receives the item.
		if(MyFirstPlugin.useItems && MyFirstPlugin.isPowerupActive && MyFirstPlugin.cmds.size() > 0 && MyFirstPlugin.isMulti) {
			
			// Material names are upper case, such as DIAMOND, matching how actItems entries are
			// stored.
			if(MyFirstPlugin.actItems.contains(item.toString())) {
				
					player.sendMessage(this.colorize(MyFirstPlugin.prefix + "You've picked up an ITEM POWERUP!"));
					
					World world = player.getWorld();

					world.playEffect(player.getLocation(), Effect.EXPLOSION_HUGE, 500);

					world.playSound(player.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 3, 3);
					
					Random rand = new Random();
					
					int n = rand.nextInt(MyFirstPlugin.cmds.size());
					
					realCmd = MyFirstPlugin.cmds.get(n);

					if (realCmd.contains("%player%")) {

						realCmd = realCmd.replaceAll("%player%", e.getPlayer().getName());

					}
					
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), realCmd);
					
			}
			
		}
	}

	/**
	 * Same & conversion as MyFirstPlugin.colorize, used for messages sent from this listener.
	 */
	public String colorize(String msg) {
		String coloredMsg = "";
		for (int i = 0; i < msg.length(); i++) {
			if (msg.charAt(i) == '&') {
				coloredMsg += (char) 167;
			} else {
				coloredMsg = coloredMsg + msg.charAt(i);
			}
		}
		return coloredMsg;
	}
}
