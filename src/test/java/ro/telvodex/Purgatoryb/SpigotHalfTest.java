/*
 * Exercises the Spigot half through commands, joins, quits, block breaks, level changes and plugin
 * messages, then checks both the printed output and what the plug-in wrote to config.yml,
 * message.yml and BaseDataYML/Data.yml. Each test starts its own server on a new folder,
 * optionally with config lines, and may seed Data.yml first so a ban looks as a restart leaves it.
 * Lines may start with "as <name>" to run a command as that player; the rest come from the
 * console. Non-Bungee tests check world moves and kicks; BungeeCord tests check the messages sent
 * to the proxy and their order.
 */
package ro.telvodex.Purgatoryb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import ro.telvodex.HostTest;
import standin.MinecraftServer;

/** The Spigot half, on the stand-in server with the worlds world and hell. */
public class SpigotHalfTest extends HostTest {
	/**
	 * Prefix of Steve's ban entry in Data.yml; its children are Player, Reason and Tasks.
	 */
	private static final String STEVE = "BanList." + uuid("Steve");
	private MinecraftServer server;

	/** Steve's ban entry in Data.yml before the server starts, as a restart leaves it. */
	private void bansOnFile(String entry) throws IOException {
		File bans = new File(tmp.getRoot(), "plugins/Purgatory/BaseDataYML/Data.yml");
		bans.getParentFile().mkdirs();
		// The entry is written as a YAML flow map, so a caller passes the rest such as "Tasks:
		// {'1': 3, '2': 0, '3': 0}"; the reason keeps its spaces as a ban command stores it.
		Files.write(bans.toPath(), Arrays.asList("BanList:", "  " + uuid("Steve") + ": {Player: Steve, Reason: ' grief ', " + entry + "}"));
	}

	private String start(String... config) throws IOException {
		// The server knows two worlds, world and hell; hell is laid out by the plug-in's
		// generator, as generatorLaysTheConfiguredMaterials shows.
		server = new MinecraftServer(prepare(config), print, "world", "hell:Purgatory");
		// JUnit builds a new instance per test, so out holds only what enabling printed.
		return printed();
	}

	@Override
	protected boolean handle(String line) {
		return server.handle(line);
	}

	@Test
	public void enableWritesTheDefaultsAndFindsBothWorlds() throws IOException {
		// latestVersion is null here, so the update check fails and the internet notice appears.
		has(start(), "Has loaded without BungeeCord.", "Both worlds exist!", "Please connect to the internet.");
		assertEquals(5, yml("config.yml").getInt("MaxWarnings"));
		assertEquals("Stone", yml("config.yml").getString("Task1.Block"));
		assertEquals("&4[BANNED] %reason%", yml("message.yml").getString("Ban.Format"));
		assertTrue(new File(data, "BaseDataYML/Data.yml").exists());
		// Default config lines are enough for a ban to kick.
		has(run("join Steve", "ban Steve grief"), "Steve was kicked");
	}

	@Test
	public void enableDisablesThePluginWhenAWorldIsMissing() throws IOException {
		// Naming a world the server lacks (nether) shuts the plug-in down during enable.
		has(start("Worlds:", "  Purgatory: nether"), "One of the worlds don`t exist", "Plugin ShutDown.", "Disabling Purgatory");
		// Commands of a disabled plug-in are refused by the server.
		has(run("join Steve", "ban Steve grief"), "plugin is disabled");
	}

	@Test
	public void updateNoticeGoesToTheConsoleAndToOpsOnJoin() throws IOException {
		latestVersion = "9.9";
		try {
			has(start(), "There is a new version available. 9.9");
			String joined = run("join Op op", "join Steve");
			// Only an op gets the update notice and the chest sound; Steve joins without op and
			// gets neither.
			has(joined, "[Op] [Purgatory]There is a new version available. 9.9", "Op hears BLOCK_CHEST_OPEN");
			hasNot(joined, "[Steve] [Purgatory]There");
		} finally {
			latestVersion = null;
		}
	}

