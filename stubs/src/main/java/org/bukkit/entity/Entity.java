// Stand-in for the Bukkit API: something in a world that is not a block; it does nothing by itself.
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {
    private Location location;
    private String customName;
    private boolean customNameVisible;

    public Entity(Location location) {
        this.location = location;
    }

    public EntityType getType() {
        for (EntityType type : EntityType.values()) {
            if (type.getEntityClass() == getClass()) return type;
        }
        return null;
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    /** For example: PIGLIN 'Piglin Guard' at 3.5 65.0 2.5, name visible false, persistent true, adult true. */
    @Override
    public String toString() {
        return getType() + (customName == null ? "" : " '" + customName + "'") + " at " + location.x() + " "
            + location.y() + " " + location.z() + ", name visible " + customNameVisible;
    }
}
