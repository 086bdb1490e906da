/*
 * Places a roofless square bathhouse ruin with a side of 6 to 8 on flat ground inside one chunk.
 * findValidSpawnLocation checks the largest possible square for solid ground under a clear 5-high
 * air box and returns its corner. generate then draws the actual side and builds from that corner:
 * quartz floor and walls, four water tubs, edge slabs, hanging lanterns, vines, moss and a centre
 * chest. Both methods draw from the shared Random field.
 */
package com.yourname.ruinedstructures999;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.data.type.Lantern;
import org.bukkit.enchantments.Enchantment;

public class ForgottenBathhouse extends RuinedStructures999.Structure {

    private final int minSize = 6;
    private final int maxSize = 8;
    private final Random rand = new Random();

    public ForgottenBathhouse(String name, double spawnChance, Set<Biome> allowedBiomes, List<RuinedStructures999.LootEntry> lootEntries, Map<Enchantment, RuinedStructures999.IntRange> allowedEnchantments) {
        super(name, spawnChance, allowedBiomes, lootEntries, allowedEnchantments);
    }

    @Override
    public Location findValidSpawnLocation(Chunk chunk) {
        World world = chunk.getWorld();

        // generate draws its own side of 6, 7 or 8, so the largest square is checked.
        int size = maxSize;

        for (int attempt = 0; attempt < 10; attempt++) {
            // nextInt(16 - 8 + 1) gives 0 to 8, so an 8-wide square ends at offset 15 at most and
            // stays in this chunk; after 10 failed attempts the method returns null.
            int baseX = chunk.getX() * 16 + rand.nextInt(16 - size + 1);
            int baseZ = chunk.getZ() * 16 + rand.nextInt(16 - size + 1);
            // The highest block is the ground, so the first air layer is one above it.
            int baseY = world.getHighestBlockYAt(baseX + size / 2, baseZ + size / 2) + 1;
            // Skips the attempt when the sampled column gives a first air layer below 1.
            if (baseY < 1) continue;

            Location base = new Location(world, baseX, baseY, baseZ);

            // The ground row at baseY - 1 must be solid under the whole square, with a 5-high
            // air box on it. The floor is later built at baseY.
            if (isSolidGround(world, baseX, baseY - 1, baseZ, size, size) &&
                    isAreaClear(world, baseX, baseY, baseZ, size, size, 5)) {
                return base;
            }
        }

        return null;
    }

