/*
 * Drives the PowerUps plugin's /pu commands through a TestServer started in a fresh temporary
 * folder before each test, with the operator Steve joined. Each test feeds script lines to
 * server.run and checks the returned text, the ender crystals in the world, or the config saved at
 * stop. Moving onto a powerup's crystal picks it up, runs the added commands and starts the
 * cooldown before a new one spawns; tests that need such a pickup call enable first.
 */
package me.draretia;

import static standin.TestServer.assertHas;
import static standin.TestServer.assertLacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

class PowerUpsTest {
	@TempDir
	File folder;
	TestServer server;

	static final String SETUP_CREATE = "as Steve pu create Alpha true";

	@BeforeEach
	void start() throws Exception {
		server = new TestServer(folder, "PowerUps");
		server.start();
		server.run("join Steve op");
	}

	List<String> crystals() {
		List<String> names = new ArrayList<>();
		for (Entity entity : server.entities()) {
			if (entity instanceof EnderCrystal) {
				names.add(entity.getCustomName() + " " + entity.getLocation());
			}
		}
		return names;
	}

	/**
	 * refusals shows toggle answering with an error while nothing is set up, so the powerup and
	 * the command come first; cooldown 40 brings a new powerup 40 ticks after a pickup.
	 */
	void enable(String command) throws Exception {
		server.run(SETUP_CREATE, "as Steve pu cooldown 40", "as Steve pu addcmd " + command, "as Steve pu toggle");
	}

	@Test
	void enableAndDisableKeepTheConfig() throws Exception {
		enable("heal");
		server.run("as Steve pu additem diamond");
		server.stop();
		// The cooldown is saved as the quoted text '40' while toggle is a boolean, and the prefix
		// keeps its & codes, which chat shows as § codes.
		assertHas(server.configText(), "strike: true", "prefix: '&a[PowerUps]&7 '", "cooldown: '40'", "- heal", "- Alpha",
				"toggle: true", "useItems: false", "- DIAMOND");

		server.start();
		// A new start has an empty world: crystal alpha stands for Alpha, which is matched ignoring case.
		String out = server.run("join Steve op", "as Steve pu list", "as Steve pu listcmds", "as Steve pu listitems",
				"as Steve pu create alpha true", "move Steve 0 64 0");
		assertHas(out, "PowerUps: [Alpha]", "Added Commands: [heal]", "Added Items: [DIAMOND]");
		// Creating the crystal and stepping onto it in the same run gives no pickup; after 20
		// ticks the same move does.
		assertLacks(out, "picked up");
		assertHas(server.run("tick 20", "move Steve 0 64 0"), "You've picked up a POWERUP!", "[Server] runs: heal");
	}

	@Test
	void help() throws Exception {
		assertHas(server.run("as Steve pu help"), "PowerUp Plugin By ExampleDev", "/pu create <PowerUp Name>",
				"/pu listitems - Shows you a list of added items!");
	}

	@Test
	void create() throws Exception {
		assertHas(server.run(SETUP_CREATE, "move Steve 5 64 0", "as Steve pu create Beta false"),
				"You've created a new PowerUp called: Alpha", "You've created a new PowerUp called: Beta");
		// Created after moving to 5 64 0, Beta sits at 5.0 65.0 0.0, so a crystal goes one block
		// above the player who made it.
		assertEquals(Arrays.asList("Alpha 0.0 65.0 0.0", "Beta 5.0 65.0 0.0"), crystals());
	}

	@Test
	void remove() throws Exception {
		String out = server.run(SETUP_CREATE, "move Steve 3 64 0", "as Steve pu create Beta true", "as Steve pu remove alpha",
				"as Steve pu list");
		// The reply echoes the name as typed, though it matched Alpha ignoring case; Steve stood 3
		// blocks from Alpha, close enough, while refusals shows that 11 blocks is too far.
		assertHas(out, "You've removed a PowerUp called: alpha", "PowerUps: [Beta]");
		assertLacks(out, "Sorry");
		assertEquals(Arrays.asList("Beta 3.0 65.0 0.0"), crystals());
	}

	@Test
	void cooldown() throws Exception {
		assertHas(server.run("as Steve pu cooldown 100"), "You've set a cooldown time to: 100");
		server.stop();
		assertHas(server.configText(), "cooldown: '100'");
	}

	@Test
	void addListAndRemoveCommands() throws Exception {
		String out = server.run("as Steve pu addcmd heal", "as Steve pu addcmd give %player% diamond 1", "as Steve pu listcmds");
		// A one-word command is stored as typed, but a longer one gains a trailing space, as in
		// "give %player% diamond 1 "; the assertLacks confirms that no & code reaches the chat
		// untranslated.
		assertHas(out, "\u00a7a[PowerUps]\u00a77 You've added a new cmd!", "Added Commands: [heal, give %player% diamond 1 ]");
		assertLacks(out, "&a");
		out = server.run("as Steve pu removecmd heal", "as Steve pu removecmd give %player% diamond 1", "as Steve pu listcmds");
		assertHas(out, "You've removed a cmd!", "Sorry, but you didn't add any command!");
	}

	@Test
	void list() throws Exception {
		assertHas(server.run("as Steve pu list"), "Sorry, but you didn't create any powerup!");
		assertHas(server.run(SETUP_CREATE, "as Steve pu create Beta true", "as Steve pu list"), "PowerUps: [Alpha, Beta]");
	}

