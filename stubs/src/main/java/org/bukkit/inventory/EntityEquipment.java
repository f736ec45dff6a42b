// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.inventory;

import org.bukkit.Material;

public class EntityEquipment {
    private ItemStack mainHand = ItemStack.of(Material.AIR, 1);

    public ItemStack getItemInMainHand() { return mainHand; }
    /**
     * Keeps null; Bukkit gives air.
     */
    public void setItemInMainHand(ItemStack item) { mainHand = item; }
}
