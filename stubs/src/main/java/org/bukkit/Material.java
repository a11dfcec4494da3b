// Stand-in for the Bukkit API's Material enum: air and a few common blocks.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, COBBLESTONE, DIRT, GRASS_BLOCK, SAND, GRAVEL, IRON_ORE, COAL_ORE, GOLD_ORE, DIAMOND_ORE, BEDROCK, NETHERRACK;

    /** Looks a material up by name, ignoring case and "minecraft:"; null when there is none. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
