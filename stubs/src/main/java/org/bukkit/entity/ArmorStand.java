// Stand-in for the Bukkit API: an armor stand.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ArmorStand extends Entity {
    private boolean visible = true;
    private boolean gravity = true;
    private ItemStack helmet;

    public ArmorStand(Location location) {
        super(location);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean hasGravity() {
        return gravity;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    /**
     * An armor stand with no helmet gives null here, where Bukkit gives an air stack.
     */
    public ItemStack getHelmet() {
        return helmet;
    }

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
    }

    @Override
    public String toString() {
        return super.toString() + ", visible " + visible + ", gravity " + gravity + ", helmet " + helmet;
    }
}
