/*
 * Exercises the parkour plug-in end to end through StandInServer. Each test writes a config.yml
 * with given, replays scripted action lines through play, and then asserts on the captured
 * transcript or on the YAML that saved reads back. Every play call builds a new StandInServer
 * whose run enables the plug-in, plays the lines and disables it, so a test that calls play twice
 * checks what the first call left in config.yml. emptyDataFolder deletes that file before each
 * test, and several tests call given again midway to start a second scenario. Transcript lines
 * have the form [name] text, as StandInServer.print writes them.
 */
package parkour.spigot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/** Each test plays lines on the stand-in server, which loads the plug-in from its plugin.yml. */
public class ParkourTest {
	/**
	 * Relative to the working directory: JavaPlugin's data folder is plugins/ plus plugin.yml's
	 * name, and this is the file the tests write and read back. All tests share this one file, so
	 * they cannot run in parallel.
	 */
	static final File CONFIG = new File("plugins/Parkour/config.yml");
	/**
	 * Course hill with spawn, start and finish set; spawn has fractional coordinates plus yaw and
	 * pitch, start and finish whole block coordinates. Tests append four-space-indented keys to
	 * extend hill, or two-space ones to add courses after it.
	 */
	static final String READY = "courses:\n  hill:\n"
			+ "    spawn: {world: world, x: 10.5, y: 64.0, z: 20.5, yaw: 90.0, pitch: 10.0}\n"
			+ "    start: {world: world, x: 12, y: 64, z: 20}\n"
			+ "    finish: {world: world, x: 30, y: 70, z: 20}\n";
	/**
	 * One complete run for ann: join, open the menu, click slot 0 (hill, listed first), step to
	 * 12.5 64 20.5, which floors to the start block 12 64 20, then to 30.5 70.9 20.5, which floors
	 * to the finish block 30 70 20.
	 */
	static final String[] RUN = { "join ann", "ann /prkr", "click ann 0", "move ann world 12.5 64 20.5",
			"move ann world 30.5 70.9 20.5" };

	/**
	 * Runs before every test so each starts without config.yml; delete just returns false when the
	 * file is absent, and a missing file loads as an empty configuration.
	 */
	@Before
	public void emptyDataFolder() {
		CONFIG.delete();
	}

