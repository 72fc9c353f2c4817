/*
 * Loads the plugin's settings into static fields that PlayerListener reads when a player lands a
 * lethal hit, and lets operators change those settings through commands. onEnable registers the
 * listener, adds defaults, copies them into the saved config, then reads the values back into the
 * statics. The command handler edits the respawn command list, the disabled world list and the
 * respawn time in memory. onDisable writes the two lists back and saves, so list changes made
 * through commands reach disk only at shutdown.
 */
package me.draretia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FamousDeath extends JavaPlugin{
	
	/**
	 * Respawn delay in seconds. The listener starts its countdown at this value plus one.
	 */
	static int respawnTime = 5;
	/**
	 * Kept equal to respawnTime by both setters. The listener uses it to decide how many
	 * one-second tasks to schedule, so the two must match for the countdown to end on a respawn.
	 */
	static int respawnTimeBackup = 5;
	static int taskID;
	/**
	 * Text sent to the killer. %killed% and %killer% are replaced with player names, and each & is
	 * turned into a color code prefix by PlayerListener.colorize.
	 */
	public static String killMsg = "&a[FD]&7 You killed &a%killed%";
	public static String killedMsg = "&a[FD]&7 You got killed by &a%killer%";
	public static List<String> cmds  = new ArrayList<>();
	public static List<String> dWorlds = new ArrayList<>();
	/**
	 * Countdown value left for each victim, keyed by player name. Scheduled tasks in
	 * PlayerListener read it and decrement it.
	 */
	public static HashMap<String, Integer> time = new HashMap<>();
	public static boolean dropItems = false;
	/**
	 * Taken when the plugin object is built. onEnable adds the defaults to this object before
	 * copying them into the saved file.
	 */
	FileConfiguration config = this.getConfig();
	
	public void onEnable(){
		new PlayerListener(this);
		
		
		System.out.println("[FD] Plugin loaded...");
		System.out.println("[FD] Made by DevNova");
		
		config.addDefault("respawnTime", 5);
		config.addDefault("killMsg", "&a[FD]&7 You killed &a%killed%");
		config.addDefault("killedMsg", "&a[FD]&7 You got killed by &a%killer%");
		config.addDefault("respawn-commands", cmds);
		config.addDefault("disabled-worlds", dWorlds);
		config.addDefault("drop-items", false);
		
		if(getConfig().getBoolean("drop-items")){
			dropItems = true;
		}else if(!getConfig().getBoolean("drop-items")){
			dropItems = false;
		}
		
		config.options().copyDefaults(true);
		saveConfig();
		
		respawnTime = getConfig().getInt("respawnTime");
		respawnTimeBackup = getConfig().getInt("respawnTime");
		
		killMsg = getConfig().getString("killMsg");
		killedMsg = getConfig().getString("killedMsg");
		
		// Replaces the initial empty lists with the lists read from config. From here on, the
		// commands edit these loaded lists, and onDisable writes them back.
		cmds = (List<String>) getConfig().getList("respawn-commands");
		dWorlds = (List<String>) getConfig().getList("disabled-worlds");
		
	}
	
	public void onDisable(){

		getConfig().set("respawn-commands", cmds);
		getConfig().set("disabled-worlds", dWorlds);
		
		saveConfig();
	}
	
	/**
	 * Only operators get past the first check; anyone else gets a permission message and true. It
	 * returns false when an operator's command matches no branch, or when fdsetrespawntime or
	 * fdhelp comes from a non-player, so Bukkit shows the usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){

		if(sender.isOp()){
			
			if(cmd.getName().equalsIgnoreCase("fdaddrespawncmd")){
				
				if(args.length < 1){
					
					sender.sendMessage(ChatColor.RED + "[FD] Usage: /fdaddrespawncmd <CMD>");
					
				}else if(args.length > 1){
					
					// Each argument is followed by a space, so "say hi" is stored as "say hi "
					// with a trailing space. The delete branch builds the string the same way, so
					// the two still match.
					String joinedArgs ="";
					for(int i = 0; i < args.length; i++) {
						    joinedArgs = joinedArgs + args[i] + " ";
					}
					cmds.add(joinedArgs);
					sender.sendMessage(ChatColor.GREEN + "[FD] You successfly added a new command!");
					
					return true;

				}else if(args.length == 1){
					
					// A single argument is stored without a trailing space, unlike the joined
					// form.
					cmds.add(args[0]);
					sender.sendMessage(ChatColor.GREEN + "[FD] You successfly added a new command!");
					
				}
				
				return true;
			}else if(cmd.getName().equalsIgnoreCase("fdsetrespawntime") && sender instanceof Player){
					
				if(args.length < 1){
					
					sender.sendMessage(ChatColor.RED + "[FD] Usage: /fdsetrespawntime <Time in seconds>");
					
				}else if(args.length > 1){
					
					sender.sendMessage(ChatColor.RED + "[FD] Usage: /fdsetrespawntime <Time in seconds>");
					
				}else if(args.length == 1){
					
					// A non-numeric argument sends the usage text and returns before either field
					// changes. For example, "10" sets both respawnTime and respawnTimeBackup to
					// 10.
					try {
						respawnTime = Integer.parseInt(args[0]);
					} catch (NumberFormatException notANumber) {
						sender.sendMessage(ChatColor.RED + "[FD] Usage: /fdsetrespawntime <Time in seconds>");
						return true;
					}
					// The string already parsed above, so this cannot throw. It keeps the backup
					// equal to respawnTime.
					respawnTimeBackup = Integer.parseInt(args[0]);
					// Stores the number under respawnTime. It is persisted only by the save in
					// onDisable.
					getConfig().set("respawnTime", respawnTime);
					sender.sendMessage(ChatColor.GREEN + "[FD] You successfly set a respawn time to: " + args[0]);
					
				}
				
				return true;
			}else if(cmd.getName().equalsIgnoreCase("fddelrespawncmd")){
				
				if(args.length < 1){
					
					sender.sendMessage(ChatColor.RED + "[FD] Usage: /fddelrespawncmd <CMD>");
				}else if(args.length > 1){
					String joinedArgs ="";
					for(int i = 0; i < args.length; i++) {
						    joinedArgs = joinedArgs + args[i] + " ";
					}
					// The match is exact and case-sensitive against the stored string, including
					// its trailing space.
					if(cmds.contains(joinedArgs)){
						cmds.remove(joinedArgs);
						sender.sendMessage(ChatColor.GREEN + "[FD] You successfly removed a command!");
					}else{
						sender.sendMessage(ChatColor.RED + "[FD] Sorry, but we don't have that command on the list!");
					}
				}else if(args.length == 1){
					if(cmds.contains(args[0])){
						cmds.remove(args[0]);
						sender.sendMessage(ChatColor.GREEN + "[FD] You successfly removed a command!");
					}else{
						sender.sendMessage(ChatColor.RED + "[FD] Sorry, but we don't have that command on the list!");
					}
					
				}
				return true;
			}else if(cmd.getName().equalsIgnoreCase("fdadddisabledworld")){
				if(args.length < 1){
					
					sender.sendMessage(ChatColor.RED + "[FD] Usage: /fdadddisabledworld <world>");
					
				}else if(args.length > 1){
					
					String joinedArgs ="";
					for(int i = 0; i < args.length; i++) {
						    joinedArgs = joinedArgs + args[i] + " ";
					}
					// Stored with a trailing space, while PlayerListener compares against the bare
					// world name.
					dWorlds.add(joinedArgs);
					sender.sendMessage(ChatColor.GREEN + "[FD] You successfly added disabled world!");
					
					return true;

				}else if(args.length == 1){
					
					dWorlds.add(args[0]);
					sender.sendMessage(ChatColor.GREEN + "[FD] You successfly added disabled world!");
					
				}
				return true;
			}else if(cmd.getName().equalsIgnoreCase("fddeldisabledworld")){
				
				if(args.length < 1){
					
					sender.sendMessage(ChatColor.RED + "[FD] Usage: /fddeldisabledworld <world>");
				}else if(args.length > 1){
					String joinedArgs ="";
					for(int i = 0; i < args.length; i++) {
						    joinedArgs = joinedArgs + args[i] + " ";
					}
					// Removes only the first matching entry if the same world was added more than
					// once.
					if(dWorlds.contains(joinedArgs)){
						dWorlds.remove(joinedArgs);
						sender.sendMessage(ChatColor.GREEN + "[FD] You successfly removed disabled world!");
					}else{
						sender.sendMessage(ChatColor.RED + "[FD] Sorry, but we don't have that world on the list!");
					}
				}else if(args.length == 1){
					if(dWorlds.contains(args[0])){
						dWorlds.remove(args[0]);
						sender.sendMessage(ChatColor.GREEN + "[FD] You successfly removed disabled world!");
					}else{
						sender.sendMessage(ChatColor.RED + "[FD] Sorry, but we don't have that world on the list!");
					}
					
				}
				return true;
			}else if(cmd.getName().equalsIgnoreCase("fdhelp") && sender instanceof Player){
				
				sender.sendMessage(ChatColor.RED + "FamousDeath Plugin by DevNova");
				sender.sendMessage(ChatColor.GREEN + "Commands:");
				sender.sendMessage(ChatColor.GREEN + "/fdaddrespawncmd <command> - Add command that will be executed on respawn.");
				sender.sendMessage(ChatColor.GREEN + "/fddelrespawncmd <command> - Remove existing command.");
				sender.sendMessage(ChatColor.GREEN + "/fdsetrespawntime <In Seconds> - Set respawn time. Example: 5 seconds to respawn.");
				sender.sendMessage(ChatColor.GREEN + "/fdadddisabledworld <worldName> - Add disabled world. (This plugin will be disabled in that world)");
				sender.sendMessage(ChatColor.GREEN + "/fddeldisabledworld <worldName> - Remove disabled world.");
				sender.sendMessage(ChatColor.RED + "If you want you can donate trough donation link on spigot but it's not necessary ^^");
				
				return true;
			}
			
		} else{
			
			sender.sendMessage(ChatColor.RED + "[FD] Sorry, but you don't have permission!");
			return true;
		}
		
		return false;
	}
}
