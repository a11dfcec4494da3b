/*
 * Exercises the BungeeCord half on a proxy with the servers HUB and Purgatory, through console or
 * player commands, joins and plugin messages arriving from servers. Each test builds a new proxy
 * on a fresh folder and checks the printed output, config.yml, messages.yml and
 * BaseDataYML/Banlist.yml. Bans send players to the Purgatory server, and purges or unban messages
 * send them to HUB.
 */
package ro.telvodex.purgatory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import net.md_5.bungee.api.ProxyServer;

import org.junit.Test;

import ro.telvodex.HostTest;
import standin.BungeeProxy;

/** The BungeeCord half, on the stand-in proxy with the servers HUB and Purgatory. */
public class BungeeHalfTest extends HostTest {
	/**
	 * The proxy's ban and warning store; bans sit under BanList.<uuid> with Name and Value,
	 * warnings under WarnsList.<uuid>.
	 */
	private static final String BANLIST = "BaseDataYML/Banlist.yml";
	private static final String STEVE = "BanList." + uuid("Steve");
	private BungeeProxy proxy;

	private String start(String... config) throws IOException, ReflectiveOperationException {
		// ProxyServer keeps one static instance and refuses to set a second, so each test clears
		// it before building its proxy.
		Field instance = ProxyServer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The server names match the defaults Hub and Purgatory-Server checked below.
		proxy = new BungeeProxy(prepare(config), print, "HUB", "Purgatory");
		return printed();
	}

	@Override
	protected boolean handle(String line) {
		return proxy.handle(line);
	}

	@Test
	public void enableWritesTheFilesAndRegistersEverything() throws Exception {
		latestVersion = "9.9";
		try {
			has(start(), "There is a new version available. 9.9");
		} finally {
			// Reset in finally so the static value cannot leak into later tests.
			latestVersion = null;
		}
		assertEquals("HUB", yml("config.yml").getString("Hub"));
		assertEquals("Purgatory", yml("config.yml").getString("Purgatory-Server"));
		assertEquals(2, yml("config.yml").getInt("Max-Warnings"));
		assertEquals("&cInvalid Arguments.", yml("messages.yml").getString("InvalidArguments"));
		assertTrue(new File(data, BANLIST).exists());
		assertTrue(proxy.getChannels().contains("purgatory:unbans"));
		assertNotNull(yml("../bStats/config.yml").getString("serverUuid"));
		// info without a player answers with InvalidArguments.
		has(run("info"), "[console] Invalid Arguments.");
	}

	@Test
	public void banWithTheDefaultOrAGivenReason() throws Exception {
		start();
		// Without a reason the ban uses the default text, which is stored with its colour code as
		// Value.
		has(run("join Steve", "join Alex", "ban Steve"), "Steve was disconnected: [BANNED] You have been banned by CONSOLE!");
		assertEquals("Steve", yml(BANLIST).getString(STEVE + ".Name"));
		assertEquals("&cYou have been banned by CONSOLE!", yml(BANLIST).getString(STEVE + ".Value"));
		// A given reason is joined with spaces as " spam bot ", and the player's reconnect server
		// becomes Purgatory.
		has(run("ban Alex spam bot"), "Reconnect server of Alex: Purgatory", "Alex was disconnected: [BANNED]  spam bot ");
		assertEquals(" spam bot ", yml(BANLIST).getString("BanList." + uuid("Alex") + ".Value"));
	}

	@Test
	public void banRefusals() throws Exception {
		start();
		run("join Steve", "join Alex", "ban Steve", "join Steve");
		// With or without a reason, banning an already banned player is refused.
		has(run("ban Steve"), "[console] Steve is aleardy banned!");
		has(run("ban Steve spam"), "[console] Steve is aleardy banned!");
		has(run("ban"), "[console] Invalid Arguments.");
		has(run("ban Nobody", "ban Nobody spam"), "[console] This player is offline!");
		has(run("as Alex ban Steve"), "[Alex] You do not have permission to execute this command!");
	}

	@Test
	public void warningCountsUpToMaxWarningsThenBans() throws Exception {
		// With Max-Warnings 3 the first two warnings are counted (Value 2) and the third bans,
		// moving the reason to BanList and removing the WarnsList entry.
		start("Max-Warnings: 3");
		// A warning without reason uses the default reason.
		has(run("join Alex", "warning Alex"), "[console] You warned Alex because This is a very good reason.",
				"[Alex] You have been warning(1) because This is a very good reason!");
		has(run("warning Alex caps"), "[console] You warned Alex because  caps .", "[Alex] You have been warning(2) because  caps !");
		assertEquals(2, yml(BANLIST).getInt("WarnsList." + uuid("Alex") + ".Value"));
		has(run("warning Alex spam"), "Alex was disconnected: [BANNED]  spam ");
		assertFalse(yml(BANLIST).contains("WarnsList." + uuid("Alex")));
		assertEquals(" spam ", yml(BANLIST).getString("BanList." + uuid("Alex") + ".Value"));
		has(run("warning Nobody", "warning Nobody spam"), "[console] This player is offline!");
	}

	@Test
	public void infoOnWarnedBannedCleanAndOfflinePlayers() throws Exception {
		start();
		// Sets up a warned Alex, a banned Steve who has rejoined, and a clean Bob.
		run("join Steve", "join Alex", "join Bob", "warning Alex spam", "ban Steve grief", "join Steve");
		has(run("info Alex"), "[console] Warnings: 1", "[console] Last Warm Reason:  spam ");
		has(run("info Steve"), "[console] isBanned: Yes", "[console] Reason Ban:  grief ");
		has(run("info Bob"), "good boy");
		has(run("info Nobody"), "[console] This player is offline!");
	}

	@Test
	public void purgeUnbansTellsTheServerAndSendsToTheHub() throws Exception {
		start();
		run("join Steve", "ban Steve grief", "join Steve");
		// Purge tells the Purgatory server on purgatory:purge with the id and "something", sets
		// the reconnect server to HUB and disconnects Steve.
		has(run("purge Steve"), "Data to Purgatory on purgatory:purge: \"purgatory:purge\" \"" + uuid("Steve") + "\" \"something\"",
				"Reconnect server of Steve: HUB", "Steve was disconnected: [Purgatory]You have been unbanned!");
		assertFalse(yml(BANLIST).contains(STEVE));
		// Steve was disconnected, so a second purge finds him offline.
		has(run("purge Steve"), "[console] This player is offline!");
	}

	@Test
	public void bannedPlayersAreSentToThePurgatoryServer() throws Exception {
		start();
		// The join target is overridden: banned Steve goes to Purgatory, free Alex stays on HUB.
		has(run("join Steve", "ban Steve grief", "join Steve HUB", "join Alex HUB"), "Steve joined and connected to Purgatory", "Alex joined and connected to HUB");
	}

	@Test
	public void unbanMessageFromAServerRemovesTheBan() throws Exception {
		start();
		run("join Steve", "ban Steve grief", "join Steve");
		// An unban message from a server removes the ban and sends Steve to HUB.
		has(run("message Steve purgatory:unbans purgatory:unbans " + uuid("Steve")), "Reconnect server of Steve: HUB");
		assertFalse(yml(BANLIST).contains(STEVE));
		// The message arrives through Alex's connection, and Steve's entry must be gone
		// afterwards.
		run("join Alex", "ban Steve grief", "message Alex purgatory:unbans purgatory:unbans " + uuid("Steve"));
		assertFalse("the ban of a player no longer on the proxy", yml(BANLIST).contains(STEVE));
	}
}