	/** Writes config.yml into the data folder before the plug-in is enabled. */
	static void given(String yaml) throws Exception {
		// The folder may not exist yet on a first run, and Files.write would then fail with
		// NoSuchFileException.
		CONFIG.getParentFile().mkdirs();
		Files.write(CONFIG.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
	}

	/** Plays the lines from enable to disable and returns all that was printed. */
	static String play(String... lines) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			// The lines are joined with \n; run stops at a "stop" line or at end of input and
			// disables the plug-in either way, so lines after "stop" are never played.
			new StandInServer().run(new BufferedReader(new StringReader(String.join("\n", lines))));
		} finally {
			// Restored in finally so an exception from run cannot leave System.out captured for
			// later tests.
			System.setOut(console);
		}
		// Turns platform line separators into \n so the expected texts also hold on Windows.
		return printed.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}

	static YamlConfiguration saved() {
		return YamlConfiguration.loadConfiguration(CONFIG);
	}

	/**
	 * Joins world, x, y, z, yaw and pitch of a stored location; absent keys show as "null", so a
	 * block position saved without angles reads like "nether 10 65 -4 null null".
	 */
	static String place(YamlConfiguration config, String path) {
		String place = "";
		for (String key : new String[] { "world", "x", "y", "z", "yaw", "pitch" }) {
			place += " " + config.getString("courses.hill." + path + "." + key);
		}
		return place.trim();
	}

	@Test
	public void stopSavesCoursesAndLeaderboardsForTheNextStart() throws Exception {
		// The first run creates course new and ends with stop; the second run must still know both
		// courses, so they have to reach the file on disable. 65000 ms is 65 s, shown as 1min :
		// 5sec.
		given(READY + "    leaderboard: {'1': {id: bob, time: 65000}}\n");
		play("join admin op", "admin /prkr create new", "stop");
		String out = play("join admin op", "admin /prkr create hill", "admin /prkr records hill",
				"admin /prkr records new");
		assertTrue(out.contains("[admin] A course with the same name already exists"));
		assertTrue(out.contains("[admin] 1. bob - 1min : 5sec"));
		assertTrue(out.contains("[admin] hill\n[admin] new\n"));

		// For an unreadable file, YamlConfiguration prints the parse error and leaves the
		// configuration empty; the assertion requires the run to leave the file's bytes as they
		// were rather than overwrite them with the new course.
		given("courses: [unclosed\n");
		play("join admin op", "admin /prkr create new", "stop");
		assertEquals("courses: [unclosed\n", new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void createAddsACourseOnce() throws Exception {
		String out = play("join admin op", "admin /prkr create hill", "admin /prkr create hill",
				"admin /prkr create");
		assertTrue(out.contains("[admin] Course hill succesfully set."));
		assertTrue(out.contains("[admin] A course with the same name already exists"));
		assertTrue(out.contains("[admin] Incorrect usage of command.\n[admin] Please use /prkr create <name>"));
		// A freshly created course is stored as an empty string, the same form the next test
		// writes by hand.
		assertEquals("", saved().getString("courses.hill"));
	}

	@Test
	public void setCommandsStoreWhereTheAdminStands() throws Exception {
		given("courses:\n  hill: ''\n");
		// The first move has eight words, so yaw 90 and pitch 15 are taken from it, and the later
		// move keeps them. Spawn and finish teleport are expected with exact position and angles,
		// start and finish as block coordinates without angles: -3.75 floors to -4, 1.9 to 1 and
		// -0.5 to -1.
		String out = play("join admin op", "move admin nether 10.5 65.25 -3.75 90 15", "admin /prkr setspawn hill",
				"admin /prkr setstart hill", "admin /prkr setfinishtele hill", "move admin world 1.9 70 -0.5",
				"admin /prkr setfinish hill", "admin /prkr setspawn nope", "admin /prkr setspawn");
		YamlConfiguration config = saved();
		assertEquals("nether 10.5 65.25 -3.75 90.0 15.0", place(config, "spawn"));
		assertEquals("nether 10 65 -4 null null", place(config, "start"));
		assertEquals("world 1 70 -1 null null", place(config, "finish"));
		assertEquals("nether 10.5 65.25 -3.75 90.0 15.0", place(config, "finishtele"));
		assertTrue(out.contains("[admin] That course does not exist!"));
		assertTrue(out.contains("[admin] Please use /prkr setspawn <name>"));
	}

	@Test
	public void clearscoreboardLeavesNoLeaderboard() throws Exception {
		given(READY + "    leaderboard: {'1': {id: bob, time: 65000}}\n");
		String out = play("join admin op", "admin /prkr clearscoreboard hill", "admin /prkr records hill");
		assertTrue(out.contains("[admin] Leaderboard for hill has been cleared."));
		assertTrue(out.contains("[admin] A leaderboard for this course does not exist."));
	}

	@Test
	public void adminCommandsFromOthersChangeNothing() throws Exception {
		given(READY + "    leaderboard: {'1': {id: bob, time: 65000}}\n");
		// Compared as re-serialised YAML rather than raw bytes, so rewriting the same data in
		// another layout still passes.
		String before = saved().saveToString();
		// bob joins without op, so StandInPlayer.hasPermission answers false for him; the move
		// gives him a position for the set commands.
		play("join bob", "move bob world 1 1 1", "bob /prkr create new", "bob /prkr setspawn hill",
				"bob /prkr setstart hill", "bob /prkr setfinish hill", "bob /prkr setfinishtele hill",
				"bob /prkr clearscoreboard hill");
		assertEquals(before, saved().saveToString());
	}

	@Test
	public void menuShowsEachCourseAndWhatItLacks() throws Exception {
		// bare has nothing set, a only a start, b a spawn and a finish. Slots follow the order of
		// courses in the file; an emerald block marks a complete course, and a redstone block
		// lists what is missing in the order start, spawn, finish.
		given(READY + "  bare: ''\n  a:\n    start: {x: 1}\n  b:\n    spawn: {x: 1}\n    finish: {x: 1}\n");
		assertTrue(play("join ann", "ann /prkr").contains("[ann] opened inventory \"Current parkour courses:\" (45 slots)\n"
				+ "[ann]   slot 0: EMERALD_BLOCK \"hill\" lore []\n"
				+ "[ann]   slot 1: REDSTONE_BLOCK \"bare\" lore [Start has not been set, Spawn has not been set, Finish has not been set]\n"
				+ "[ann]   slot 2: REDSTONE_BLOCK \"a\" lore [Spawn has not been set, Finish has not been set]\n"
				+ "[ann]   slot 3: REDSTONE_BLOCK \"b\" lore [Start has not been set]\n"));
	}

	@Test
	public void clickingACoursePicksItAndTeleportsToItsSpawn() throws Exception {
		given(READY);
		// Slot 9 is empty with one course on the menu; clicking it must leave the menu open.
		assertFalse(play("join ann", "ann /prkr", "click ann 9").contains("closed inventory"));
		String out = play("join ann", "ann /prkr", "click ann 0", "ann /prkr time");
		// Picking closes the menu, teleports to hill's spawn with its angles and cancels the
		// click, which StandInServer reports after the handlers ran; the later time command shows
		// that picking alone starts no timer.
		assertTrue(out.contains("[ann] closed inventory\n[ann] teleported to world 10.5 64.0 20.5 yaw 90.0 pitch 10.0\n"
				+ "[ann] click cancelled\n"));
		assertTrue(out.contains("[ann] You are currently not in a course!"));

		given(READY + "  bare: ''\n");
		out = play("join ann", "ann /prkr", "click ann 1", "move ann world 1 1 1");
		// bare has no spawn, so the click must not teleport, and no stack trace may appear, since
		// StandInServer prints caught exceptions to the same captured output.
		assertFalse(out.contains("teleported") || out.contains("Exception"));
	}

	@Test
	public void theStartBlockStartsTheTimer() throws Exception {
		given(READY);
		// 12.5 64 21.5 floors to z 21, one block off the start at 12 64 20, so nothing starts;
		// 12.5 64.9 20.5 floors to 12 64 20 and starts the run, and the time asked at once reads
		// 0min : 0sec.
		String out = play("join ann", "ann /prkr", "click ann 0", "move ann world 12.5 64 21.5", "ann /prkr time",
				"move ann world 12.5 64.9 20.5", "ann /prkr time");
		assertTrue(out.contains("[ann] You are currently not in a course!\n[ann] You have started parkour course: hill\n"
				+ "command called\n[ann] 0min : 0sec\n"));
	}

	@Test
	public void theFinishBlockRecordsTheTimeAndEndsTheRun() throws Exception {
		given(READY + "    finishtele: {world: world, x: 0.5, y: 80.0, z: 0.5, yaw: 180.0, pitch: 0.0}\n");
		// RUN[4] is played twice, and the indexOf check requires that the second step onto the
		// finish block does not complete the course again.
		String out = play(RUN[0], RUN[1], RUN[2], RUN[3], RUN[4], RUN[4]);
		assertTrue(out.contains("[ann] You completed course hill in 0min : 0sec\n"));
		assertTrue(out.contains("[ann] You finished position 1\n"));
		assertTrue(out.contains("[ann] teleported to world 0.5 80.0 0.5 yaw 180.0 pitch 0.0\n"));
		assertEquals(out.indexOf("You completed"), out.lastIndexOf("You completed"));
		assertEquals("ann", saved().getString("courses.hill.leaderboard.1.id"));
	}

	/**
	 * The ids at ranks 1 to 3 of hill's leaderboard, "null" for an empty rank.
	 */
	static String ranks() {
		YamlConfiguration config = saved();
		String ranks = "";
		for (int i = 1; i <= 3; i++) {
			ranks += " " + config.getString("courses.hill.leaderboard." + i + ".id");
		}
		return ranks.trim();
	}

	@Test
	public void aFinishTakesTheFirstFreeOrSlowerRankAboveTheRunnersOwn() throws Exception {
		// Nothing is faster than zoe's 0, so ann's run is expected at rank 2.
		given(READY + "    leaderboard: {'1': {id: zoe, time: 0}}\n");
		assertTrue(play(RUN).contains("[ann] You finished position 2\n"));
		assertEquals("zoe ann null", ranks());

		// ann sits at rank 3 with 700000 ms; her faster run takes rank 2, pushes max from 2 to 3,
		// and her old entry does not survive as a fourth rank.
		given(READY + "    leaderboard: {'1': {id: zoe, time: 0}, '2': {id: max, time: 600000}, '3': {id: ann, time: 700000}}\n");
		play(RUN);
		assertEquals("zoe ann max", ranks());
		assertFalse(saved().contains("courses.hill.leaderboard.4"));

		// ann already holds rank 2 and only zoe is above her, so the new run, though faster than
		// 600000 ms, earns no position and her stored time stays.
		given(READY + "    leaderboard: {'1': {id: zoe, time: 0}, '2': {id: ann, time: 600000}}\n");
		assertFalse(play(RUN).contains("You finished position"));
		assertEquals("zoe ann null", ranks());
		assertEquals(600000, saved().getLong("courses.hill.leaderboard.2.time"));
	}

	@Test
	public void recordsListOnlyTheRanksThatExist() throws Exception {
		// Ranks 1 and 3 only; the missing rank 2 must be skipped. 3725000 ms is 1 h 2 min 5 s, and
		// the expected text is 2min : 5sec, so whole hours do not appear.
		given(READY + "    leaderboard: {'1': {id: bob, time: 65000}, '3': {id: cat, time: 3725000}}\n");
		String out = play("join ann", "ann /prkr records hill", "ann /prkr scoreboard nope", "ann /prkr record");
		assertTrue(out.contains("[ann] 1. bob - 1min : 5sec\n[ann] 3. cat - 2min : 5sec\n"));
		assertTrue(out.contains("[ann] A leaderboard for this course does not exist. Here is a list of the courses:\n"
				+ "[ann] hill\n"));
		assertTrue(out.contains("[ann] Please use /prkr scoreboard <course>"));
	}

	@Test
	public void helpShowsTheAdminLinesToAdminsOnly() throws Exception {
		// ann is not op, so her help must hold none of the admin lines starting with "Please use";
		// for the op they follow the time line directly.
		String out = play("join ann", "join admin op", "ann /prkr help", "admin /prkr help");
		assertTrue(out.contains("[ann] /prkr time - Displays time you have been playing a course\n"));
		assertFalse(out.contains("[ann] Please use"));
		assertTrue(out.contains("[admin] /prkr time - Displays time you have been playing a course\n"
				+ "[admin] Please use /prkr setspawn <name>"));
	}

	@Test
	public void theConsoleIsRefused() throws Exception {
		// In StandInServer.play a line starting with / is sent by the console.
		assertTrue(play("/prkr").contains("PRKR: Command can only be used by a player in game."));
	}
}
