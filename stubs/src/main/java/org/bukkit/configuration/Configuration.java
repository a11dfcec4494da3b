// Stand-in for the Bukkit API's Configuration: values under dotted paths ("a.b.c").
package org.bukkit.configuration;

public interface Configuration {
    /** True when the path holds a value or a section, here or in the defaults. */
    boolean contains(String path);

    /** Sets the value at the path; null removes it. */
    void set(String path, Object value);
}
