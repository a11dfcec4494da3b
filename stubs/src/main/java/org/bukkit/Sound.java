// Stand-in for the Bukkit API's Sound enum, with the sound the plug-in plays.
package org.bukkit;

public enum Sound {
    BLOCK_CHEST_OPEN
}
