/*
 * Finds and builds a small ruined stone shelter, 4 blocks on each side, set against a wall of
 * solid rock. findValidSpawnLocation picks random spots inside the chunk. It accepts one only if
 * the layer below is solid, the row just north of it at z - 1 is solid to full height, and the
 * 4x4x4 box is air, and it returns that corner or null. generate treats the corner as the floor's
 * minimum corner and lays floor, walls, roof, workstation blocks, a loot chest and random decay,
 * in that order. Both methods draw from the one shared rand field.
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
import org.bukkit.block.Furnace;
import org.bukkit.enchantments.Enchantment;

public class Stonecut_Shelter extends RuinedStructures999.Structure {
    /**
     * Each of width, length and height must stay at least 3, because generate calls
     * rand.nextInt(width - 2) and the like, and nextInt throws for a bound of zero or less.
     */
    private final int width = 4;
    private final int length = 4;
    private final int height = 4;
    private final Random rand = new Random();

    public Stonecut_Shelter(String name, double spawnChance, Set<Biome> allowedBiomes,
                            List<RuinedStructures999.LootEntry> lootEntries,
                            Map<Enchantment, RuinedStructures999.IntRange> allowedEnchantments) {
        super(name, spawnChance, allowedBiomes, lootEntries, allowedEnchantments);
    }

    @Override
    public Location findValidSpawnLocation(Chunk chunk) {
        World world = chunk.getWorld();
        int maxTries = 10;
        for (int tries = 0; tries < maxTries; tries++) {
            // nextInt(16 - 4 + 1) gives offsets 0..12, so the 4-wide footprint ends at offset 15
            // at most and stays inside the chunk. The same holds for z.
            int baseX = chunk.getX() * 16 + rand.nextInt(16 - width + 1);
            int baseZ = chunk.getZ() * 16 + rand.nextInt(16 - length + 1);
            // The highest block is the ground, so the first air layer is one above it.
            int baseY = world.getHighestBlockYAt(baseX + width / 2, baseZ + length / 2) + 1;
            // Skips spots whose first air layer would be at y 0 or below.
            if (baseY < 1) continue;

            Location base = new Location(world, baseX, baseY, baseZ);
            // The layer at baseY - 1 must be solid under all 16 columns, not just under the
            // sampled centre column.
            if (!isSolidGround(world, baseX, baseY - 1, baseZ, width, length)) continue;

            // the row just behind the shelter (z = -1) must be solid rock
            boolean cliffSide = true;
            // Checks 4 x 4 = 16 blocks. The inner break only leaves the x loop, so the flag test
            // after it is what ends the y loop.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    Block b = world.getBlockAt(baseX + x, baseY + y, baseZ - 1);
                    if (!b.getType().isSolid()) {
                        cliffSide = false;
                        break;
                    }
                }
                if (!cliffSide) break;
            }
            if (!cliffSide) continue;

            // Only a box made entirely of air, cave air or void air passes. A failure here, like
            // the earlier ones, moves on to the next try.
            if (isAreaClear(world, baseX, baseY, baseZ, width, length, height)) {
                return base;
            }
        }
        // Returns null once all ten tries have failed.
        return null;
    }

    /**
     * Tests a single horizontal layer at startY and returns false at the first non-solid block.
     */
    private boolean isSolidGround(World world, int startX, int startY, int startZ, int w, int l) {
        for (int x = 0; x < w; x++) {
            for (int z = 0; z < l; z++) {
                Block b = world.getBlockAt(startX + x, startY, startZ + z);
                if (!b.getType().isSolid()) return false;
            }
        }
        return true;
    }

    /**
     * Any other material, such as leaves, grass or water, makes the box unusable.
     */
    private boolean isAreaClear(World world, int startX, int startY, int startZ, int w, int l, int h) {
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                for (int z = 0; z < l; z++) {
                    Block b = world.getBlockAt(startX + x, startY + y, startZ + z);
                    Material m = b.getType();
                    if (m != Material.AIR && m != Material.CAVE_AIR && m != Material.VOID_AIR) return false;
                }
            }
        }
        return true;
    }

    @Override
    public void generate(Location base) {
        World world = base.getWorld();
        int sx = base.getBlockX();
        int sy = base.getBlockY();
        int sz = base.getBlockZ();

        // Clears the whole box so the later passes only place blocks. Every setType here passes
        // false, so no physics updates run while neighbouring blocks are still missing.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                for (int z = 0; z < length; z++) {
                    Block b = world.getBlockAt(sx + x, sy + y, sz + z);
                    b.setType(Material.AIR, false);
                }
            }
        }

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int z = 0; z < length; z++) {
                    Block b = world.getBlockAt(sx + x, sy + y, sz + z);
                    // Layer 0 is the floor, and each block is an even coin flip between
                    // cobblestone and stone bricks.
                    if (y == 0) {
                        b.setType(rand.nextDouble() < 0.5 ? Material.COBBLESTONE : Material.STONE_BRICKS, false);
                    } else {
                        if (z == 0) continue; // open facing toward cliff
                        // The outer ring at x = 0, x = 3 and z = 3 is weighted 40% cobblestone,
                        // 30% stone bricks and 30% andesite. For example, r = 0.55 falls in [0.4,
                        // 0.7) and gives stone bricks.
                        if ((x == 0 || x == width - 1) || (z == length - 1)) {
                            double r = rand.nextDouble();
                            if (r < 0.4) b.setType(Material.COBBLESTONE, false);
                            else if (r < 0.7) b.setType(Material.STONE_BRICKS, false);
                            else b.setType(Material.ANDESITE, false);
                        } else {
                            b.setType(Material.AIR, false);
                        }
                    }
                }
            }
        }

        // The roof sits one layer above the walls at sy + 4. Like the walls, it skips the z = 0
        // row. About 30% of its 12 cells become slabs.
        int topY = sy + height;
        for (int x = 0; x < width; x++) {
            for (int z = 1; z < length; z++) {
                Block b = world.getBlockAt(sx + x, topY, sz + z);
                if (rand.nextDouble() < 0.3) {
                    b.setType(Material.STONE_BRICK_SLAB, false);
                } else {
                    b.setType(Material.STONE_BRICKS, false);
                }
            }
        }

        // With width and length 4, the stonecutter lands on interior cell (2, 2), the furnace on
        // (1, 2) and the chest on (2, 1), all one layer above the floor.
        Block stonecutter = world.getBlockAt(sx + width / 2, sy + 1, sz + length / 2);
        stonecutter.setType(Material.STONECUTTER, false);

        Block furnace = world.getBlockAt(sx + width / 2 - 1, sy + 1, sz + length / 2);
        furnace.setType(Material.FURNACE, false);
        // getState returns a snapshot, so the cleared inventory only reaches the world through
        // update().
        if (furnace.getState() instanceof Furnace) {
            Furnace f = (Furnace) furnace.getState();
            f.getInventory().clear();
            f.update();
        }

        Block chest = world.getBlockAt(sx + width / 2, sy + 1, sz + length / 2 - 1);
        chest.setType(Material.CHEST, false);
        if (chest.getState() instanceof Chest) {
            Chest c = (Chest) chest.getState();
            // Loot comes from the inherited fillChestLoot, and update() then commits the filled
            // state.
            fillChestLoot(c);
            c.update();
        }

        // Makes three attempts, each in the 2x2x2 interior (x and z 1..2, y sy + 1..sy + 2). A
        // cell holding a workstation, the chest or an earlier web is left alone, so fewer than
        // three webs may appear.
        for (int i = 0; i < 3; i++) {
            int cx = sx + 1 + rand.nextInt(width - 2);
            int cy = sy + 1 + rand.nextInt(height - 2);
            int cz = sz + 1 + rand.nextInt(length - 2);
            Block b = world.getBlockAt(cx, cy, cz);
            if (b.getType() == Material.AIR) {
                b.setType(Material.COBWEB, false);
            }
        }

        // Visits only wall blocks at y 1..3 and z 1..3. Each has a 10% chance of one vine on its
        // first air neighbour, checked in north, south, east, west order, and that neighbour may
        // lie outside the shelter.
        for (int y = 1; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int z = 1; z < length; z++) {
                    Block b = world.getBlockAt(sx + x, sy + y, sz + z);
                    if (b.getType() == Material.COBBLESTONE || b.getType() == Material.STONE_BRICKS || b.getType() == Material.ANDESITE) {
                        if (rand.nextDouble() < 0.1) {
                            for (BlockFace face : new BlockFace[]{BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST}) {
                                Block neighbor = b.getRelative(face);
                                if (neighbor.getType() == Material.AIR) {
                                    neighbor.setType(Material.VINE, false);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // There is a 20% chance of a skull on one of the four interior cells at sy + 1. This
        // placement has no air check, so it replaces whatever is there, including the chest,
        // furnace or stonecutter.
        if (rand.nextDouble() < 0.2) {
            Block skull = world.getBlockAt(sx + 1 + rand.nextInt(width - 2), sy + 1, sz + 1 + rand.nextInt(length - 2));
            skull.setType(Material.SKELETON_SKULL, false);
        }
    }
}
