/*
 * Checks whether a player's storage slots are all occupied, through a shared instance that stays
 * null until setInstance registers one.
 */
package ro.telvodex.Spigot.Utilis;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InventoryUtilitis {
    private static InventoryUtilitis instance;

    public boolean isFull(Player player) {
        for (ItemStack items : player.getInventory().getStorageContents()) {
            // An empty slot can show up as null or as an AIR stack, and either one means there is
            // still room.
            if (items == null) {
                return false;
            }
            if (items.getType() == Material.AIR) {
                return false;
            }
        }
        return true;
    }

    public static InventoryUtilitis getInstance() {
        return instance;
    }

    public static void setInstance(InventoryUtilitis instance) {
        InventoryUtilitis.instance = instance;
    }
}
