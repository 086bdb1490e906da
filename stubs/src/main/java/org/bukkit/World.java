// Stand-in for the Bukkit API: a flat world kept in memory, solid up to y 63 and air above; the
// Nether also has a bedrock roof at y 127.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class World {
    public enum Environment { NORMAL, NETHER }

    private static final int HEIGHT = 256;
    private static final int GROUND = 64;
    private static final int NETHER_ROOF = 127;

    private record Position(int x, int y, int z) {
    }

    private final String name;
    private final Environment environment;
    private final Map<Position, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /** The type the flat terrain generates at height y: grass over dirt and stone, or netherrack under a roof. */
    public Material getGeneratedType(int y) {
        if (y < 0) return Material.VOID_AIR;
        if (y == 0 || y == NETHER_ROOF && environment == Environment.NETHER) return Material.BEDROCK;
        if (y >= GROUND) return Material.AIR;
        if (environment == Environment.NETHER) return Material.NETHERRACK;
        return y < GROUND - 4 ? Material.STONE : y < GROUND - 1 ? Material.DIRT : Material.GRASS_BLOCK;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(new Position(x, y, z), p -> new Block(this, x, y, z, getGeneratedType(y)));
    }

    /** The height of the highest block of the column that is not air: in the Nether, its roof. */
    public int getHighestBlockYAt(int x, int z) {
        for (int y = HEIGHT - 1; y >= 0; y--) {
            Block block = blocks.get(new Position(x, y, z));
            if (!(block != null ? block.getType() : getGeneratedType(y)).isAir()) return y;
        }
        return 0;
    }

    public int getHighestBlockYAt(Location location) {
        return getHighestBlockYAt(location.getBlockX(), location.getBlockZ());
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getConstructor(Location.class).newInstance(location);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
    }

    public Entity spawnEntity(Location location, EntityType type) {
        if (type.getEntityClass() == null) throw new IllegalArgumentException("Cannot spawn " + type);
        return spawn(location, type.getEntityClass());
    }

    @Override
    public String toString() {
        return name;
    }
}
