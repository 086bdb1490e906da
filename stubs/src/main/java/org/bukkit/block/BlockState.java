// Stand-in for the Bukkit API: a snapshot of a block's state.
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState implements Cloneable {
    private final Block block;
    private final Material type;

    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
    }

    public Material getType() {
        return type;
    }

    /** Writes this snapshot back to its block; false if the block's type has changed since. */
    public boolean update() {
        if (block.getType() != type) return false;
        if (block.state != null) block.state = copy();
        return true;
    }

    BlockState copy() {
        try {
            return (BlockState) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
