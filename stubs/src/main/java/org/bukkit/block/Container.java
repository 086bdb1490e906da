// Stand-in for the Bukkit API: a block state that holds an inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public abstract class Container extends BlockState {
    private Inventory inventory;

    protected Container(Block block, int size) {
        super(block);
        inventory = new Inventory(size);
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    BlockState copy() {
        Container copy = (Container) super.copy();
        copy.inventory = new Inventory(inventory.getSize());
        copy.inventory.setContents(inventory.getContents());
        return copy;
    }
}
