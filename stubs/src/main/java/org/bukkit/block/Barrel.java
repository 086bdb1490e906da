// Stand-in for the Bukkit API: a barrel's state, 27 slots.
package org.bukkit.block;

public class Barrel extends Container {
    public Barrel(Block block) {
        super(block, 27);
    }
}
