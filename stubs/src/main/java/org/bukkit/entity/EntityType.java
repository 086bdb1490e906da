// Stand-in for the Bukkit API: entity types, with the class that spawns each; a skeleton only names
// a spawner's mob here.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND(ArmorStand.class), PIGLIN(Piglin.class), PLAYER(Player.class), SKELETON(null);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }
}
