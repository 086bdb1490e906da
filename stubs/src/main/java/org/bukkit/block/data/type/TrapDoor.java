// Stand-in for the Bukkit API: the data of a trapdoor.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class TrapDoor extends BlockData {
    public TrapDoor(Material material) {
        super(material);
        setOpen(false);
    }

    public void setOpen(boolean open) {
        set("open", open);
    }
}
