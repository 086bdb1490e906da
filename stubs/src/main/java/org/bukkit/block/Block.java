// Stand-in for the Bukkit API: one block of a world, with its data and, for containers and the
// like, its state.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.type.Gate;
import org.bukkit.block.data.type.Ladder;
import org.bukkit.block.data.type.Lantern;
import org.bukkit.block.data.type.Slab;
import org.bukkit.block.data.type.Stairs;
import org.bukkit.block.data.type.TrapDoor;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private BlockData data;
    /** The live state, written by BlockState.update; null for a block that has none. */
    BlockState state;

    public Block(World world, int x, int y, int z, Material type) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        setType(type, false);
    }

    public Material getType() {
        return data.getMaterial();
    }

    /** Gives the block the type's default data and a new, empty state. */
    public void setType(Material type, boolean applyPhysics) {
        data = defaultData(type);
        state = switch (type) {
            case CHEST -> new Chest(this);
            case BARREL -> new Barrel(this);
            case FURNACE -> new Furnace(this);
            case SPAWNER -> new CreatureSpawner(this);
            case CAMPFIRE, SOUL_CAMPFIRE -> new Campfire(this);
            default -> null;
        };
    }

    public BlockData getBlockData() {
        return data.clone();
    }

    public void setBlockData(BlockData blockData, boolean applyPhysics) {
        if (blockData.getMaterial() != getType()) setType(blockData.getMaterial(), applyPhysics);
        data = blockData.clone();
    }

    /** A snapshot: its changes reach the block only on update(). */
    public BlockState getState() {
        return state != null ? state.copy() : new BlockState(this);
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.modX, y, z + face.modZ);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Biome getBiome() {
        return world.getEnvironment() == World.Environment.NETHER ? Biome.NETHER_WASTES : Biome.PLAINS;
    }

    private static BlockData defaultData(Material type) {
        String name = type.name();
        if (name.endsWith("_STAIRS")) return new Stairs(type);
        if (name.endsWith("_FENCE_GATE")) return new Gate(type);
        if (name.endsWith("_TRAPDOOR")) return new TrapDoor(type);
        if (name.endsWith("_SLAB")) return new Slab(type);
        if (type == Material.LADDER) return new Ladder(type);
        if (type == Material.LANTERN) return new Lantern(type);
        if (name.endsWith("CAMPFIRE")) return new Lightable(type);
        return new BlockData(type);
    }
}
