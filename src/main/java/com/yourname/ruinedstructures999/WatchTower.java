/*
 * Finds and builds a ruined 5 by 5 stone watchtower with a lookout platform and a roofed spawner
 * above it. findValidSpawnLocation tries up to ten random corners in the chunk, needs solid ground
 * below and 13 layers of air, and returns the corner or null. generate clears that volume and
 * raises gapped walls. It then runs two ladders up the east wall with two rungs left out, lays the
 * platform and railing, and builds corner posts, a spawner hung from a chain and a loot chest
 * above. Every random choice in generate comes from a Random created for that call.
 */
package com.yourname.ruinedstructures999;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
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
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.data.type.Ladder;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;

public class WatchTower extends RuinedStructures999.Structure {
    private final int width = 5;
    private final int length = 5;
    /**
     * height is the air clearance checked and cleared. The walls reach sy + 11 and the platform
     * sits at sy + height - 2. The posts, slabs, spawner and chest rise to sy + 16, above the
     * cleared box.
     */
    private final int height = 13;

    public WatchTower(String name, double spawnChance, Set<Biome> allowedBiomes,
                      List<RuinedStructures999.LootEntry> lootEntries,
                      Map<Enchantment, RuinedStructures999.IntRange> allowedEnchantments) {
        super(name, spawnChance, allowedBiomes, lootEntries, allowedEnchantments);
    }

