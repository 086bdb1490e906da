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
import org.bukkit.block.data.type.Stairs;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

/**
 * A 6x6, 4-high ruined cobblestone hut with mossy walls, a patchy slab floor, a holed roof, a
 * furnace and a chest buried under the floor.
 */
public class House extends RuinedStructures999.Structure {

    private final int width = 6;
    private final int length = 6;
    private final int height = 4;

    public House(String name, double spawnChance, Set<Biome> allowedBiomes,
                 List<RuinedStructures999.LootEntry> lootEntries,
                 Map<Enchantment, RuinedStructures999.IntRange> allowedEnchantments) {
        super(name, spawnChance, allowedBiomes, lootEntries, allowedEnchantments);
    }

    @Override
    public Location findValidSpawnLocation(Chunk chunk) {
        World world = chunk.getWorld();

        for (int tries = 0; tries < 10; tries++) {
            // Offsets 0..10 keep the 6-wide footprint inside the chunk, since 10 + 5 = 15 is the
            // chunk's last column.
            int startX = chunk.getX() * 16 + new Random().nextInt(11);
            int startZ = chunk.getZ() * 16 + new Random().nextInt(11);
            // Surface height is sampled at the footprint's middle column and then used for the
            // whole square. The highest block is the ground, so the first air layer is one
            // above it.
            int startY = world.getHighestBlockYAt(startX + 3, startZ + 3) + 1;

            // Skip spots whose surface is below 1.
            if (startY < 1) continue;

            Location base = new Location(world, startX, startY, startZ);

            // The layer under startY must be solid across all 6x6, and the 6x6x4 box from startY up
            // must be empty. The first try that passes both is used.
            if (isSolidGround(world, startX, startY - 1, startZ, width, length) &&
                isAreaClear(world, startX, startY, startZ, width, length, height)) {
                return base;
            }
        }
        // Null after 10 failed tries; callers must treat null as no spawn in this chunk.
        return null;
    }

    private boolean isSolidGround(World world, int startX, int y, int startZ, int w, int l) {
        for (int x = 0; x < w; x++) {
            for (int z = 0; z < l; z++) {
                Block block = world.getBlockAt(startX + x, y, startZ + z);
                if (!block.getType().isSolid()) return false;
            }
        }
        return true;
    }