	@Test
	public void banKicksAndStoresTheBan() throws IOException {
		start();
		// The reason is stored as the arguments joined with a space before and after each, " grief
		// lag ", so "[BANNED] %reason%" gives two spaces after "]".
		has(run("join Steve", "ban Steve grief lag"), "Steve was kicked: [BANNED]  grief lag ");
		assertEquals("Steve", yml("BaseDataYML/Data.yml").getString(STEVE + ".Player"));
		assertEquals(" grief lag ", yml("BaseDataYML/Data.yml").getString(STEVE + ".Reason"));
		// A new ban starts the task counts, so Tasks.1 exists right after.
		assertTrue(yml("BaseDataYML/Data.yml").contains(STEVE + ".Tasks.1"));
	}

	@Test
	public void banRefusals() throws IOException {
		start();
		// Alex lacks permission, a bare "ban" and a ban without reason get usage, and Nobody is
		// offline; no case may kick.
		String refused = run("join Steve", "join Alex", "as Alex ban Steve grief", "ban", "ban Steve", "ban Nobody grief");
		has(refused, "[Alex] You don`t have permission for that!", "[console] Try /ban <player> <reason>", "[console] This player is offline!");
		hasNot(refused, "kicked");
	}

	@Test
	public void warningCountsThenBansPastMaxWarnings() throws IOException {
		// With MaxWarnings 1 the first two warnings are counted (Value reaches 2) and the third
		// bans, removing the WarnsList entry and creating a BanList entry with Tasks.1.
		start("MaxWarnings: 1");
		String warned = run("join Alex", "warning Alex spam");
		has(warned, "[console] You warned(1) Alex with reason :  spam ", "[Alex] CONSOLE warned(1) you because :  spam ");
		hasNot(warned, "[console] /warning <player> <reason>");
		has(run("warning Alex caps"), "You warned(2) Alex");
		assertEquals(2, yml("BaseDataYML/Data.yml").getInt("WarnsList." + uuid("Alex") + ".Value"));
		has(run("warning Alex flood"), "Alex was kicked: [BANNED]  flood ");
		assertFalse(yml("BaseDataYML/Data.yml").contains("WarnsList." + uuid("Alex")));
		assertTrue(yml("BaseDataYML/Data.yml").contains("BanList." + uuid("Alex") + ".Tasks.1"));
	}

	@Test
	public void warningRefusals() throws IOException {
		start();
		// Sets up an op, a plain player and a banned Steve who has rejoined.
		run("join Op op", "join Alex", "join Steve", "ban Steve grief", "join Steve");
		has(run("as Alex warning Op spam"), "[Alex] You don`t have permission for that!");
		has(run("warning Alex"), "Try /warning <player> <reason>");
		has(run("as Op warning Op spam"), "[Op] You can`t warn youself!");
		has(run("warning Steve spam"), "[console] Steve is banned!");
		// "Ale" matches Alex only as a prefix under Server.getPlayer's rule, and the command
		// answers with its ERROR 098 text.
		has(run("warning Ale spam"), "ERROR 098 (WarnCommand)");
		has(run("warning Nobody spam"), "[console] This player is offline!");
		// None of the refused warnings may store a count.
		assertFalse(yml("BaseDataYML/Data.yml").contains("WarnsList"));
	}

	@Test
	public void infoOnWarnedBannedCleanAndOfflinePlayers() throws IOException {
		start("MaxWarnings: 0");
		has(run("join Alex", "warning Alex spam", "info Alex"), "[console] Alex info", "[console] Warnings number: 1", "[console] Last reason:  spam ");
		// A player never warned shows 0 and an empty last reason, so the line ends right after
		// "Last reason: ".
		has(run("join Bob", "info Bob"), "[console] Bob info", "[console] Warnings number: 0", "[console] Last reason: \n");
		has(run("join Steve", "ban Steve grief", "join Steve", "info Steve"), "[console] Banned for:  grief ");
		has(run("warning Alex flood", "join Alex", "info Alex"), "[console] Banned for:  flood ");
		has(run("info"), "[console] Try /info <player>");
		has(run("info Nobody"), "[console] This player is offline!");
	}

