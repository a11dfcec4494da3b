/*
 * Runs the built plug-in jar in a fresh temporary folder and drives its host with text lines,
 * collecting everything the host prints. A subclass calls prepare (through its own start) to lay
 * out plugins/ and an optional config.yml, builds its host on the returned folder and print, then
 * feeds lines through run, which returns only the output those lines caused. Every https request
 * in the JVM is answered from latestVersion, so tests choose what the update check sees.
 */
package ro.telvodex;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the built plug-in jar on a stand-in host in a temporary folder, fed lines as a person would.
 * The update site is answered here: latestVersion, or unreachable while it is null.
 */
public abstract class HostTest {
	/**
	 * Shared by every test in the JVM; a test that sets it must put it back to null in a finally
	 * block, or later tests see an update instead of the unreachable site.
	 */
	protected static String latestVersion;
	static {
		// The factory may be installed only once per JVM, hence the static block; returning null
		// for other protocols keeps their default handlers.
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				return new HttpURLConnection(url) {
					@Override
					public InputStream getInputStream() throws IOException {
						// While null, reading fails with IOException, which the Spigot half
						// answers with "Please connect to the internet." on enable.
						if (latestVersion == null) {
							throw new IOException("The update site cannot be reached");
						}
						return new ByteArrayInputStream(latestVersion.getBytes(StandardCharsets.UTF_8));
					}

					@Override
					public void connect() {
					}

					@Override
					public void disconnect() {
					}

					@Override
					public boolean usingProxy() {
						return false;
					}
				};
			}
		});
	}
	/**
	 * JUnit creates and deletes a new folder for each test, so every test starts with an empty
	 * plugins/.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected final ByteArrayOutputStream out = new ByteArrayOutputStream();
	protected PrintStream print;
	/** plugins/Purgatory, the plug-in's data folder. */
	protected File data;

	/** Puts the jar in plugins/ and, when lines are given, writes them as the plug-in's config.yml. */
	protected File prepare(String... config) throws IOException {
		File plugins = new File(tmp.getRoot(), "plugins");
		plugins.mkdirs();
		// The system property must name the built jar; Files.copy without REPLACE_EXISTING fails
		// on an existing target, so prepare runs once per test.
		Files.copy(new File(System.getProperty("purgatory.jar")).toPath(), new File(plugins, "Purgatory.jar").toPath());
		data = new File(plugins, "Purgatory");
		// Without lines no config.yml is written and the plug-in writes its own defaults, which
		// enableWritesTheDefaultsAndFindsBothWorlds reads back.
		if (config.length > 0) {
			data.mkdirs();
			Files.write(new File(data, "config.yml").toPath(), Arrays.asList(config));
		}
		// Autoflush makes each println reach out at once, so printed sees it without a flush.
		print = new PrintStream(out, true);
		return tmp.getRoot();
	}

	protected abstract boolean handle(String line);

	/** Feeds the lines and returns what the host printed meanwhile. */
	protected String run(String... lines) {
		// Clearing first keeps the output of start and of earlier runs out of the result.
		out.reset();
		for (String line : lines) {
			handle(line);
		}
		return printed();
	}

	protected String printed() {
		try {
			return out.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	protected YamlConfiguration yml(String file) {
		// The path is relative to the data folder, so "../bStats/config.yml" reaches
		// plugins/bStats.
		return YamlConfiguration.loadConfiguration(new File(data, file));
	}

	protected static String uuid(String name) {
		// Version 3 UUID of "OfflinePlayer:" plus the name, the offline-mode form, used to build
		// the keys of Data.yml and Banlist.yml.
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	/**
	 * Every part must occur; a failure shows the whole output.
	 */
	protected static void has(String printed, String... parts) {
		for (String part : parts) {
			assertTrue("expected \"" + part + "\" in:\n" + printed, printed.contains(part));
		}
	}

	protected static void hasNot(String printed, String... parts) {
		for (String part : parts) {
			assertTrue("did not expect \"" + part + "\" in:\n" + printed, !printed.contains(part));
		}
	}
}
