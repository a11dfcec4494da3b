// Stand-in for the Bukkit API's Scoreboard: the objectives one or more players see.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Scoreboard {
    private final Map<String, Objective> objectives = new TreeMap<>();

    public Objective registerNewObjective(String name, String criteria) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        Objective objective = new Objective();
        objectives.put(name, objective);
        return objective;
    }

    /** The objective shown in the slot, or null. */
    public Objective getObjective(DisplaySlot slot) {
        // Several objectives may hold one slot here, and the first by name wins; Bukkit keeps one
        // objective per slot.
        List<Objective> shown = new ArrayList<>(objectives.values());
        shown.removeIf(o -> o.slot != slot);
        return shown.isEmpty() ? null : shown.get(0);
    }

    public Set<String> getEntries() {
        Set<String> entries = new LinkedHashSet<>();
        objectives.values().forEach(o -> entries.addAll(o.scores.keySet()));
        return entries;
    }
}