	@Test
	public void purgeFreesABannedPlayerAndRefuses() throws IOException {
		start();
		run("join Steve", "join Alex", "ban Steve grief", "join Steve");
		has(run("as Alex purge Steve"), "[Alex] You don`t have permission for that!");
		has(run("purge"), "[console] Try /purge <player>");
		has(run("purge Steve"), "Steve was kicked: [Purgatory]You have been unbanned!");
		assertFalse(yml("BaseDataYML/Data.yml").contains(STEVE));
		has(run("purge Alex"), "[console] Alex itsn`t banned.");
	}

	@Test
	public void purgreloadReadsTheFilesAgain() throws IOException {
		start();
		File messages = new File(data, "message.yml");
		// message.yml is replaced with two keys; the plug-in keeps its old messages until
		// purgreload, as the next run shows.
		Files.write(messages.toPath(), Arrays.asList("PlayerOffline: '&4Gone!'", "NotPermission: '&4No!'"));
		run("join Alex");
		has(run("info Nobody"), "This player is offline!");
		// After the reload the console gets the new offline text, and Alex, lacking
		// purgatory.reload, the new refusal.
		has(run("purgreload", "info Nobody", "as Alex purgreload"), "reloaded", "[console] Gone!", "[Alex] No!");
	}

	@Test
	public void joinSendsBannedPlayersToPurgatoryAndOthersToTheDefaultWorld() throws IOException {
		// Stored counts 3, 0 and 0 must come back on join and appear on the sidebar as Stone 3,
		// Iron Ore 0 and Level 0.
		bansOnFile("Tasks: {'1': 3, '2': 0, '3': 0}");
		start();
		String joined = run("join Steve", "show Steve");
		has(joined, "Steve joined in world", "[Steve] You have been teleported to Purgatory!", "Steve teleported to hell", "sidebar: PURGATORY", "Stone: 3", "Iron Ore: 0", "Level: 0");
		hasNot(joined, "cancelled");
		// A player who is not tracked and quits in hell comes back in the default world.
		has(run("join Alex", "teleport Alex hell", "quit Alex", "join Alex"), "Alex teleported to hell", "Alex joined in world");
	}

	@Test
	public void quitSavesTheCountsAndAFinishedTaskClearsTheBan() throws IOException {
		// With Task1.Count 2 one stone break is saved as 1 on quit, restored on rejoin, and the
		// second break reaches 2, kicks Steve and clears his ban, so his next join lands in world.
		start("Task1:", "  Count: 2");
		run("join Steve", "ban Steve grief", "join Steve", "break Steve stone", "quit Steve");
		assertEquals(1, yml("BaseDataYML/Data.yml").getInt(STEVE + ".Tasks.1"));
		has(run("join Steve", "show Steve", "break Steve stone"), "Stone: 1", "Steve was kicked: [Purgatory]You have been unbanned!");
		assertFalse(yml("BaseDataYML/Data.yml").contains(STEVE));
		has(run("join Steve"), "Steve joined in world");
	}

	@Test
	public void tasksCountForTrackedPlayersOnly() throws IOException {
		start("Task3:", "  Level-Count: 3");
		run("join Alex", "join Steve", "ban Steve grief", "join Steve");
		String counted = run("break Alex stone", "break Steve dirt", "break Steve stone", "break Steve iron_ore", "level Steve 2", "level Steve 1", "show Steve", "show Alex");
		has(counted, "Stone: 1", "Iron Ore: 1", "Level: 2", "no sidebar");
		has(run("level Steve 2"), "Steve was kicked: [Purgatory]You have been unbanned!");
	}

	@Test
	public void nonBungeeEventsKeepTrackedPlayersInPurgatory() throws IOException {
		start();
		run("join Steve", "join Alex", "ban Steve grief");
		// A tracked player joins and respawns in hell and cannot teleport to world; Alex,
		// untracked, moves freely.
		has(run("join Steve", "teleport Steve world", "respawn Steve"), "Steve joined in hell", "The teleport of Steve to world was cancelled", "Steve respawned in hell");
		has(run("teleport Alex hell", "respawn Alex"), "Alex teleported to hell", "Alex respawned in world");
	}

