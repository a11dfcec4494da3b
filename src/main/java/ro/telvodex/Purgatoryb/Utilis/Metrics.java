package ro.telvodex.Purgatoryb.Utilis;

import ro.telvodex.Purgatoryb.Main;

/**
 * Starts bStats (shaded and relocated into this jar) for the Spigot half.
 */
public class Metrics {
	/**
	 * The plugin's bStats service id; the code did not carry it, so put the id that bStats gave
	 * this plugin here.
	 */
	public static final int SERVICE_ID = 0;
	public Metrics(Main plugin) {
		new org.bstats.bukkit.Metrics(plugin, SERVICE_ID);
	}
}
