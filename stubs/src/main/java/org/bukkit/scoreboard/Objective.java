// Stand-in for the Bukkit API's Objective: a titled list of scores, one per entry.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    final Map<String, Score> scores = new LinkedHashMap<>();
    private String displayName;
    DisplaySlot slot;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        this.slot = slot;
    }

    /** The score of the entry, made on first use. */
    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, e -> new Score());
    }
}
