/*
 * Drives the FamousDeath plugin through a TestServer started fresh before each test, with the
 * operator Steve and the ordinary player Alex joined. Tests run script lines through server.run
 * and check the kill messages, the spectator mode and countdown titles after a lethal hit, the
 * respawn commands run at its end, and the config saved at stop.
 */
package me.draretia;

import static standin.TestServer.assertHas;
import static standin.TestServer.assertLacks;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

class FamousDeathTest {
	@TempDir
	File folder;
	TestServer server;

	/**
	 * Alex starts at 20 health (a hit of 5 leaves 15.0), so 25 is lethal.
	 */
	static final String KILL = "hit Steve Alex 25";

	@BeforeEach
	void start() throws Exception {
		server = new TestServer(folder, "FamousDeath");
		server.start();
		server.run("join Steve op", "join Alex");
	}

	/** The countdown's numbers, in the order the titles showed them. */
	static List<String> countdown(String out) {
		List<String> seconds = new ArrayList<>();
		for (String line : out.split("\n")) {
			if (line.startsWith("[Alex] (title \u00a7aRespawning in: / \u00a7c")) {
				// Dropping every non-digit leaves only the seconds, since the fixed prefix holds
				// no digits.
				seconds.add(line.replaceAll("\\D", ""));
			}
		}
		return seconds;
	}

	@Test
	void enableAndDisableKeepTheConfig() throws Exception {
		// Respawn commands and worlds are added from the console, but the time is set as Steve,
		// since from the console refusals shows only a usage reply.
		server.run("fdaddrespawncmd say bye", "fdadddisabledworld nether", "as Steve fdsetrespawntime 2");
		server.stop();
		assertHas(server.configText(), "respawnTime: 2", "killMsg: '&a[FD]&7 You killed &a%killed%'",
				"killedMsg: '&a[FD]&7 You got killed by &a%killer%'", "- 'say bye '", "- nether", "drop-items: false");
		server.start();
		String out = server.run("join Steve op", "join Alex", KILL, "tick 60", "fddelrespawncmd say bye", "fddeldisabledworld nether");
		// With the saved time of 2, the titles read 2 and then 1 within the 60 ticks.
		assertEquals(Arrays.asList("2", "1"), countdown(out));
		assertHas(out, "[Server] runs: say bye", "You successfly removed a command!", "You successfly removed disabled world!");
	}

	@Test
	void addAndDeleteRespawnCommands() throws Exception {
		// %killed% becomes the victim's name, and a deleted command no longer runs.
		String out = server.run("fdaddrespawncmd say %killed% died", "fdaddrespawncmd heal", "fddelrespawncmd heal", KILL, "tick 120");
		assertHas(out, "You successfly added a new command!", "You successfly removed a command!", "[Server] runs: say Alex died");
		assertLacks(out, "runs: heal");
		assertHas(server.run("fddelrespawncmd say %killed% died", KILL, "tick 120"), "You successfly removed a command!");
		assertLacks(server.run(KILL, "tick 120"), "[Server] runs");
	}

	@Test
	void setRespawnTime() throws Exception {
		assertHas(server.run("as Steve fdsetrespawntime 3"), "You successfly set a respawn time to: 3");
		assertEquals(Arrays.asList("3", "2", "1"), countdown(server.run(KILL, "tick 80")));
	}

	@Test
	void addAndDeleteDisabledWorlds() throws Exception {
		// In a world on the disabled list a lethal hit never switches Alex to spectator; after the
		// world is removed, Alex's rejoin restores full health, as joiningInSpectatorMode shows,
		// before the hit of 40.
		String out = server.run("fdadddisabledworld nether", "move Alex 0 64 0 nether", "move Steve 0 64 0 nether", KILL);
		assertHas(out, "You successfly added disabled world!");
		assertLacks(out, "SPECTATOR");
		assertHas(server.run("fddeldisabledworld nether", "join Alex", "hit Steve Alex 40"), "You successfly removed disabled world!",
				"SPECTATOR");
	}

	@Test
	void help() throws Exception {
		assertHas(server.run("as Steve fdhelp"), "FamousDeath Plugin by DevNova", "/fdsetrespawntime <In Seconds>");
	}

