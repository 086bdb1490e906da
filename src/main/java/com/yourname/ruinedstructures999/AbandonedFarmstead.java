/*
 * Builds an abandoned farm ruin on flat ground near a chunk corner: a decayed house with a buried
 * chest, a roofless-in-places barn with hay and loot barrels, scattered fence pieces and, half the
 * time, a scarecrow. findValidSpawnLocation picks a corner where a 15 x 6 x 15 air box sits on a
 * fully solid layer, and generate then builds everything from that corner. All random layout
 * choices draw from one shared Random field, except barrel loot, which uses its own.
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
import org.bukkit.block.Barrel;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.data.type.Gate;
import org.bukkit.block.data.type.Stairs;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class AbandonedFarmstead extends RuinedStructures999.Structure {

    /**
     * The 15 x 15 footprint and 6-high box are both what the spawn search checks and what generate
     * clears, so every part must fit inside them; the barn roof at baseY + 5 lands in the top
     * cleared layer.
     */
    private final int footprintWidth = 15;
    private final int footprintLength = 15;
    private final int height = 6;
    private final Random rand = new Random();

    public AbandonedFarmstead(String name, double spawnChance, Set<Biome> allowedBiomes, List<RuinedStructures999.LootEntry> lootEntries, Map<Enchantment, RuinedStructures999.IntRange> allowedEnchantments) {
        super(name, spawnChance, allowedBiomes, lootEntries, allowedEnchantments);
    }

    /**
     * Tries up to 10 candidate corners and returns the first that passes both checks, or null
     * after ten failures. Each corner is the chunk origin plus 0 or 1, so the 15-block footprint
     * reaches into the neighbouring chunks.
     */
    @Override
    public Location findValidSpawnLocation(Chunk chunk) {
        World world = chunk.getWorld();
        for (int attempt = 0; attempt < 10; attempt++) {
            int baseX = chunk.getX() * 16 + rand.nextInt(2);  // slight jitter for naturalness
            int baseZ = chunk.getZ() * 16 + rand.nextInt(2);
            // Height is sampled only at the footprint centre. The two checks below then require
            // every other column to have the same ground level.
            // The highest block is the ground, so the first air layer is one above it.
            int baseY = world.getHighestBlockYAt(baseX + footprintWidth / 2, baseZ + footprintLength / 2) + 1;
            // Skips the attempt when the sampled column gives a first air layer below 1.
            if (baseY < 1) continue; // avoid void or weird places

            Location base = new Location(world, baseX, baseY, baseZ);

            // A fully solid row at baseY - 1 under a fully air 15 x 6 x 15 box means the ground
            // is flat. Any plant, water or other non-air block inside the box rejects the attempt.
            if (isSolidGround(world, baseX, baseY - 1, baseZ, footprintWidth, footprintLength) &&
                isAreaClear(world, baseX, baseY, baseZ, footprintWidth, footprintLength, height)) {
                return base;
            }
        }
        return null;
    }

    /**
     * Checks one layer at baseY across width x length columns and returns false at the first block
     * whose material is not solid.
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
     * Counts only air, cave air and void air as clear; any other material anywhere in the width x
     * height x length box ends the scan with false.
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
     * Empties the box first, then places the house, barn, fences and optional scarecrow in that
     * order, so later steps overwrite earlier blocks where they meet. Every setType passes false,
     * so no physics updates run during the build.
     */
    @Override
    public void generate(Location base) {
        World world = base.getWorld();
        int baseX = base.getBlockX();
        int baseY = base.getBlockY();
        int baseZ = base.getBlockZ();

        // Clear area for generation
        for (int x = 0; x < footprintWidth; x++) {
            for (int y = 0; y < height; y++) {
                for (int z = 0; z < footprintLength; z++) {
                    Block block = world.getBlockAt(baseX + x, baseY + y, baseZ + z);
                    block.setType(Material.AIR, false);
                }
            }
        }

        // Build ruined house (left side)
        buildRuinedHouse(world, baseX + 1, baseY, baseZ + 1);

        // Build collapsed barn (right side)
        buildCollapsedBarn(world, baseX + footprintWidth - 8, baseY, baseZ + footprintLength - 10);

        // Scatter fences around the area for natural look
        buildScatteredFences(world, baseX, baseY, baseZ);

        // Place a scarecrow with a chance
        if (rand.nextDouble() < 0.5) {
            // 15 - 6 = 9 puts the post at column 9, row 9, with its arms at columns 8 and 10.
            buildScarecrow(world, baseX + footprintWidth - 6, baseY, baseZ + footprintLength - 6);
        }
    }

    /**
     * The floor replaces the first air layer at startY, walls fill layers 1 to 3 and the roof sits
     * on layer 4. The decay pass runs after walls and roof exist, so the holes left by the wall
     * step are what receive vines and cobwebs.
     */
    private void buildRuinedHouse(World world, int startX, int startY, int startZ) {
        int width = 7;
        int length = 7;
        int houseHeight = 4;

        // Floor with partial decay
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < length; z++) {
                Block floorBlock = world.getBlockAt(startX + x, startY, startZ + z);
                double r = rand.nextDouble();
                if (r < 0.5) {
                    floorBlock.setType(Material.DIRT, false);
                } else {
                    floorBlock.setType(Material.COARSE_DIRT, false);
                }
            }
        }
        // Walls with holes, broken corners
        for (int y = 1; y < houseHeight; y++) {
            for (int x = 0; x < width; x++) {
                for (int z = 0; z < length; z++) {
                    boolean isWall = (x == 0 || x == width - 1 || z == 0 || z == length - 1);
                    if (isWall) {
                        // Random holes in walls
                        if (rand.nextDouble() < 0.25) continue; // skip creating block -> hole
                        Block block = world.getBlockAt(startX + x, startY + y, startZ + z);
                        // 60% planks, 40% logs to simulate ruination
                        Material mat = (rand.nextDouble() < 0.6) ? Material.OAK_PLANKS : Material.OAK_LOG;
                        block.setType(mat, false);
                    }
                }
            }
        }
        // Roof (collapsed parts)
        int roofY = startY + houseHeight;
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < length; z++) {
                if (rand.nextDouble() < 0.3) continue; // broken roof spots
                Block block = world.getBlockAt(startX + x, roofY, startZ + z);
                // Use stairs/slabs
                double choice = rand.nextDouble();
                if (choice < 0.5) {
                    block.setType(Material.OAK_STAIRS, false);
                    // The facing is changed on the data object and only applied when setBlockData
                    // writes it back.
                    Stairs stairs = (Stairs) block.getBlockData();
                    // Random facing
                    BlockFace[] faces = {BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};
                    stairs.setFacing(faces[rand.nextInt(faces.length)]);
                    block.setBlockData(stairs, false);
                } else {
                    block.setType(Material.OAK_SLAB, false);
                }
            }
        }
        // Inside decay: vines, cobwebs
        for (int y = 1; y < houseHeight; y++) {
            for (int x = 0; x < width; x++) {
                for (int z = 0; z < length; z++) {
                    Block block = world.getBlockAt(startX + x, startY + y, startZ + z);
                    Material type = block.getType();
                    // About one in ten surviving wall blocks gets a vine on its first air
                    // neighbour, in north, south, east, west order; that neighbour can lie inside
                    // or outside the house.
                    if ((type == Material.OAK_PLANKS || type == Material.OAK_LOG) && rand.nextDouble() < 0.1) {
                        // Place vine on the first adjacent air block
                        for (BlockFace face : new BlockFace[]{BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST}) {
                            Block relative = block.getRelative(face);
                            if (relative.getType() == Material.AIR) {
                                relative.setType(Material.VINE, false);
                                break;
                            }
                        }
                    }
                    // Air cells, whether interior or wall holes, get a cobweb about one time in
                    // twenty; a cell already turned to vine is not air and is passed over.
                    if (type == Material.AIR && rand.nextDouble() < 0.05) {
                        block.setType(Material.COBWEB, false);
                    }
                }
            }
        }
        // Chest in the floor under a slab
        int chestX = startX + width / 2;
        int chestZ = startZ + length / 2;
        Block slabBlock = world.getBlockAt(chestX, startY + 1, chestZ);
        slabBlock.setType(Material.OAK_SLAB, false);
        Block chestBlock = world.getBlockAt(chestX, startY, chestZ);
        chestBlock.setType(Material.CHEST, false);
        // fillChestLoot comes from the parent class; update writes the filled state back to the
        // world.
        if (chestBlock.getState() instanceof Chest chest) {
            fillChestLoot(chest);
            chest.update();
        }
    }

    /**
     * Lays a 7 x 9 dirt floor, plank walls on layers 1 to 4 with about 30% holes, and a red wool
     * roof on layer 5 with about 40% gaps, then places hay and barrels inside.
     */
    private void buildCollapsedBarn(World world, int startX, int startY, int startZ) {
        int width = 7;
        int length = 9;
        int barnHeight = 5;

        // Floor dirt mix
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < length; z++) {
                Block floorBlock = world.getBlockAt(startX + x, startY, startZ + z);
                double r = rand.nextDouble();
                if (r < 0.5) {
                    floorBlock.setType(Material.DIRT, false);
                } else {
                    floorBlock.setType(Material.COARSE_DIRT, false);
                }
            }
        }
        // Walls with holes and collapse
        for (int y = 1; y < barnHeight; y++) {
            for (int x = 0; x < width; x++) {
                for (int z = 0; z < length; z++) {
                    boolean isWall = (x == 0 || x == width - 1 || z == 0 || z == length - 1);
                    if (isWall) {
                        if (rand.nextDouble() < 0.3) continue; // random holes
                        Block block = world.getBlockAt(startX + x, startY + y, startZ + z);
                        block.setType(Material.OAK_PLANKS, false);
                    }
                }
            }
        }
        // Roof partially missing
        int roofY = startY + barnHeight;
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < length; z++) {
                if (rand.nextDouble() < 0.4) continue;
                Block block = world.getBlockAt(startX + x, roofY, startZ + z);
                block.setType(Material.RED_WOOL, false);
            }
        }
        // Store some hay bales scattered
        for (int i = 0; i < 3; i++) {
            // nextInt(width - 2) gives 0 to 4, so hay lands in interior columns 1 to 5 and rows 1
            // to 7, never on a wall.
            int hx = startX + 1 + rand.nextInt(width - 2);
            int hz = startZ + 1 + rand.nextInt(length - 2);
            int hy = startY + 1;
            // Stack hay bales
            int stackHeight = 1 + rand.nextInt(2);
            for (int h = 0; h < stackHeight; h++) {
                Block hayBlock = world.getBlockAt(hx, hy + h, hz);
                hayBlock.setType(Material.HAY_BLOCK, false);
            }
        }
        // Barrels with farm loot
        int barrelCount = 2 + rand.nextInt(2);
        for (int i = 0; i < barrelCount; i++) {
            int bx = startX + 1 + rand.nextInt(width - 2);
            int bz = startZ + 1 + rand.nextInt(length - 2);
            Block barrelBlock = world.getBlockAt(bx, startY + 1, bz);
            barrelBlock.setType(Material.BARREL, false);
            if (barrelBlock.getState() instanceof Barrel barrel) {
                // Emptying the inventory first means the barrel holds only what this roll adds.
                barrel.getInventory().clear();
                fillBarrelLoot(barrel);
                barrel.update();
            }
        }
    }

    /**
     * Draws 10 to 15 random cells anywhere in the footprint on layer baseY, and each gets a fence
     * or gate. About 30% are then set to air, which also removes the floor block that stood there,
     * and repeat picks overwrite each other.
     */
    private void buildScatteredFences(World world, int baseX, int baseY, int baseZ) {
        // Random fence posts and gates scattered in the area to hint farmland
        int fenceCount = 10 + rand.nextInt(6);
        for (int i = 0; i < fenceCount; i++) {
            int fx = baseX + rand.nextInt(footprintWidth);
            int fz = baseZ + rand.nextInt(footprintLength);
            int fy = baseY;
            Block block = world.getBlockAt(fx, fy, fz);
            if (rand.nextBoolean()) {
                block.setType(Material.OAK_FENCE, false);
            } else {
                block.setType(Material.OAK_FENCE_GATE, false);
            }
            // Randomly break fences by replacing some with air
            if (rand.nextDouble() < 0.3) {
                block.setType(Material.AIR, false);
            }
        }
    }

    /**
     * Places a fence post at y, open fence gates one block either side along x at y + 1, and a
     * carved pumpkin at y + 2; the cell directly above the post at y + 1 is left untouched.
     */
    private void buildScarecrow(World world, int x, int y, int z) {
        // Simple scarecrow: wooden post + crossbeam + pumpkin head
        Block baseBlock = world.getBlockAt(x, y, z);
        baseBlock.setType(Material.OAK_FENCE, false);

        Block arm1 = world.getBlockAt(x + 1, y + 1, z);
        arm1.setType(Material.OAK_FENCE_GATE, false);
        // The instanceof test guards the cast, and the opened state only applies once setBlockData
        // writes it back.
        if (arm1.getBlockData() instanceof Gate) {
            Gate gate = (Gate) arm1.getBlockData();
            gate.setOpen(true);
            arm1.setBlockData(gate, false);
        }
        Block arm2 = world.getBlockAt(x - 1, y + 1, z);
        arm2.setType(Material.OAK_FENCE_GATE, false);
        if (arm2.getBlockData() instanceof Gate) {
            Gate gate = (Gate) arm2.getBlockData();
            gate.setOpen(true);
            arm2.setBlockData(gate, false);
        }

        Block headBlock = world.getBlockAt(x, y + 2, z);
        headBlock.setType(Material.CARVED_PUMPKIN, false);
    }

    /**
     * Rolls five independent chances out of 100 with its own Random: wheat 70% for 4 to 9, bread
     * 50% for 2 to 5, one iron hoe 30%, carrots 40% for 2 to 6 and apples 50% for 1 to 3. If every
     * roll fails, the barrel stays empty.
     */
    private void fillBarrelLoot(Barrel barrel) {
        Random rand = new Random();

        // Add some random farm loot for flavor
        if (rand.nextInt(100) < 70) {
            int amount = 4 + rand.nextInt(6);
            barrel.getInventory().addItem(new ItemStack(Material.WHEAT, amount));
        }
        if (rand.nextInt(100) < 50) {
            int amount = 2 + rand.nextInt(4);
            barrel.getInventory().addItem(new ItemStack(Material.BREAD, amount));
        }
        if (rand.nextInt(100) < 30) {
            barrel.getInventory().addItem(new ItemStack(Material.IRON_HOE, 1));
        }
        if (rand.nextInt(100) < 40) {
            int amount = 2 + rand.nextInt(5);
            barrel.getInventory().addItem(new ItemStack(Material.CARROT, amount));
        }
        if (rand.nextInt(100) < 50) {
            int amount = 1 + rand.nextInt(3);
            barrel.getInventory().addItem(new ItemStack(Material.APPLE, amount));
        }
    }
}