	@Test
	public void purgdebugPrintsTheTaskMaps() throws IOException {
		start();
		// Right after the ban Steve's task 1 count is 0.
		has(run("join Steve", "ban Steve grief", "purgdebug"), "[console] test 1:", "[console] {" + uuid("Steve") + "=0}", "[console] test 3:");
	}

	@Test
	public void generatorLaysTheConfiguredMaterials() throws IOException {
		// Only the first layer is set; the second keeps its default, dirt, as the expected y1
		// shows for any column.
		start("World:", "  First-Layer-Material: stone");
		has(run("column hell 21 -5"), "Column hell 21 -5: y1=DIRT y0=STONE");
	}

	@Test
	public void metricsStartBStats() throws IOException {
		start();
		// bStats writes plugins/bStats/config.yml with a server id when metrics start.
		assertNotNull(yml("../bStats/config.yml").getString("serverUuid"));
	}

	@Test
	public void bungeeModeRegistersChannelsAndNoPlayerCommands() throws IOException {
		String enabled = start("BungeeCord: true");
		has(enabled, "has loaded with BungeeCord");
		hasNot(enabled, "Both worlds exist!");
		// In BungeeCord mode the ban is not carried out; only its usage line comes back.
		has(run("join Steve", "ban Steve grief"), "/ban <player> <reason>");
		// A plugin message on purgatory:unbans whose payload reads Hi reaches Steve as chat.
		has(run("message Steve purgatory:unbans purgatory:unbans Hi"), "[Steve] Hi");
	}

	@Test
	public void bungeeModeJoinTracksPlayersWithTheirStoredCountsAndOpsTellTheProxy() throws IOException {
		bansOnFile("Tasks: {'1': 4, '2': 2, '3': 0}");
		start("BungeeCord: true");
		// Stored counts 4 and 2 are restored on join, so one stone break shows Stone 5.
		has(run("join Steve", "break Steve stone", "show Steve"), "sidebar: PURGATORY", "Stone: 5", "Iron Ore: 2");
		// In BungeeCord mode a player with no stored ban is tracked too, starting from 0.
		has(run("join Alex", "break Alex stone", "show Alex"), "Stone: 1");
		// Joining as op sends the proxy the player's id and three zero counts followed by 69.
		has(run("join Op op"), "Plugin message to the proxy on purgatory:unbans: \"purgatory:unbans\" \"" + uuid("Op") + "\" 0 0 0 69");
	}

	@Test
	public void bungeeModeQuitSavesCountsAndRemovesOps() throws IOException {
		start("BungeeCord: true");
		run("join Steve", "join Op op", "break Steve stone", "quit Steve");
		assertEquals(1, yml("BaseDataYML/Data.yml").getInt(STEVE + ".Tasks.1"));
		has(run("quit Op"), "Plugin message to the proxy on purgatory:unbans: \"purgatory:unbans\" \"" + uuid("Op") + "\"");
		// The op's quit leaves no ban entry in Data.yml.
		assertFalse(yml("BaseDataYML/Data.yml").contains("BanList." + uuid("Op")));
	}

	@Test
	public void bungeeModePurgeMessageClearsAndKicks() throws IOException {
		start("BungeeCord: true");
		run("join Steve", "join Alex", "break Steve stone", "quit Steve", "join Steve");
		// A purge message carrying Steve's id kicks him and removes his stored entry.
		has(run("message Steve purgatory:purge purgatory:purge " + uuid("Steve") + " something"), "Steve was kicked: [Purgatory]You have been unbanned!");
		assertFalse(yml("BaseDataYML/Data.yml").contains(STEVE));
	}

	@Test
	public void bungeeModeFinishedTaskTellsTheProxyBeforeTheKick() throws IOException {
		start("BungeeCord: true", "Task1:", "  Count: 1");
		String done = run("join Steve", "break Steve stone");
		int told = done.indexOf("Plugin message to the proxy on purgatory:unbans: \"purgatory:unbans\" \"" + uuid("Steve") + "\"");
		// The proxy message must be printed, and printed before the kick line.
		assertTrue(done, told >= 0 && told < done.indexOf("Steve was kicked: [Purgatory]You have been unbanned!"));
	}
}
