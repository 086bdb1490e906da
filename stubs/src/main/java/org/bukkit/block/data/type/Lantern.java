// Stand-in for the Bukkit API: the data of a lantern.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class Lantern extends BlockData {
    public Lantern(Material material) {
        super(material);
        setHanging(false);
    }

    public void setHanging(boolean hanging) {
        set("hanging", hanging);
    }
}
