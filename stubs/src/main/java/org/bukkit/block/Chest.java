// Stand-in for the Bukkit API: a chest's state, 27 slots.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends Container {
    public Chest(Block block) {
        super(block, 27);
    }

    public Inventory getBlockInventory() {
        return getInventory();
    }
}