	@Test
	void lethalHitByAPlayer() throws Exception {
		server.run("fdaddrespawncmd say %killer% killed %killed%");
		String out = server.run(KILL);
		assertHas(out, "[Alex] (game mode SPECTATOR)", "[Steve] \u00a7a[FD]\u00a77 You killed \u00a7aAlex",
				"[Alex] \u00a7a[FD]\u00a77 You got killed by \u00a7aSteve");
		// The lethal hit shows no health line, unlike the hits in hitsThatChangeOnlyHealth.
		assertLacks(out, "health");
		// The default respawn time is 5 seconds: after 99 ticks the titles have run from 5 to 1
		// and Alex is still a spectator, and the 100th tick brings survival mode, full health and
		// food and the command with both names filled in.
		out = server.run("tick 99");
		assertEquals(Arrays.asList("5", "4", "3", "2", "1"), countdown(out));
		assertLacks(out, "SURVIVAL");
		assertHas(server.run("tick 1"), "[Alex] (game mode SURVIVAL)", "[Alex] (health 20.0)", "[Alex] (food 20)",
				"[Server] runs: say Steve killed Alex");
	}

	@Test
	void dropItems() throws Exception {
		server.stop();
		Files.write(server.config().toPath(), "drop-items: true\n".getBytes("UTF-8"));
		server.start();
		// With drop-items on, Alex's items land in the world in pickup order and all 40 inventory
		// slots end empty; every other entity here is a player.
		server.run("join Steve op", "join Alex", "pickup Alex diamond", "pickup Alex apple", KILL);
		List<String> dropped = new ArrayList<>();
		for (Entity entity : server.entities()) {
			if (entity instanceof Item) {
				dropped.add(((Item) entity).getItemStack().getType().toString());
			} else if ("Alex".equals(((Player) entity).getName())) {
				assertArrayEquals(new ItemStack[40], ((Player) entity).getInventory().getContents());
			}
		}
		assertEquals(Arrays.asList("DIAMOND", "APPLE"), dropped);
	}

	@Test
	void joiningInSpectatorMode() throws Exception {
		server.run(KILL);
		// Joining after a death gives back survival mode, 20 health and 20 food.
		assertHas(server.run("join Alex"), "[Alex] (game mode SURVIVAL)", "[Alex] (health 20.0)", "[Alex] (food 20)");
	}

	@Test
	void usageMessages() throws Exception {
		String[][] cases = { { "fdaddrespawncmd", "Usage: /fdaddrespawncmd <CMD>" }, { "fddelrespawncmd", "Usage: /fddelrespawncmd <CMD>" },
				{ "fdsetrespawntime", "Usage: /fdsetrespawntime" }, { "fdsetrespawntime 1 2", "Usage: /fdsetrespawntime" },
				{ "fdadddisabledworld", "Usage: /fdadddisabledworld <world>" },
				{ "fddeldisabledworld", "Usage: /fddeldisabledworld <world>" } };
		for (String[] usage : cases) {
			assertHas(server.run("as Steve " + usage[0]), usage[1]);
		}
	}

	@Test
	void refusals() throws Exception {
		assertHas(server.run("fddelrespawncmd heal", "fddelrespawncmd say hi"), "Sorry, but we don't have that command on the list!");
		assertHas(server.run("fddeldisabledworld nether", "fddeldisabledworld a b"), "Sorry, but we don't have that world on the list!");
		assertHas(server.run("as Alex fdhelp"), "[Alex] \u00a7c[FD] Sorry, but you don't have permission!");
		assertHas(server.run("fdsetrespawntime 3"), "[Console] /fdsetrespawntime <seconds>");
	}

	@Test
	void hitsThatChangeOnlyHealth() throws Exception {
		String out = server.run("hit Steve Alex 5");
		assertEquals("[Alex] (health 15.0)\n", out);
		// The last number is the damage that counts: with 20 and 10, health falls from 15.0 by 10
		// to 5.0.
		assertEquals("[Alex] (health 5.0)\n", server.run("hit Steve Alex 20 10"));
		// In a disabled world a lethal hit only lowers health to 0.0; console lines, such as the
		// reply to adding the world, are filtered out first.
		assertEquals("[Alex] (health 0.0)\n", server.run("fdadddisabledworld world", "hit Steve Alex 25").replaceAll("(?m)^\\[Console\\].*\n", ""));
	}
}
