// Stand-in for the Bukkit API's YamlConfigurationOptions.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    boolean copyDefaults;
    String header;

    /** When true, saving also writes the defaults that the configuration does not hold itself. */
    public YamlConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    /** Comment lines written at the top of the saved file. */
    public YamlConfigurationOptions header(String value) {
        header = value;
        return this;
    }
}