    /**
     * Returns true only when every block of the width x length layer at baseY is a solid material.
     */
    private boolean isSolidGround(World world, int baseX, int baseY, int baseZ, int width, int length) {
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < length; z++) {
                Block block = world.getBlockAt(baseX + x, baseY, baseZ + z);
                if (!block.getType().isSolid()) return false;
            }
        }
        return true;
    }

    /**
     * Only air, cave air and void air count as clear; the first other material ends the scan with
     * false.
     */
    private boolean isAreaClear(World world, int baseX, int baseY, int baseZ, int width, int length, int height) {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                for (int z = 0; z < length; z++) {
                    Block block = world.getBlockAt(baseX + x, baseY + y, baseZ + z);
                    Material type = block.getType();
                    if (type != Material.AIR && type != Material.CAVE_AIR && type != Material.VOID_AIR) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The corner was checked for an 8 x 8 square, so any side drawn here stays within it. Later
     * steps overwrite earlier ones: slabs replace wall blocks on layer 1, and the chest is placed
     * last.
     */
    @Override
    public void generate(Location base) {
        World world = base.getWorld();
        int size = minSize + rand.nextInt(maxSize - minSize + 1);
        int baseX = base.getBlockX();
        int baseY = base.getBlockY();
        int baseZ = base.getBlockZ();

        // Clear air around
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < 5; y++) {
                for (int z = 0; z < size; z++) {
                    Block block = world.getBlockAt(baseX + x, baseY + y, baseZ + z);
                    block.setType(Material.AIR, false);
                }
            }
        }

        // Floor and walls
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < size; x++) {
                for (int z = 0; z < size; z++) {
                    Block block = world.getBlockAt(baseX + x, baseY + y, baseZ + z);

                    // Layers 1 to 3 get walls only on the border and air inside; layer 4 stays air
                    // from the clear step, so the ruin is open on top.
                    if (y == 0) {
                        // Main floor: quartz bricks
                        block.setType(Material.QUARTZ_BRICKS, false);
                    } else if (x == 0 || x == size - 1 || z == 0 || z == size - 1) {
                        // Walls: quartz with some cracked deepslate
                        if (rand.nextDouble() < 0.3) {
                            block.setType(Material.CRACKED_DEEPSLATE_BRICKS, false);
                        } else {
                            block.setType(Material.QUARTZ_BRICKS, false);
                        }
                    } else {
                        // Air above ground floor
                        block.setType(Material.AIR, false);
                    }
                }
            }
        }

        // Tub zones filled with water
        for (int dx : new int[]{1, size - 3}) {
            for (int dz : new int[]{1, size - 3}) {
                for (int x = dx; x < dx + 2; x++) {
                    for (int z = dz; z < dz + 2; z++) {
                        Block block = world.getBlockAt(baseX + x, baseY + 1, baseZ + z);
                        block.setType(Material.WATER, false);
                    }
                }
            }
        }

        // Walkway slabs along the outer edges
        for (int dx : new int[]{0, size - 1}) {
            for (int dz = 0; dz < size; dz++) {
                Block block = world.getBlockAt(baseX + dx, baseY + 1, baseZ + dz);
                block.setType(Material.STONE_SLAB, false);
            }
        }
        for (int dz : new int[]{0, size - 1}) {
            for (int dx = 0; dx < size; dx++) {
                Block block = world.getBlockAt(baseX + dx, baseY + 1, baseZ + dz);
                block.setType(Material.STONE_SLAB, false);
            }
        }

        // Few hanging lanterns as remaining lights
        for (int i = 0; i < 4; i++) {
            // i = 0, 1, 2, 3 give the corners (1,1), (size-2,1), (1,size-2) and (size-2,size-2) on
            // layer 2.
            int x = baseX + (i % 2 == 0 ? 1 : size - 2);
            int z = baseZ + (i < 2 ? 1 : size - 2);
            Block block = world.getBlockAt(x, baseY + 2, z);
            block.setType(Material.LANTERN, false);
            if (block.getBlockData() instanceof Lantern) {
                Lantern lantern = (Lantern) block.getBlockData();
                lantern.setHanging(true);
                block.setBlockData(lantern, false);
            }
        }

        // Vines and moss growth for ambiance
        for (int y = 1; y < 4; y++) {
            for (int x = 0; x < size; x++) {
                for (int z = 0; z < size; z++) {
                    Block block = world.getBlockAt(baseX + x, baseY + y, baseZ + z);

                    // Only quartz bricks on layers 2 and 3 qualify, since layer 1 of the border is
                    // now slabs; the vine goes on the first air neighbour in north, south, east,
                    // west order, which can lie outside the walls.
                    if (block.getType() == Material.QUARTZ_BRICKS && rand.nextDouble() < 0.1) {
                        // Place vines near walls
                        for (BlockFace face : new BlockFace[]{BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST}) {
                            Block relative = block.getRelative(face);
                            if (relative.getType() == Material.AIR) {
                                relative.setType(Material.VINE, false);
                                break;
                            }
                        }
                    }

                    // Interior air on layers 2 and 3, and above the floor where nothing else was
                    // placed, turns to moss about one time in twenty.
                    if (block.getType() == Material.AIR && rand.nextDouble() < 0.05) {
                        block.setType(Material.MOSS_BLOCK, false);
                    }
                }
            }
        }

        // Small chest in the center
        Block chestBlock = world.getBlockAt(baseX + size / 2, baseY + 1, baseZ + size / 2);
        chestBlock.setType(Material.CHEST, false);
        if (chestBlock.getState() instanceof Chest chest) {
            fillChestLoot(chest);
            chest.update();
        }
    }
}
