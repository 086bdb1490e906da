// Stand-in for the Bukkit API: the data of a block that can be lit, such as a campfire.
package org.bukkit.block.data;

import org.bukkit.Material;

public class Lightable extends BlockData {
    public Lightable(Material material) {
        super(material);
        setLit(true);
    }

    public void setLit(boolean lit) {
        set("lit", lit);
    }
}
