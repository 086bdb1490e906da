// Stand-in for the Bukkit API: the data of a slab.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class Slab extends BlockData {
    public enum Type { TOP, BOTTOM, DOUBLE }

    public Slab(Material material) {
        super(material);
        setType(Type.BOTTOM);
    }

    public void setType(Type type) {
        set("type", type);
    }
}
