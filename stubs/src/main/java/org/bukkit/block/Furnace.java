// Stand-in for the Bukkit API: a furnace's state, 3 slots.
package org.bukkit.block;

public class Furnace extends Container {
    public Furnace(Block block) {
        super(block, 3);
    }
}
