// Stand-in for the Bukkit API: a campfire's state.
package org.bukkit.block;

public class Campfire extends BlockState {
    public Campfire(Block block) {
        super(block);
    }
}
