// Stand-in for the Bukkit API: a piglin; it stands still.
package org.bukkit.entity;

import org.bukkit.Location;

public class Piglin extends Entity {
    /**
     * Starts false here, while Bukkit entities start persistent, saved with their chunk.
     */
    private boolean persistent;
    private boolean adult;

    public Piglin(Location location) {
        super(location);
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult() {
        adult = true;
    }

    @Override
    public String toString() {
        return super.toString() + ", persistent " + persistent + ", adult " + adult;
    }
}
