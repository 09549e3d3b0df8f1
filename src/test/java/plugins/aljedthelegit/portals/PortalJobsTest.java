/*
 * Plays each plug-in job end to end: a test may prepare files in a temporary server folder, passes
 * script lines and Step callbacks to StandInServer through serve, then checks the printed output
 * and the files under plugins/Portal. serve chains the script into one SequenceInputStream, so
 * Steps run in script order as the server's reading reaches them. Before each test the HTTP proxy
 * properties point at an idle loopback port; only the feed tests point them at a running StubFeed,
 * and every test clears them afterwards.
 */
package plugins.aljedthelegit.portals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;

import org.bukkit.Sound;
import org.bukkit.StandInServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import feed.StubFeed;

/**
 * Each job of the plug-in, played through the stand-in server in a fresh server folder.
 */
public class PortalJobsTest {

	/** Run when the server has read every line before it. */
	interface Step {
		void run() throws IOException;
	}

	// A portal "gate" between corners given high first, its destination facing yaw 90, pitch 45.
	private static final String GATE = String.join("\n", "join alice portal.create portal.setdest portal.redefine", "hold alice 280",
			"click alice left 2 66 3", "click alice right 0 64 1", "alice /portal create Gate", "move alice 20 64 20 90 45", "alice /portal setdest gate");
	/**
	 * What a trip through gate prints: the sound at volume 1 and pitch 1, then the position line
	 * with GATE's destination and facing.
	 */
	private static final String TRAVELLED = "[alice] hears ENDERMAN_TELEPORT 1 1\n[alice] at 20 64 20 yaw 90 pitch 45\n";
	/**
	 * Relative to the working folder, so the tests expect the project root; text reads it as a
	 * path because it has a slash.
	 */
	private static final String DEFAULTS = "src/main/resources/settings.properties";

	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	@Before
	public void pointFeedAtNothing() throws IOException {
		// Port 0 lets the system pick a free port; the socket closes at once, so proxied HTTP
		// reads find no listener unless a test repoints the proxy.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			pointFeedAt(free.getLocalPort());
		}
	}

	@After
	public void restoreNetworking() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void pointFeedAt(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Plays lines and steps in the stand-in server until the end; returns what it printed. */
	private String serve(Object... script) throws Exception {
		Iterator<Object> parts = Arrays.asList(script).iterator();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			// SequenceInputStream asks for the next part only when the current one is used up, but
			// its constructor already fetches the first part, so a Step placed first runs before
			// the plug-in is enabled.
			StandInServer.run(server.getRoot(), new SequenceInputStream(new Enumeration<InputStream>() {
				public boolean hasMoreElements() {
					return parts.hasNext();
				}

				public InputStream nextElement() {
					Object part = parts.next();
					if (part instanceof Step) {
						try {
							((Step) part).run();
						} catch (IOException e) {
							// An Enumeration can't throw a checked exception; the wrapped one
							// escapes from the server's read, so the run stops without onDisable.
							throw new UncheckedIOException(e);
						}
						// A Step adds no input, so the server sees no line for it.
						part = "";
					} else {
						// Each string ends with a newline, so a multi-line string such as GATE
						// becomes several server lines.
						part = part + "\n";
					}
					return new ByteArrayInputStream(part.toString().getBytes(StandardCharsets.UTF_8));
				}
			}));
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	private Path data(String name) {
		return server.getRoot().toPath().resolve("plugins/Portal/" + name);
	}

	private String text(String path) throws IOException {
		return new String(Files.readAllBytes(path.contains("/") ? Paths.get(path) : data(path)), StandardCharsets.UTF_8);
	}

	/** Writes settings.properties as the default with one change. */
	private void settings(String from, String to) throws IOException {
		data("").toFile().mkdirs();
		Files.write(data("settings.properties"), text(DEFAULTS).replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	private static void has(String out, String text) {
		assertTrue(out, out.contains(text));
	}

	private static int count(String out, String text) {
		// Limit -1 keeps trailing empty parts, so a match at the end counts: "a-b-" split on "-"
		// gives three parts, two matches; quote makes [ literal.
		return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}

	@Test
	public void startWritesTheDataFilesAndMovesOutdatedSettingsAside() throws Exception {
		// An empty script gives the server end of input at once, so this only starts and stops the
		// plug-in.
		serve();
		assertEquals(text(DEFAULTS), text("settings.properties"));
		assertTrue(Files.exists(data("portals.yml")));
		for (Sound sound : Sound.values())
			has(text("listOfSounds.yml"), "- " + sound + "\n");
		for (int n = 0; n < 2; n++) {
			settings("Settings-Version: 2", "Settings-Version: 1");
			serve();
			has(text("settings.properties.outdated#" + n), "Settings-Version: 1");
			assertEquals(text(DEFAULTS), text("settings.properties"));
		}
	}

	@Test
	public void stopSavesPortalsAndStartLoadsThem() throws Exception {
		// A portal in a world that is not loaded must not keep the others from being saved.
		data("").toFile().mkdirs();
		Files.write(data("portals.yml"), "portals:\n  far:\n    loc1: {X: 0, Y: 64, Z: 5, World: nether}\n".getBytes(StandardCharsets.UTF_8));
		serve(GATE);
		// A second serve is a new StandInServer, so alice joins again; 1 65 2 lies inside gate's
		// box.
		String out = serve("join alice", "console /portal list", "move alice 1 65 2");
		has(out, "Portals: §ffar§b, §fgate§b, §f\n");
		has(text("portals.yml"), "World: nether");
		has(out, TRAVELLED);
	}

	@Test
	public void portalCommandGivesVersionHelpOrError() throws Exception {
		String out = serve("console /portal", "console /portal help", "console /portal fly");
		has(out, "[console] §b§lPortal - PortalDev §9Version: 1.0\n");
		has(out, "[console] §1/Portal Create <PortalName> §9- Create a new portal.\n");
		has(out, "[console] §cError: §cInvalid sub-command, type /portal help for help.\n");
	}

	@Test
	public void wandSetsCornersOnlyForPermittedHolders() throws Exception {
		// bob lacks portal.create and alice's first right click holds item 1, so neither prints;
		// only alice's two wand clicks set positions and are cancelled.
		String out = serve("join alice portal.create", "join bob", "hold bob 280", "click bob left 0 64 0", "click alice left 0 64 0", "hold alice 1",
				"click alice right 0 64 0", "hold alice 280", "click alice left 0 64 0", "click alice right 1 64 1");
		assertEquals("[alice] §7[§bPortal§7]: §bPosition 1 set.\n[alice] click cancelled\n[alice] §7[§bPortal§7]: §bPosition 2 set.\n[alice] click cancelled\n", out);
	}

	@Test
	public void createMakesAPortalOrSaysWhyNot() throws Exception {
		// GATE clashes with the existing Gate, so names are compared ignoring case and listed
		// lowercased; console is refused though it has every permission.
		String out = serve("join alice portal.create", "alice /portal create gate", "hold alice 280", "click alice left 0 64 0", "click alice right 0 64 0",
				"alice /portal create", "alice /portal create Gate", "alice /portal create GATE", "join bob", "bob /portal create x", "console /portal create x",
				"console /portal list");
		has(out, "[alice] §4Error: §cPositions has not been set.\n[alice] §4Tip: §cThe wand is a 280§c.\n");
		has(out, "[alice] §4Error: §cUsage: /portal create <portalname>.\n");
		has(out, "[alice] §7[§bPortal§7]: §bYou succesfully created a new portal called §fGate§b.\n");
		has(out, "[alice] §4Error: §cThat portal already exists.\n");
		has(out, "[bob] §4Error: §cYou are not permitted to use this command.\n");
		has(out, "[console] Error: Command could not be handled; invalid sender.\n");
		has(out, "Portals: §fgate§b, §f\n");
	}

	@Test
	public void setdestMakesWhereThePlayerStandsTheDestination() throws Exception {
		// arch doesn't exist, and 0 64 1 is a corner block of gate, so that move travels.
		String out = serve(GATE, "alice /portal setdest arch", "move alice 0 64 1");
		has(out, "[alice] §7[§bPortal§7]: §bYou successfully set the destination of the portal §fgate§b.\n");
		has(out, "[alice] §4Error: §cThat portal doesn't exist.\n");
		has(out, TRAVELLED);
	}

	@Test
	public void listNamesEveryPortal() throws Exception {
		String out = serve(GATE, "alice /portal create Arch", "console /portal list");
		assertTrue(out, out.contains("Portals: §fgate§b, §farch§b, §f\n") || out.contains("Portals: §farch§b, §fgate§b, §f\n"));
	}

	@Test
	public void deleteRemovesThePortalFromMemoryAndFile() throws Exception {
		serve(GATE, "alice /portal create Arch");
		String[] file = new String[2];
		// The Steps copy the file between deletes while the server runs; the array lets the
		// lambdas store results.
		String out = serve("console /portal delete Gate", (Step) () -> file[0] = text("portals.yml"), "console /portal delete arch",
				(Step) () -> file[1] = text("portals.yml"), "console /portal list");
		has(out, "[console] §7[§bPortal§7]: §bYou successfully deleted the portal §fgate§b.\n");
		assertTrue(file[0], file[0].contains("arch:") && !file[0].contains("gate:"));
		assertFalse(file[1], file[1].contains("portals"));
		has(out, "Portals: §f\n");
	}

	@Test
	public void redefineMovesThePortalsBlocks() throws Exception {
		// After redefining, 1 65 2 in the old box no longer travels and keeps alice's facing from
		// her last trip, while 10 65 10 travels.
		String out = serve(GATE, "click alice left 10 64 10", "click alice right 10 65 10", "alice /portal redefine gate", "move alice 1 65 2",
				"move alice 10 65 10");
		has(out, "[alice] §7[§bPortal§7]: §bYou successfully redefine the portal §fgate§b.\n");
		has(out, "[alice] at 1 65 2 yaw 90 pitch 45\n" + TRAVELLED);
	}

	@Test
	public void reloadReadsSettingsAndPortalsAgain() throws Exception {
		// The Step rewrites both files mid-run, so bob, lacking portal.use.gate, is refused at 0
		// 64 1 only if reload reread settings.
		String out = serve(GATE, "join bob", (Step) () -> {
			settings("Use-Permissions: false", "Use-Permissions: true");
			Files.write(data("portals.yml"), "portals:\n  extra:\n    dest:\n      X: 1\n".getBytes(StandardCharsets.UTF_8));
		}, "console /portal reload", "move bob 0 64 1");
		has(out, "[bob] §4Error: §cYou are not permitted to use that portal.\n");
		has(text("portals.yml"), "extra:");
	}

	@Test
	public void travelMovesPlayersOnThePortalsBlocksOnly() throws Exception {
		// Trace: 0 64 1 is inside and travels; 3 64 1 is past x 2 and stays; 2.5 66.9 3.5 floors
		// to 2 66 3 and travels, two trips.
		String out = serve(GATE, "move alice 0 64 1", "move alice 3 64 1", "move alice 2.5 66.9 3.5", "click alice left 10 64 10",
				"click alice right 10 64 10", "alice /portal create empty", "move alice 10 64 10");
		assertEquals(out, 2, count(out, TRAVELLED));
		has(out, "[alice] at 3 64 1 yaw 90 pitch 45\n");
		has(out, "[alice] §4Error: §cThat portal doesn't have a destination.\n");
	}

	@Test
	public void usePermissionsKeepOthersOutAndThrowThem() throws Exception {
		settings("Use-Permissions: false", "Use-Permissions: true");
		String out = serve(GATE, "join bob", "move bob 1 65 2", "move bob 1 65 2", "tick 20", "tick 20", "move bob 1 65 2", "block 1 66 2 STONE",
				"move bob 1 65 2 90 0", "join carol portal.use.gate", "move carol 1 65 2");
		String denied = "[bob] §4Error: §cYou are not permitted to use that portal.\n", up = "[bob] velocity 0 1.5 0\n", stay = "[bob] at 1 65 2 yaw 0 pitch 0\n";
		// bob first faces yaw 0, which getDirection turns into 0 0 1, so velocity 0 0 -1 pushes
		// him backward; at yaw 90 the facing is -1 0 0 and the push 1 0 0. With stone at 1 66 2
		// above him the upward throw gives way to that push.
		has(out, up + denied + stay + up + stay + "[bob] velocity 0 0 -1\n[bob] velocity 0 0 -1\n" + up + denied + stay + "[bob] velocity 1 0 0\n");
		has(out, "[carol] at 20 64 20 yaw 90 pitch 45\n");
	}

	@Test
	public void joinShowsTheBannerWhenTheFeedNamesAnotherVersion() throws Exception {
		HttpServer feed = StubFeed.start(0, Files.readAllBytes(Paths.get("stubs/feed/files.rss")));
		try {
			pointFeedAt(feed.getAddress().getPort());
			String out = serve("join alice portal.update", "join bob");
			has(out, "[INFO] There is a new update available for lPortals!\n");
			has(out, "[alice] §1There is a new update available for lPortals!\n");
			assertEquals(out, 5, count(out, "[alice]"));
			assertFalse(out, out.contains("[bob]"));
		} finally {
			feed.stop(0);
		}
	}

	@Test
	public void noBannerForTheRunningVersionOrWithoutAFeed() throws Exception {
		assertEquals("", serve("join alice portal.update"));
		// The title's last word v1.0 loses its leading v, and the test expects 1.0 to match the
		// running version, so no banner.
		HttpServer feed = StubFeed.start(0, "<rss><channel><item><title>Portal v1.0</title></item></channel></rss>".getBytes(StandardCharsets.UTF_8));
		try {
			pointFeedAt(feed.getAddress().getPort());
			assertEquals("", serve("join alice portal.update"));
		} finally {
			feed.stop(0);
		}
	}

	@Test
	public void settingsFollowTheFile() throws Exception {
		// Sounds are turned off mid-run and tick 20 is expected to apply it; deleting the file and
		// ticking again should write the defaults back.
		String out = serve(GATE, (Step) () -> settings("Enable-Sounds: true", "Enable-Sounds: false"), "tick 20", "move alice 0 64 1",
				(Step) () -> Files.delete(data("settings.properties")), "tick 20");
		assertFalse(out, out.contains("hears"));
		// Two lines: GATE's own move to 20 64 20 and the one silent trip.
		assertEquals(out, 2, count(out, "[alice] at 20 64 20 yaw 90 pitch 45\n"));
		assertEquals(text(DEFAULTS), text("settings.properties"));
	}
}
