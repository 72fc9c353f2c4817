/*
 * Turns a player-vs-player hit that would kill into a timed spectator respawn instead of a real
 * death. onDeath cancels the lethal hit, drops items if that option is on, switches the victim to
 * spectator and messages both players. It then schedules one task per second, and these tasks
 * share a countdown in FamousDeath.time. When that countdown reaches its last step, the victim
 * returns to survival and the configured commands run from the console. onJoin returns any player
 * who joins in spectator mode to survival.
 */
package me.draretia;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerListener implements Listener{
	
	/**
	 * Registers itself with the server, so building the object is enough to start receiving
	 * events.
	 */
	public PlayerListener(FamousDeath plugin){
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onDeath(EntityDamageByEntityEvent e){
		
		if(!(e.getEntity() instanceof Player) || !(e.getDamager() instanceof Player)){
			return;
		}
		Player player = (Player) e.getEntity();
		Player killer = (Player) e.getDamager();
		
		// Compares the victim's world name exactly against the disabled list.
		if(FamousDeath.dWorlds.contains(player.getWorld().getName())){
			return;
		}
		
		if(killer instanceof Player){
			// Counts as a kill when this hit's damage after armor would bring health to zero or
			// below. For example, health 4 and damage 5 gives -1.
			if(player.getHealth() - e.getFinalDamage() <= 0){
				if(FamousDeath.dropItems){
					for(ItemStack itemStack : player.getInventory().getContents()) {
					    if(itemStack != null) {
					        player.getWorld().dropItemNaturally (player.getLocation(),  itemStack);
					        player.getInventory().clear();
					    }
					}
					
					for (ItemStack itemStack : player.getInventory().getArmorContents()) {
						if(itemStack != null) {
					        player.getWorld().dropItemNaturally (player.getLocation(),  itemStack);
					        player.getInventory().clear();
					    }
					}
				}
				// Cancelling the damage means the victim never dies, so the server's normal death
				// handling does not run.
				e.setCancelled(true);
				player.setGameMode(GameMode.SPECTATOR);
				player.playSound(player.getLocation(), Sound.ENTITY_ARROW_HIT_PLAYER, 2, 2);
				killer.playSound(killer.getLocation(), Sound.ENTITY_CAT_AMBIENT, 3, 3);
				
				String killMsg = FamousDeath.killMsg;
				String killedMsg = FamousDeath.killedMsg;
				
				if(killMsg.contains("%killed%")){
					// replaceAll treats the first argument as a regex. %killed% has no special
					// characters, so it matches literally.
					killMsg = killMsg.replaceAll("%killed%",	player.getName());
				}
				if(killMsg.contains("%killer%")){
					killMsg = killMsg.replaceAll("%killer%",	killer.getName());
				}
				if(killedMsg.contains("%killed%")){
					killedMsg = killedMsg.replaceAll("%killed%",	player.getName());
				}
				if(killedMsg.contains("%killer%")){
					killedMsg = killedMsg.replaceAll("%killer%",	killer.getName());
				}
				
				killer.sendMessage(colorize(killMsg));
				player.sendMessage(colorize(killedMsg));
				
				// With respawnTime 5 the counter starts at 6.
				FamousDeath.time.put(player.getName(), FamousDeath.respawnTime + 1);
				
		         
	            // Schedules respawnTimeBackup + 1 tasks at delays of 0, 20, ..., respawnTimeBackup
	            // * 20 ticks. With 5, there are six tasks: the first five count 6 down to 1 and
	            // show 5 to 1 as a title, and the sixth, at 5 seconds, sees 1 and respawns the
	            // player.
	            for(int i = FamousDeath.respawnTimeBackup; i >= 0; i--){
	                 Bukkit.getScheduler().scheduleSyncDelayedTask(JavaPlugin.getProvidingPlugin(PlayerListener.class), new Runnable() {

	                	 @Override
	                	 public void run()
	                    {
	                    	 	// The map is read by name each time, so a second kill of the same
	                    	 	// player overwrites the counter that the earlier tasks are also
	                    	 	// reading.
	                    	 	if(FamousDeath.time.get(player.getName()) == 1){
		                    		
	                    	 		
	                    	 		player.setGameMode(GameMode.SURVIVAL);
	                    	 		player.setHealth(20);
	                    	 		player.setFoodLevel(20);
	                    	 		// Empty title and subtitle clear the countdown display.
	                    	 		player.sendTitle("", "");
	                    	 		for(int i = 0; i < FamousDeath.cmds.size(); i++){
			                          	String command = FamousDeath.cmds.get(i);
			                          	if(command.contains("%killer%")){
			                          		command = command.replaceAll("%killer%",	killer.getName());
			                          	}
			                          	if(command.contains("%killed%")){
			                          		command = command.replaceAll("%killed%",	player.getName());
			                          	}
			                          	// Runs from the console with placeholders filled in, so
			                          	// the commands do not depend on the victim's permissions.
			                          	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), command);
	                    	 		}
	                    	 		player.playSound(player.getLocation(), Sound.ENTITY_ENDERMEN_TELEPORT, 1, 1);
	                    	 		
	                    	 		
	                    	 		return;
	                    	 	}
	                    		
	                    	 	if(FamousDeath.time.get(player.getName()) > 0){
		                    		int secondsLeft = FamousDeath.time.get(player.getName());
		                    		secondsLeft -= 1;
		                    		FamousDeath.time.put(player.getName(), secondsLeft);
		                    		player.sendTitle(ChatColor.GREEN + "Respawning in:", ChatColor.RED + "" + FamousDeath.time.get(player.getName()));
		                    		
	                    	 	}
	                    }
	                 }, (FamousDeath.respawnTimeBackup - i) * 20 ); // <-- the '20' here is ticks, so 20 ticks = 1 sec
	            }
			}else{
				return;
			}
			
		}
		
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		Player player = e.getPlayer();
		// Covers a player who left during the countdown and would otherwise come back in spectator
		// mode.
		if(player.getGameMode() == GameMode.SPECTATOR){
			player.setGameMode(GameMode.SURVIVAL);
    	 	player.setHealth(20);
    	 	player.setFoodLevel(20);
		}
	}
	/**
	 * Copies the message character by character and replaces each & with the section sign that the
	 * client reads as a formatting prefix. For example, "&aHi" becomes "§aHi".
	 */
	public String colorize(String msg) {
		String coloredMsg = "";
		for(int i = 0; i < msg.length(); i++) {
			if(msg.charAt(i) == '&') {
				coloredMsg+='\u00a7';
			}else {
				coloredMsg += msg.charAt(i);
			}
		}
		return coloredMsg;
	}
}