    private boolean isAreaClear(World world, int startX, int startY, int startZ, int w, int l, int h) {
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                for (int z = 0; z < l; z++) {
                    Block block = world.getBlockAt(startX + x, startY + y, startZ + z);
                    Material type = block.getType();
                    // All three air variants count as empty.
                    if (type != Material.AIR && type != Material.CAVE_AIR && type != Material.VOID_AIR) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void generate(Location base) {
        World world = base.getWorld();
        int baseX = base.getBlockX();
        int baseY = base.getBlockY();
        int baseZ = base.getBlockZ();

        // Unseeded, so the layout does not repeat for a given world seed.
        Random rand = new Random();

        // Clear the whole house volume
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                for (int z = 0; z < length; z++) {
                    Block block = world.getBlockAt(baseX + x, baseY + y, baseZ + z);
                    block.setType(Material.AIR, false);
                }
            }
        }

        // Build walls (3 blocks high)
        for (int y = 0; y < 3; y++) {
            // Walls fill the perimeter on layers 0..2. Layer 0 is also the floor layer, so wall
            // cells there rest directly on the checked ground.
            for (int x = 0; x < width; x++) {
                for (int z = 0; z < length; z++) {
                    boolean isWall = (x == 0 || x == width - 1 || z == 0 || z == length - 1);
                    if (isWall) {
                        Block block = world.getBlockAt(baseX + x, baseY + y, baseZ + z);
                        Material mat = rand.nextDouble() < 0.3 ? Material.MOSSY_COBBLESTONE : Material.COBBLESTONE;
                        block.setType(mat, false);
                    }
                }
            }
        }

        // Build floor - about 70% slabs, the rest left open
        int floorY = baseY;
        // Slabs go only in the 4x4 interior (offsets 1..4), and each cell has a 30% chance to stay
        // air.
        for (int x = 1; x < width - 1; x++) {
            for (int z = 1; z < length - 1; z++) {
                if (rand.nextDouble() < 0.3) {
                    continue; // leave as air
                }
                Block block = world.getBlockAt(baseX + x, floorY, baseZ + z);
                block.setType(Material.OAK_SLAB, false);
            }
        }

        // Roof top (height - 1)
        int roofY = baseY + height - 1;

        // Build roof with mixed blocks: planks, slabs, stairs; 25% holes (gaps)
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < length; z++) {
                // The roof sits at baseY + 3, directly on the 3-high walls, and covers the
                // perimeter too. Each cell has a 25% chance of a gap. Otherwise it gets planks
                // 50%, slabs 25% or stairs 25%, which is about 37.5% / 18.75% / 18.75% overall.
                if (rand.nextDouble() < 0.25) continue; // gap (hole) in roof

                Block block = world.getBlockAt(baseX + x, roofY, baseZ + z);

                double choice = rand.nextDouble();
                if (choice < 0.5) {
                    // Oak planks
                    block.setType(Material.OAK_PLANKS, false);
                } else if (choice < 0.75) {
                    // Oak slabs
                    block.setType(Material.OAK_SLAB, false);
                } else {
                    // Oak stairs with random orientation
                    block.setType(Material.OAK_STAIRS, false);
                    // The cast holds because the block was just set to OAK_STAIRS. The new facing
                    // takes effect only once it is written back below.
                    Stairs stairs = (Stairs) block.getBlockData();

                    BlockFace[] faces = new BlockFace[]{
                            BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST
                    };
                    stairs.setFacing(faces[rand.nextInt(faces.length)]);
                    block.setBlockData(stairs, false);
                }
            }
        }

        // Decorate walls with occasional vines on air faces and random cobwebs inside
        for (int y = 1; y < 3; y++) {
            // Only layers 1 and 2 are scanned, so floor gaps and the roof get no webs or vines.
            // Every perimeter wall block qualifies for a vine, not just inward faces.
            for (int x = 0; x < width; x++) {
                for (int z = 0; z < length; z++) {
                    Block block = world.getBlockAt(baseX + x, baseY + y, baseZ + z);
                    Material type = block.getType();

                    // Vines next to cobblestone walls, on the first air face found
                    if ((type == Material.COBBLESTONE || type == Material.MOSSY_COBBLESTONE) && rand.nextDouble() < 0.1) {
                        // Faces are tried north, south, east, west. The first plain AIR neighbour
                        // gets the vine, which may be outside the house. CAVE_AIR neighbours are
                        // passed over.
                        for (BlockFace face : new BlockFace[]{BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST}) {
                            Block relative = block.getRelative(face);
                            if (relative.getType() == Material.AIR) {
                                relative.setType(Material.VINE, false);
                                break;
                            }
                        }
                    }

                    // Add cobwebs randomly inside the house
                    if (type == Material.AIR && rand.nextDouble() < 0.05) {
                        // Only cells still plain AIR when visited get a web, so a cell that
                        // already holds a vine is left alone.
                        block.setType(Material.COBWEB, false);
                    }
                }
            }
        }

        // Place furnace with a few iron nuggets in an interior corner
        int furnaceX = baseX + 1;
        int furnaceZ = baseZ + 1;
        // The furnace takes interior corner (1,1) on the floor layer, replacing any slab placed
        // there.
        Block furnaceBlock = world.getBlockAt(furnaceX, baseY, furnaceZ);
        furnaceBlock.setType(Material.FURNACE, false);

        // The inventory is cleared first so only the 1..3 nuggets remain. update() writes the
        // changed state back to the world.
        if (furnaceBlock.getState() instanceof Furnace) {
            Furnace furnace = (Furnace) furnaceBlock.getState();
            furnace.getInventory().clear();

            int nuggetCount = 1 + rand.nextInt(3); // 1-3 nuggets
            furnace.getInventory().addItem(new ItemStack(Material.IRON_NUGGET, nuggetCount));
            furnace.update();
        }

        // Place chest under a floor slab
        int chestX = baseX + 3;
        // The chest sits at (3,3) one layer below the floor, so it replaces a block of the ground
        // checked as solid. The slab above is set even where the random floor left a gap.
        int chestZ = baseZ + 3;

        // Place floor slab above the chest
        Block slabBlock = world.getBlockAt(chestX, floorY, chestZ);
        slabBlock.setType(Material.OAK_SLAB, false);

        // Place chest beneath the slab
        Block chestBelow = world.getBlockAt(chestX, floorY - 1, chestZ);
        chestBelow.setType(Material.CHEST, false);

        if (chestBelow.getState() instanceof Chest) {
            Chest chest = (Chest) chestBelow.getState();
            fillChestLoot(chest);
            chest.update();
        }
    }
}
