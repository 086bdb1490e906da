// Stand-in for the Bukkit API: the data of stairs.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;

public class Stairs extends BlockData {
    public Stairs(Material material) {
        super(material);
        setFacing(BlockFace.NORTH);
    }

    public void setFacing(BlockFace face) {
        set("facing", face);
    }
}
