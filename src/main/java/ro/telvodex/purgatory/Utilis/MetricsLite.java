package ro.telvodex.purgatory.Utilis;

import net.md_5.bungee.api.plugin.Plugin;

/**
 * Starts bStats (shaded and relocated into this jar) for the BungeeCord half.
 */
public class MetricsLite {
    /**
     * The plugin's bStats service id; the code did not carry it, so put the id that bStats gave
     * this plugin here.
     */
    public static final int SERVICE_ID = 0;

    public MetricsLite(Plugin plugin) {
        new org.bstats.bungeecord.Metrics(plugin, SERVICE_ID);
    }
}
