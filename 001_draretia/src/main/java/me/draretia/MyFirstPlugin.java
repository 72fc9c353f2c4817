/*
 * Runs the plugin's setup, shutdown and /pu command for managing named ender-crystal powerups.
 * onEnable registers the PlayerListener, fills the config with defaults and copies its values into
 * public static fields, which the listener reads and writes as shared state. Operators use /pu to
 * spawn or remove crystals, set the cooldown, edit the console-command and item lists, and switch
 * powerups on or off. These commands change the static fields and, for cooldown and toggle, the
 * in-memory config. onDisable writes the lists back and saves the file, so edits made while
 * running reach disk at shutdown.
 */
package me.draretia;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MyFirstPlugin extends JavaPlugin{
	
	/**
	 * Holds the crystal spawned by the most recent /pu create; each create overwrites it.
	 */
	Entity entity = null;

	/**
	 * Permission node that onEnable registers with the server's plugin manager.
	 */
	public Permission playerPermission = new Permission("exampledev.test");

	/**
	 * Names of created crystals, loaded from created-powerups at enable and saved back at disable.
	 * PlayerListener treats only crystals named in this list as powerups and picks new active ones
	 * from it.
	 */
	public static List<String> powerups = new ArrayList<String>();
	
	/**
	 * Cleared by PlayerListener when a crystal is picked up and set true again after cooldown
	 * ticks, which blocks further crystal pickups in between.
	 */
	public static boolean isPowerupActive = true;
	
	/**
	 * Delay in ticks between a pickup and the next one; 0 stops crystal pickups and the startup or
	 * toggle selection, because each of those paths requires it to be nonzero.
	 */
	public static float cooldown = 0f;

	/**
	 * Console commands, one of which is chosen at random per pickup; %player% in an entry is
	 * replaced by the picker's name.
	 */
	public static List<String> cmds = new ArrayList<String>();

	/**
	 * Scratch buffer for multiword addcmd and removecmd arguments; it is reset before each use
	 * because it keeps its value between calls.
	 */
	String joinedArgs = "";

	/**
	 * Whether powerups are switched on; /pu toggle mirrors it to the toggle config key.
	 */
	public static boolean toggle = false;
	
	/**
	 * Pickup mode flags read by PlayerListener; isSingle is tested first, so when it is true any
	 * listed crystal counts rather than only the active one.
	 */
	public static boolean isSingle = false;
	
	public static boolean isMulti = true;
	
	/**
	 * When true, PlayerListener strikes lightning each time it selects a new active powerup.
	 */
	public static boolean strike = true;
	
	/**
	 * Message prefix written with & colour codes, which colorize turns into formatting codes.
	 */
	public static String prefix = "&a[PowerUps]&7 ";
	
	/**
	 * Turns on item pickups in PlayerListener.onPickup; when true, the startup task leaves
	 * randomPu empty.
	 */
	public static boolean useItems = false;
	
	/**
	 * Material names kept upper case so they compare equal to Material.toString() of picked-up
	 * items.
	 */
	public static List<String> actItems = new ArrayList<String>();
	
	/**
	 * Config fetched when the plugin object is built; onEnable fills defaults and reads values
	 * through it.
	 */
	FileConfiguration config = this.getConfig();
	
	public MyFirstPlugin() {
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onEnable() {

		 // The constructor registers the listener with the plugin manager, so no reference needs
		 // to be kept here.
		 new PlayerListener (this);  

		 System.out.println("[POWERUPS] Its working! EXAMPLEDEV YOU ARE GREAT!");   

		 PluginManager pm = this.getServer().getPluginManager(); 

		 pm.addPermission(playerPermission);
		 
		 //Config.
		 
		 config.addDefault("strike", true);
		 
		 config.addDefault("prefix", "&a[PowerUps]&7 ");
		 
		 config.addDefault("cooldown", 0);
		 
		 config.addDefault("added-commands", cmds);

		 config.addDefault("created-powerups", powerups);
		 
		 config.addDefault("toggle", false);
		 
		 config.addDefault("useItems", false);
		 
		 config.addDefault("used-items", actItems);
		 
		 // copyDefaults adds each missing key to the loaded config and the save below writes them,
		 // so a fresh install gets a complete file.
		 config.options().copyDefaults(true);
		 
		 saveConfig();
		 
		 // Copies the stored flags into the static fields that PlayerListener reads.
		 if (config.getBoolean("strike") == true) {
			 strike = true;
		 } else if (config.getBoolean("strike") == false) {
			 strike = false;
		 } 
		 
		 if (config.getBoolean("toggle") == true) {
			 toggle = true;
		 } else if (config.getBoolean("toggle") == false) {
			 toggle = false;
		 } 

		 if (config.getBoolean("useItems") == true) {
			 useItems = true;
		 } else if(config.getBoolean("useItems") == false) {
			 useItems = false;
		 }
		 
		 prefix = config.getString("prefix");
		 
		 // The cooldown key may hold the numeric default or the text that /pu cooldown stores, so
		 // it is parsed from its string form; a non-numeric value makes parseFloat throw here.
		 cooldown = Float.parseFloat(config.getString("cooldown"));
		 
		 // The loaded lists replace the static lists used as defaults, so later /pu edits act on
		 // the lists read from the config.
		 cmds = (List<String>) config.getList("added-commands");
		 
		 powerups = (List<String>) config.getList("created-powerups");
		 
		 actItems = (List<String>) config.getList("used-items");
		 
		 // Upper-cases entries edited by hand, so "diamond" in the file still matches the DIAMOND
		 // material name.
		 actItems.replaceAll(String::toUpperCase);
		 
		 // Once the server is running, pick the first powerup if powerups were left enabled
		 Bukkit.getScheduler().scheduleSyncDelayedTask(JavaPlugin.getProvidingPlugin (PlayerListener.class), new Runnable() {
		        // Runs 20 ticks after enable, one second at the rate the help text states. The
		        // checks match /pu toggle's, and with useItems true randomPu stays empty, so only
		        // item pickups can fire.
		        public void run() {
		        	if(toggle == true && !powerups.isEmpty() && cooldown != 0 && !cmds.isEmpty() && useItems == false) { 
		        		PlayerListener.randomPu = powerups.get(0);
		        	}
		        }
		    }, 20L);
	}

	@Override
	public void onDisable() {
		
		 // cooldown and toggle were already set in the config by their commands, so this save
		 // persists them together with the lists.
		 getConfig().set("added-commands", cmds);
		 
		 getConfig().set("created-powerups", powerups);
		 
		 getConfig().set("used-items", actItems);
		 
		 saveConfig();
	}

	/**
	 * Handles /pu for operator players only, dispatching on args[0] and the argument count; most
	 * subcommands have their own usage messages for too few or too many arguments. Non-operators
	 * get a refusal, and console senders fall through to false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label,String[] args) {
		if (cmd.getName().equalsIgnoreCase("pu") && sender instanceof Player) { 

			Player player = (Player) sender;

			if (player.isOp()) {

				World world = player.getWorld(); // Get the world the player is in

				// Crystals are spawned one block above the player's feet position.
				Location spawnLoc = new Location(player.getWorld(), player.getLocation().getX(), player.getLocation().getY() + 1, player.getLocation().getZ());

				// With no arguments, false has the server show the usage from plugin.yml.
				if(args.length == 0) {
					return false;
				}

				if(args.length == 1 && args[0].equalsIgnoreCase("help")) {

					player.sendMessage(ChatColor.GREEN + "PowerUp Plugin By ExampleDev");
					player.sendMessage(ChatColor.GREEN + "Commands:");
					player.sendMessage(ChatColor.GREEN + "/pu create <PowerUp Name> <Name Visible?(True, False)>");
					player.sendMessage(ChatColor.GREEN + "/pu remove <PowerUp Name>");
					player.sendMessage(ChatColor.GREEN +"/pu cooldown <In Ticks> | 20 Ticks = 1 Second");
					player.sendMessage(ChatColor.GREEN + "/pu addcmd <CMD(Executed by CONSOLE)>");
					player.sendMessage(ChatColor.GREEN + "/pu removecmd <CMD>");
					player.sendMessage(ChatColor.GREEN + "/pu list - List of previously created PU's");
					player.sendMessage(ChatColor.GREEN + "/pu listcmds - Get list of added commands!");
					player.sendMessage(ChatColor.GREEN + "/pu toggle - Start/Stop PowerUps");
					player.sendMessage(ChatColor.GREEN + "/pu additem <Item> - Adds item to the list!");
					player.sendMessage(ChatColor.GREEN + "/pu removeitem <Item> - Removes item you added!");
					player.sendMessage(ChatColor.GREEN + "/pu listitems - Shows you a list of added items!");
				}

				// create needs exactly three arguments, and the third must be true or false to set
				// name visibility; any other value does nothing. The duplicate check is
				// case-sensitive, so "Speed" and "speed" can both exist, while remove matches
				// names ignoring case.
				if(args.length < 3 && args[0].equalsIgnoreCase("create")) {

					player.sendMessage(colorize(prefix + "Usage: /pu create <PowerUp Name> <Name Visible?(True, False)>"));

				} else if(args.length > 3 && args[0].equalsIgnoreCase("create")) {

					player.sendMessage(colorize(prefix + "/pu create <PowerUp Name> <Name Visible?(True, False)>"));

				} else if(args.length == 3 && args[0].equalsIgnoreCase("create")) {
					
					if(args[2].equalsIgnoreCase("true")) {

						if (powerups.contains(args[1])) {

							player.sendMessage(colorize(prefix + "There's already a PowerUp with that name!"));

						} else {
							
							player.sendMessage(colorize(prefix + "You've created a new PowerUp called: " + args[1]));
							
							entity = world.spawnEntity(spawnLoc, EntityType.ENDER_CRYSTAL);
							entity.setCustomName(args[1]);
							entity.setCustomNameVisible(true);

							powerups.add(args[1]);

						}
					} else if(args[2].equalsIgnoreCase("false")) {

						if (powerups.contains(args[1])) {

							player.sendMessage(colorize(prefix + "There's already a PowerUp with that name!"));

						} else {
							
							player.sendMessage(colorize(prefix + "You've created a new PowerUp called: " + args[1]));
							
							entity = world.spawnEntity(spawnLoc, EntityType.ENDER_CRYSTAL);
							entity.setCustomName(args[1]);
							entity.setCustomNameVisible(false);

							powerups.add(args[1]);

						}
					}
				} else if(args.length < 2 && args[0].equalsIgnoreCase("remove")) {

					player.sendMessage(colorize(prefix + "Usage: /pu remove <PowerUp Name>"));

				} else if(args.length > 2 && args[0].equalsIgnoreCase("remove")) {

					player.sendMessage(colorize(prefix + "Usage: /pu remove <PowerUp Name>"));

				} else if(args.length == 2 && args[0].equalsIgnoreCase("remove")) {


					// Only crystals within 10 blocks on each axis are searched. The name match
					// ignores case, and the matched crystal's own name leaves the list.
					boolean found = false;
					for(Entity es : player.getNearbyEntities(10,10,10)) {

						if(es instanceof EnderCrystal) {

							if (args[1].equalsIgnoreCase(es.getCustomName())) {

								player.sendMessage(colorize(prefix + "You've removed a PowerUp called: " + args[1]));
								es.remove();

								// Removes the crystal's exact stored name, which may differ in
								// case from args[1]. The loop does not stop at the first match, so
								// every nearby crystal with that name is removed.
								powerups.remove(es.getCustomName());
								found = true;
							}
						}
					}

					if (!found) {
						player.sendMessage(colorize(prefix + "Sorry, but there's no a powerup with that name that's close to you! "));
					}

				} else if(args.length < 2 && args[0].equalsIgnoreCase("cooldown")) {

					player.sendMessage(colorize(prefix + "Usage: /pu cooldown <In Ticks> - 20Ticks = 1Second"));

				} else if(args.length > 3 && args[0].equalsIgnoreCase("cooldown")) {

					player.sendMessage(colorize(prefix + "Usage: /pu cooldown <In Ticks> - 20Ticks = 1Second"));

				} else if(args.length == 2 && args[0].equalsIgnoreCase("cooldown")) {
					
					// Parsing before storing keeps the old cooldown when the text is not a number.
					// The raw text goes to the config; PlayerListener casts the float to long
					// ticks, so "2.5" waits 2 ticks and "100" waits 100 (5 seconds).
					try {
						cooldown = Float.parseFloat(args[1]);
					} catch (NumberFormatException notANumber) {
						player.sendMessage(colorize(prefix + "Usage: /pu cooldown <In Ticks> - 20Ticks = 1Second"));
						return true;
					}
					 getConfig().set("cooldown", args[1]);
					player.sendMessage(colorize(prefix + "You've set a cooldown time to: " + args[1]));

					

				} else if(args.length < 2 && args[0].equalsIgnoreCase("addcmd")) {

					player.sendMessage(colorize(prefix + "Usage: /pu addcmd"));

				} else if(args.length > 2 && args[0].equalsIgnoreCase("addcmd")) {
					
					player.sendMessage(colorize(prefix + "You've added a new cmd!"));

					// Each word after addcmd is appended with a trailing space: "/pu addcmd give
					// %player% diamond 1" stores "give %player% diamond 1 ".
					joinedArgs = "";
					
					for (int i = 1; i < args.length; i++) {
						joinedArgs += args[i] + " ";
				}

				cmds.add(joinedArgs);
				return true;

			} else if(args.length == 2 && args[0].equalsIgnoreCase("addcmd")) {
				
				player.sendMessage(colorize(prefix + "You've added a new cmd!"));
				// A one-word command is stored as typed, with no trailing space.
				cmds.add(args[1]);

			} else if(args.length < 2 && args[0].equalsIgnoreCase("removecmd")) {

				player.sendMessage(colorize(prefix + "Usage: /pu removecmd"));

			} else if(args.length > 2 && args[0].equalsIgnoreCase("removecmd")) {
				
				// Rebuilds the same space-terminated form that addcmd stores, so a multiword entry
				// is found only when typed with the same words.
				joinedArgs = "";

				for (int i = 1; i < args.length; i++) {
					joinedArgs += args[i] + " ";

			}

			if(cmds.contains(joinedArgs)) {
				
				cmds.remove(joinedArgs);
				player.sendMessage(colorize(prefix + "You've removed a cmd!"));

				return true;

			} else {
				
				player.sendMessage(colorize(prefix + "Sorry, but i can't find that command!"));

				return true;

			}

		} else if(args.length == 2 && args[0].equalsIgnoreCase("removecmd")) {

			// One word is matched exactly, as the two-argument addcmd stored it.
			if(cmds.contains(args[1])) {

				cmds.remove(args[1]);
				
				player.sendMessage(colorize(prefix + "You've removed a cmd!"));

			} else {
				
				player.sendMessage(colorize(prefix + "Sorry, but i can't find that command!"));

			}
			
		} else if(args.length == 1 && args[0].equalsIgnoreCase("listcmds")) {
			
			if(cmds.isEmpty()) {
				
				player.sendMessage(colorize(prefix + "Sorry, but you didn't add any command!"));
				
			} else {
				
				player.sendMessage(colorize(prefix + "Added Commands: " + cmds));
				
			}
		} else if(args.length == 1 && args[0].equalsIgnoreCase("list")) {
			
			if(powerups.isEmpty()) {
				
				player.sendMessage(colorize(prefix + "Sorry, but you didn't create any powerup!"));
				
			} else {
				
				player.sendMessage(colorize(prefix + "PowerUps: " + powerups));
			}
		} else if(args.length == 1 && args[0].equalsIgnoreCase("toggle")) {
			
			// Switching on requires at least one crystal, a nonzero cooldown and a command;
			// otherwise only the error is sent, randomPu stays empty and the config entry is left
			// as it was.
			toggle = !toggle;

			if(toggle) {
				
				if(!powerups.isEmpty() && cooldown != 0 && !cmds.isEmpty()) {	
					
					// The first selection is always the first created crystal; PlayerListener
					// picks later ones at random.
					PlayerListener.randomPu = powerups.get(0);
					getConfig().set("toggle", true);
					player.sendMessage(colorize(prefix + "PowerUps are enabled!"));
					
				} else {
					
					player.sendMessage(colorize(prefix + "Oops there's something wrong"));
					
				}
				
			} else if (!toggle) {
				// An empty randomPu stops the flame marking and multi-mode pickups in
				// PlayerListener.
				PlayerListener.randomPu = "";
				getConfig().set("toggle", false);
				player.sendMessage(colorize(prefix + "PowerUps are disabled!"));
				
			}
			
		} else if(args.length < 2 && args[0].equalsIgnoreCase("additem")) {

			player.sendMessage(colorize(prefix + "Usage: /pu additem <Item>"));

		} else if(args.length > 3 && args[0].equalsIgnoreCase("additem")) {

			player.sendMessage(colorize(prefix + "Usage: /pu additem <Item>"));

		} else if(args.length == 2 && args[0].equalsIgnoreCase("additem")) {

			// Stored upper case, so "/pu additem diamond" adds "DIAMOND", which matches the
			// material's name on pickup.
			actItems.add(args[1].toUpperCase());
			player.sendMessage(colorize(prefix + "You added a new item! (Make sure to set useItems to true in cfg!)"));
			
		} else if(args.length < 2 && args[0].equalsIgnoreCase("removeitem")) {

			player.sendMessage(colorize(prefix + "Usage: /pu removeitem <Item>"));

		} else if(args.length > 3 && args[0].equalsIgnoreCase("removeitem")) {

			player.sendMessage(colorize(prefix + "Usage: /pu removeitem <Item>"));

		} else if(args.length == 2 && args[0].equalsIgnoreCase("removeitem")) {
			
			if(actItems.isEmpty()) {
				
				player.sendMessage(colorize(prefix + "Sorry, but you didn't add any item!"));
				
			} else if (actItems.contains(args[1].toUpperCase())) {
				
				// Removal uses the same upper-case form as additem, so the argument's case does
				// not matter.
				actItems.remove(args[1].toUpperCase());
				
			} else {
				
				player.sendMessage(colorize(prefix + "Sorry, that item is not on the list!"));
				
			}
			
			
		} else if(args.length == 1 && args[0].equalsIgnoreCase("listitems")) {
			
			if(actItems.isEmpty()) {
				
				player.sendMessage(colorize(prefix + "Sorry, but you didn't add any item!"));
				
			} else {
				
				player.sendMessage(colorize(prefix + "Added Items: " + actItems));
			}
			
		}

		return true;

	}

	// Only players who are not operators reach this point, since the operator branch always
	// returns.
	if(!player.isOp()) {
		player.sendMessage(this.colorize(prefix + "Sorry, but you can't use this command!"));
		return true;
	}
}
	// Reached for console senders and for other command names.
	return false;
}


	/**
	 * Replaces every '&' with the section sign that Minecraft formatting codes use, whatever
	 * follows it: "&a[PowerUps]&7 " becomes "§a[PowerUps]§7 ".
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
