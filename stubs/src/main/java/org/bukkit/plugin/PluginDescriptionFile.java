// Stand-in for the Bukkit API's PluginDescriptionFile: what a plug-in's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        Object loaded = new Yaml().load(stream);
        // Bukkit throws InvalidDescriptionException here and also requires a version; only name
        // and main are checked, so a missing version reads as the text null.
        if (!(loaded instanceof Map) || !((Map<?, ?>) loaded).containsKey("name") || !((Map<?, ?>) loaded).containsKey("main")) {
            throw new IllegalArgumentException("plugin.yml needs a name and a main class");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> yml = (Map<String, Object>) loaded;
        map = yml;
    }

    public String getName() {
        return String.valueOf(map.get("name"));
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getMain() {
        return String.valueOf(map.get("main"));
    }

    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (map.get("author") != null) {
            authors.add(String.valueOf(map.get("author")));
        }
        if (map.get("authors") instanceof List) {
            for (Object author : (List<?>) map.get("authors")) {
                authors.add(String.valueOf(author));
            }
        }
        return authors;
    }

    /** Each command by name, with its keys (usage, description, ...). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = map.get("commands");
        return commands instanceof Map ? (Map<String, Map<String, Object>>) commands : Collections.emptyMap();
    }
}
