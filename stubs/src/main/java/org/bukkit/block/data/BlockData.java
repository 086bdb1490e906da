// Stand-in for the Bukkit API: a block's type with its properties, such as facing.
package org.bukkit.block.data;

import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import org.bukkit.Material;

public class BlockData implements Cloneable {
    private final Material material;
    private Map<String, Object> properties = new TreeMap<>();

    public BlockData(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    protected void set(String property, Object value) {
        properties.put(property, value);
    }

    /** For example minecraft:oak_stairs[facing=west]. */
    public String getAsString() {
        // Only properties that have been set are listed, so stairs give
        // minecraft:oak_stairs[facing=north], where Bukkit also lists half, shape and waterlogged.
        StringJoiner text = new StringJoiner(",", "[", "]").setEmptyValue("");
        properties.forEach((property, value) -> text.add(property + "=" + value));
        return ("minecraft:" + material + text).toLowerCase(Locale.ROOT);
    }

    @Override
    public BlockData clone() {
        try {
            BlockData copy = (BlockData) super.clone();
            copy.properties = new TreeMap<>(properties);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
