// Stand-in for the Bukkit API: a head's meta, its owner's name.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {
    private String owner;

    public String getOwner() {
        return owner;
    }

    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public String toString() {
        return owner == null ? "" : "owner " + owner;
    }
}
