// Stand-in for the Bukkit API's PlayerInventory.
package org.bukkit.inventory;

public interface PlayerInventory {
    /** The storage slots; an empty slot is null. */
    ItemStack[] getStorageContents();
}
