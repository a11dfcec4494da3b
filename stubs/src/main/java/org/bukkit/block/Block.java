// Stand-in for the Bukkit API's Block, of which the plug-in reads the type.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
}
