// Stand-in for the Bukkit API: the data of a fence gate.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class Gate extends BlockData {
    public Gate(Material material) {
        super(material);
        setOpen(false);
    }

    public void setOpen(boolean open) {
        set("open", open);
    }
}