	@Test
	void toggleOnAndOff() throws Exception {
		enable("heal");
		// Toggling again switches the enabled plugin off, and even after 100 ticks, well past the
		// 40-tick cooldown, the crystal gives nothing until it is toggled back on.
		String out = server.run("as Steve pu toggle", "move Steve 0 64 0", "tick 100", "move Steve 0 64 0");
		assertHas(out, "PowerUps are disabled!");
		assertLacks(out, "picked up", "[Server] runs");
		assertHas(server.run("as Steve pu toggle", "move Steve 0 64 0"), "PowerUps are enabled!", "You've picked up a POWERUP!");
	}

	@Test
	void addListAndRemoveItems() throws Exception {
		String out = server.run("as Steve pu additem diamond", "as Steve pu additem Apple", "as Steve pu listitems");
		// Item names are stored as upper-case material names, and removeitem matches them ignoring
		// case, as "Diamond" and "apple" show.
		assertHas(out, "You added a new item!", "Added Items: [DIAMOND, APPLE]");
		out = server.run("as Steve pu removeitem Diamond", "as Steve pu removeitem apple", "as Steve pu listitems");
		assertHas(out, "Sorry, but you didn't add any item!");
	}

	@Test
	void walkingIntoTheActiveCrystal() throws Exception {
		enable("give %player% diamond 1");
		String out = server.run("move Steve 0 64 0");
		// %player% is replaced by the name of the player who picked it up, and the pickup plays
		// the EXPLOSION_HUGE effect.
		assertHas(out, "You've picked up a POWERUP!", "[Server] runs: give Steve diamond 1", "effect EXPLOSION_HUGE");
		// Steve, still beside the spot at 1 64 1, triggers nothing for 39 ticks; the 40th tick
		// spawns the new powerup with a lightning strike.
		out = server.run("move Steve 1 64 1", "tick 39");
		assertLacks(out, "picked up", "[Server] runs", "NEW POWERUP");
		assertHas(server.run("tick 1"), "NEW POWERUP HAS BEEN SPAWNED!", "lightning strikes at");
	}

	@Test
	void pickingUpAListedItem() throws Exception {
		server.stop();
		// Overwrites the config while the server is stopped, so the next start reads useItems:
		// true and picking up a listed item can count as a powerup.
		Files.write(server.config().toPath(), "useItems: true\n".getBytes("UTF-8"));
		server.start();
		String out = server.run("join Steve op", "as Steve pu addcmd give %player% emerald 1", "as Steve pu additem diamond",
				"pickup Steve stone", "pickup Steve diamond");
		assertHas(out, "You've picked up an ITEM POWERUP!", "[Server] runs: give Steve emerald 1");
		// Splitting on the phrase gives one more piece than there are matches, so 2 pieces mean a
		// single item pickup: the stone, not on the list, gave none.
		assertEquals(1, out.split("ITEM POWERUP").length - 1);
	}

	@Test
	void usageMessages() throws Exception {
		// Each pair holds the arguments after "pu" and a fragment of the expected reply; no
		// arguments bring the help, and too few or too many arguments bring a line naming the
		// command.
		String[][] cases = { { "", "[Steve] /pu help" }, { "create Alpha", "Usage: /pu create" }, { "create Alpha true 1", "7 /pu create" },
				{ "remove", "Usage: /pu remove" }, { "remove a b", "Usage: /pu remove" }, { "cooldown", "Usage: /pu cooldown" },
				{ "cooldown 1 2 3", "Usage: /pu cooldown" }, { "addcmd", "Usage: /pu addcmd" }, { "removecmd", "Usage: /pu removecmd" },
				{ "additem", "Usage: /pu additem" }, { "additem a b c", "Usage: /pu additem" }, { "removeitem", "Usage: /pu removeitem" },
				{ "removeitem a b c", "Usage: /pu removeitem" } };
		for (String[] usage : cases) {
			assertHas(server.run("as Steve pu " + usage[0]), usage[1]);
		}
	}

	@Test
	void refusals() throws Exception {
		assertHas(server.run("as Steve pu toggle"), "Oops there's something wrong");
		assertHas(server.run("as Steve pu toggle", SETUP_CREATE, "as Steve pu addcmd heal", "as Steve pu toggle"),
				"Oops there's something wrong");
		assertHas(server.run(SETUP_CREATE), "There's already a PowerUp with that name!");
		assertEquals(1, crystals().size());
		assertHas(server.run("move Steve 11 64 0", "as Steve pu remove Alpha"),
				"Sorry, but there's no a powerup with that name that's close to you!");
		assertEquals(1, crystals().size());
		assertHas(server.run("as Steve pu removecmd kill", "as Steve pu removecmd kill me"), "Sorry, but i can't find that command!");
		assertHas(server.run("as Steve pu removeitem stone"), "Sorry, but you didn't add any item!");
		assertHas(server.run("as Steve pu additem apple", "as Steve pu removeitem stone"), "Sorry, that item is not on the list!");
	}

	@Test
	void onlyOperatorPlayers() throws Exception {
		// Only operators may use /pu, even its help, while the console gets the help on its own
		// line.
		assertHas(server.run("join Alex", "as Alex pu help"), "[Alex] \u00a7a[PowerUps]\u00a77 Sorry, but you can't use this command!");
		assertHas(server.run("pu help"), "[Console] /pu help");
	}
}
