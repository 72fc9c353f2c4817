/*
 * Wraps a StandInServer around a test folder, loads target/classes as its plugin, and captures
 * what each batch of console lines prints, for the assert helpers to search.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Entity;

/** The stand-in server in a folder of the test's, with the testing module's build output as its plugin. */
public class TestServer {
	private final File folder;
	private final String plugin;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private StandInServer server;

	public TestServer(File folder, String plugin) {
		this.folder = folder;
		this.plugin = plugin;
	}

	public void start() throws Exception {
		server = new StandInServer(folder, new PrintStream(printed, true, "UTF-8"));
		server.load(new File("target/classes"));
	}

	public void stop() {
		server.stop();
	}

	/** Runs console lines and gives what they printed. */
	public String run(String... lines) throws Exception {
		printed.reset();
		for (String line : lines) {
			server.line(line);
		}
		return printed.toString("UTF-8");
	}

	public File config() {
		return new File(folder, "plugins/" + plugin + "/config.yml");
	}

	public String configText() throws Exception {
		return new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8);
	}

	public static void assertHas(String out, String... texts) {
		for (String text : texts) {
			assertTrue(out.contains(text), "no «" + text + "» in:\n" + out);
		}
	}

	public static void assertLacks(String out, String... texts) {
		for (String text : texts) {
			assertFalse(out.contains(text), "«" + text + "» in:\n" + out);
		}
	}

	public List<Entity> entities() {
		return server.world("world").getEntities();
	}
}