    @Override
    public Location findValidSpawnLocation(Chunk chunk) {
        World world = chunk.getWorld();

        int maxTries = 10;
        for (int tries = 0; tries < maxTries; tries++) {
            // Uses two fresh Random objects per try. nextInt(12) gives offsets 0..11, which keeps
            // the 5-wide footprint inside the chunk.
            int baseX = chunk.getX() * 16 + new Random().nextInt(16 - width + 1);
            int baseZ = chunk.getZ() * 16 + new Random().nextInt(16 - length + 1);
            // The highest block is the ground, so the first air layer is one above it.
            int baseY = world.getHighestBlockYAt(baseX + width / 2, baseZ + length / 2) + 1;
            // Skips spots whose first air layer would be at y 0 or below.
            if (baseY < 1) continue;

            Location base = new Location(world, baseX, baseY, baseZ);
            if (!isSolidGround(world, baseX, baseY - 1, baseZ, width, length)) continue;
            // Only layers sy..sy + 12 are tested. The blocks generate later places above them are
            // not checked.
            if (!isAreaClear(world, baseX, baseY, baseZ, width, length, height)) continue;

            return base;
        }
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
     * Anything other than air, cave air or void air fails the check.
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
        Random rand = new Random();

        
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                for (int z = 0; z < length; z++) {
                    Block b = world.getBlockAt(sx + x, sy + y, sz + z);
                    b.setType(Material.AIR, false);
                }
            }
        }

        
        // Builds the wall ring on layers 0..11. Each of the 16 ring blocks per layer is skipped
        // with a 15% chance, which leaves a gap of air from the clearing pass.
        for (int y = 0; y < height - 1; y++) {
            for (int x = 0; x < width; x++) {
                for (int z = 0; z < length; z++) {
                    boolean isWall = (x == 0 || x == width - 1 || z == 0 || z == length - 1);
                    if (isWall) {
                        if (rand.nextDouble() < 0.15) continue;
                        Block b = world.getBlockAt(sx + x, sy + y, sz + z);
                        b.setType(Material.CRACKED_STONE_BRICKS, false);
                    }
                }
            }
        }

       
        // The ladders sit in the east wall, x = sx + 4, at z = sz + 1 and sz + 3, from sy up to sy
        // + 11. That gives 12 rungs per column and 24 positions in all.
        int ladderX = sx + width - 1;
        int[] ladderZs = {sz + 1, sz + 3};
        int ladderStartY = sy;
        int ladderEndY = sy + height - 2;

        List<Location> ladderPositions = new ArrayList<>();
        for (int z : ladderZs) {
            for (int y = ladderStartY; y <= ladderEndY; y++) {
                ladderPositions.add(new Location(world, ladderX, y, z));
            }
        }
        // two randomly chosen rungs are left out
        Collections.shuffle(ladderPositions, rand);
        // The first two positions after the shuffle are dropped, and Math.min guards against a
        // list shorter than two. Location equality compares world, coordinates, yaw and pitch, so
        // the freshly built Location below matches one from this set.
        Set<Location> missingLadders = new HashSet<>(ladderPositions.subList(0, Math.min(2, ladderPositions.size())));

      
        for (int z : ladderZs) {
            for (int y = ladderStartY; y <= ladderEndY; y++) {
                Location loc = new Location(world, ladderX, y, z);
                if (missingLadders.contains(loc)) continue;
                Block b = world.getBlockAt(ladderX, y, z);
                // The rung replaces the east wall block, and its backing brick goes at x - 1, one
                // step inside, so the rung faces east, away from it.
                b.setType(Material.LADDER, false);
                Ladder ladderData = (Ladder) b.getBlockData();
                ladderData.setFacing(BlockFace.EAST);
                b.setBlockData(ladderData, false);
 
                // The backing cell lies inside the ring, so these bricks form two interior
                // columns. They are placed only behind rungs that exist.
                Block behind = world.getBlockAt(ladderX - 1, y, z);
                behind.setType(Material.CRACKED_STONE_BRICKS, false);
            }
        }

   
        // The platform at sy + 11 is laid after the ladders and replaces the top rungs' backing
        // blocks. It leaves the two ladder columns open, so the rungs lead up through it.
        int platformY = sy + height - 2;
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < length; z++) {
                if (x == width - 1 && (z == 1 || z == 3)) continue;
                Block b = world.getBlockAt(sx + x, platformY, sz + z);
                b.setType(Material.STONE_BRICKS, false);
            }
        }

        
        // The railing at sy + 12 runs round the platform edge.
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < length; z++) {
                boolean isEdgeX = (x == 0 || x == width - 1);
                boolean isEdgeZ = (z == 0 || z == length - 1);
                if (isEdgeX || isEdgeZ) {
                    if (x == width - 1 && (z == 1 || z == 3)) continue;
                    Block b = world.getBlockAt(sx + x, platformY + 1, sz + z);
                    b.setType(Material.OAK_FENCE, false);
                }
            }
        }

        // Corner coordinates as {x, z} pairs for the four posts.
        int[][] corners = {
            {sx, sz},
            {sx + width - 1, sz},
            {sx, sz + length - 1},
            {sx + width - 1, sz + length - 1}
        };

        for (int[] corner : corners) {
            int cx = corner[0], cz = corner[1];
            // Each post is four fences tall, from sy + 12 to sy + 15, capped by a slab at sy + 16.
            // The lowest fence replaces the railing fence already there.
            for (int y = platformY + 1; y <= platformY + 4; y++) {
                Block b = world.getBlockAt(cx, y, cz);
                b.setType(Material.OAK_FENCE, false);
            }
  
            Block slabBlock = world.getBlockAt(cx, platformY + 5, cz);
            slabBlock.setType(Material.OAK_SLAB, false);
        }

 
        int chainX = sx + width / 2;
        int chainZ = sz + length / 2;
        // The chain hangs at the centre at sy + 16, level with the corner slabs, and the spawner
        // goes directly under it at sy + 15.
        Block chainBlock = world.getBlockAt(chainX, platformY + 5, chainZ);
        chainBlock.setType(Material.CHAIN, false);

 
        Block spawnerBlock = world.getBlockAt(chainX, platformY + 4, chainZ);
        spawnerBlock.setType(Material.SPAWNER, false);
        if (spawnerBlock.getState() instanceof CreatureSpawner) {
            CreatureSpawner spawner = (CreatureSpawner) spawnerBlock.getState();
            // Sets the mob type on the snapshot, and update() applies it to the block.
            spawner.setSpawnedType(EntityType.SKELETON);
            spawner.update();
        }


        // The chest goes one block east of the spawner. With width 5 that is sx + 3, which is
        // below sx + width, so the fallback to chainX - 1 only triggers when width is 2 or less.
        int chestX = chainX + 1;
        if (chestX >= sx + width) chestX = chainX - 1;
        Block chestBlock = world.getBlockAt(chestX, platformY + 4, chainZ);
        chestBlock.setType(Material.CHEST, false);
        if (chestBlock.getState() instanceof Chest) {
            Chest chest = (Chest) chestBlock.getState();
            fillChestLoot(chest);
            chest.update();
        }
    }
}
