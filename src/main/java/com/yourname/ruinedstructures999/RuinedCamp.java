package com.yourname.ruinedstructures999;

import java.util.ArrayList;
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
import org.bukkit.block.Chest;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.type.Lantern;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

/**
 * Camp of two or three small features placed inside a 12x12 footprint, whose lowest five layers
 * are cleared first.
 */
public class RuinedCamp extends RuinedStructures999.Structure {

    private final int footprintSize = 12; // approximate footprint area to check for solid ground
    private final Random rand = new Random();

    public RuinedCamp(String name, double spawnChance, Set<Biome> allowedBiomes, List<RuinedStructures999.LootEntry> lootEntries, Map<Enchantment, RuinedStructures999.IntRange> allowedEnchantments) {
        super(name, spawnChance, allowedBiomes, lootEntries, allowedEnchantments);
    }

    @Override
    public Location findValidSpawnLocation(Chunk chunk) {
        World world = chunk.getWorld();
        // Up to ten random tries. A null result tells the caller to skip this structure for the
        // chunk.
        for (int attempt = 0; attempt < 10; attempt++) {
            // The base offset of 0 to 4 per axis keeps the 12-wide footprint inside chunk columns
            // 0 to 15, since 4 + 11 = 15.
            int baseX = chunk.getX() * 16 + rand.nextInt(5);
            int baseZ = chunk.getZ() * 16 + rand.nextInt(5);

            // Height is sampled once, at the footprint's middle (offset 6, 6), and used for the
            // whole footprint. The highest block is the ground, so the first air layer is one
            // above it.
            int baseY = world.getHighestBlockYAt(baseX + 6, baseZ + 6) + 1;

            // A top at Y 0 or lower is rejected before any block checks run.
            if (baseY < 1) continue;

            Location base = new Location(world, baseX, baseY, baseZ);

            // Check area below is solid ground
            if (!isSolidGround(world, baseX, baseY - 1, baseZ, footprintSize, footprintSize)) continue;

            // Check area above (air needed)
            if (!isAreaClear(world, baseX, baseY, baseZ, footprintSize, footprintSize, 5)) continue;

            return base;
        }
        return null;
    }

    /**
     * True only if every block of the width x length layer at baseY is solid. It stops at the
     * first non-solid block.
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
     * Only air, cave air and void air count as empty. Any other block, such as grass or water,
     * fails the whole check.
     */
    private boolean isAreaClear(World world, int baseX, int baseY, int baseZ, int width, int length, int height) {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                for (int z = 0; z < length; z++) {
                    Block block = world.getBlockAt(baseX + x, baseY + y, baseZ + z);
                    Material type = block.getType();
                    if (type != Material.AIR && type != Material.CAVE_AIR && type != Material.VOID_AIR) return false;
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

        // Clear area
        for (int x = 0; x < footprintSize; x++) {
            // The height of 5 matches the five layers checked by isAreaClear. With physics off,
            // neighbouring blocks are not updated while the area is cleared.
            for (int y = 0; y < 5; y++) {
                for (int z = 0; z < footprintSize; z++) {
                    Block block = world.getBlockAt(baseX + x, baseY + y, baseZ + z);
                    block.setType(Material.AIR, false);
                }
            }
        }

        // Compose 2-3 camp features in footprint
        int campCount = 2 + rand.nextInt(2); // 2 or 3 features

        List<Location> campCenters = new ArrayList<>();
        for (int i = 0; i < campCount; i++) {
            // Centres fall 2 to 9 blocks into the footprint (2 + nextInt(8)), so a tent's reach of
            // two blocks stays within 0 to 11. Centres may repeat or overlap, and a later feature
            // overwrites blocks of an earlier one.
            int cx = baseX + 2 + rand.nextInt(footprintSize - 4);
            int cz = baseZ + 2 + rand.nextInt(footprintSize - 4);
            campCenters.add(new Location(world, cx, baseY, cz));
        }

        // Build features at random camp centers
        for (Location campCenter : campCenters) {
            int type = rand.nextInt(3); // 0=broken tent,1=extinguished campfire,2=guard spot

            switch (type) {
                case 0:
                    buildBrokenTent(campCenter);
                    break;
                case 1:
                    buildExtinguishedCampfire(campCenter);
                    break;
                case 2:
                    buildGuardSpot(campCenter);
                    break;
            }
        }
    }

    // Broken tent: Simple 5x5x3 fabric & stripped logs with a chest inside

    private void buildBrokenTent(Location center) {
        // The tent reaches two blocks each way from the centre and also replaces the ground layer
        // at cy - 1.
        World world = center.getWorld();
        int cx = center.getBlockX();
        int cy = center.getBlockY();
        int cz = center.getBlockZ();

        Random rand = new Random();

        int tentWidth = 5;
        int tentLength = 5;
        int tentHeight = 3;

        // Place dirt/grass blocks as ground
        for (int x = -tentWidth / 2; x <= tentWidth / 2; x++) {
            for (int z = -tentLength / 2; z <= tentLength / 2; z++) {
                Block groundBlock = world.getBlockAt(cx + x, cy - 1, cz + z);
                // Ground mix: 40% dirt, 30% coarse dirt, 30% grass block.
                double r = rand.nextDouble();
                if (r < 0.4) groundBlock.setType(Material.DIRT, false);
                else if (r < 0.7) groundBlock.setType(Material.COARSE_DIRT, false);
                else groundBlock.setType(Material.GRASS_BLOCK, false);
            }
        }

        // Build frame of stripped_oak_log corners, broken openings
        int[] supportX = {-tentWidth / 2, tentWidth / 2};
        int[] supportZ = {-tentLength / 2, tentLength / 2};

        // Four corner posts at (±2, ±2), three blocks tall.
        for (int y = 0; y < tentHeight; y++) {
            for (int x : supportX) {
                for (int z : supportZ) {
                    Block supportBlock = world.getBlockAt(cx + x, cy + y, cz + z);
                    supportBlock.setType(Material.STRIPPED_OAK_LOG, false);
                }
            }
        }

        // Fill partial white cloth (white wool) walls with holes
        for (int y = 1; y < tentHeight; y++) {
            // Only the inner 3x3 from y = 1 upward is filled, so the chest at y = 0 in the centre
            // is never overwritten. Each block is skipped with a 30% chance.
            for (int x = -tentWidth / 2 + 1; x <= tentWidth / 2 - 1; x++) {
                for (int z = -tentLength / 2 + 1; z <= tentLength / 2 - 1; z++) {
                    // Randomly skip blocks for holes
                    if (rand.nextDouble() < 0.3) continue;

                    Block woolBlock = world.getBlockAt(cx + x, cy + y, cz + z);
                    woolBlock.setType(Material.WHITE_WOOL, false);
                }
            }
        }

        // Place chest inside center bottom
        Block chestBlock = world.getBlockAt(cx, cy, cz);
        chestBlock.setType(Material.CHEST, false);

        // getState gives a snapshot, so inventory changes made on it apply only after update()
        // below.
        if (chestBlock.getState() instanceof Chest) {
            Chest chest = (Chest) chestBlock.getState();
            chest.getBlockInventory().clear();

            // Some common food items
            addItemWithChance(chest, Material.BREAD, 2, 6, 50);
            addItemWithChance(chest, Material.COOKED_PORKCHOP, 1, 4, 40);
            addItemWithChance(chest, Material.COOKED_MUTTON, 1, 4, 40);
            addItemWithChance(chest, Material.COOKED_BEEF, 1, 4, 40);
            addItemWithChance(chest, Material.COOKED_CHICKEN, 1, 4, 40);
            addItemWithChance(chest, Material.COOKED_COD, 1, 4, 40);
            addItemWithChance(chest, Material.PUMPKIN_PIE, 1, 2, 30);

            // Writes the snapshot, with its items, back to the block.
            chest.update();
        }
    }

    /**
     * Rolls once against chancePercent out of 100; with 50, values 0 to 49 of 0 to 99 pass. It
     * then adds min to max items inclusive: 2 to 6 is 2 + nextInt(5). max must not be below min,
     * or nextInt gets a bound of zero or less and throws.
     */
    private void addItemWithChance(Chest chest, Material mat, int min, int max, int chancePercent) {
        Random rand = new Random();
        if (rand.nextInt(100) < chancePercent) {
            int amount = min + rand.nextInt(max - min + 1);
            chest.getBlockInventory().addItem(new ItemStack(mat, amount));
        }
    }

    // Extinguished Campfire built from a hay_block base + campfire center + log benches

    private void buildExtinguishedCampfire(Location center) {
        World world = center.getWorld();
        int cx = center.getBlockX();
        int cy = center.getBlockY();
        int cz = center.getBlockZ();

        // Base ground layer as hay block
        Block hayBlock = world.getBlockAt(cx, cy - 1, cz);
        hayBlock.setType(Material.HAY_BLOCK, false);

        // Place campfire in center
        Block campfireBlock = world.getBlockAt(cx, cy, cz);
        campfireBlock.setType(Material.CAMPFIRE, false);
        // A campfire is placed lit, so it is put out
        if (campfireBlock.getBlockData() instanceof Lightable) {
            Lightable campfire = (Lightable) campfireBlock.getBlockData();
            campfire.setLit(false);
            campfireBlock.setBlockData(campfire, false);
        }

        // Place stripped_oak_log benches around fire (east, west, north, south)
        int[][] offsets = {
            {1, 0}, {-1, 0}, {0, 1}, {0, -1}
        };

        Random rand = new Random();

        for (int[] offset : offsets) {
            // 70% chance to place a bench log
            if (!(rand.nextDouble() < 0.3)) {
                Block benchBlock = world.getBlockAt(cx + offset[0], cy, cz + offset[1]);
                benchBlock.setType(Material.STRIPPED_OAK_LOG, false);
            }
        }

    }

    private void buildGuardSpot(Location center) {
        // Fence at cy, chain at cy + 1 and lantern at cy + 2 form one column, the lantern standing
        // on the chain. The skull sits one block east of the post.
        World world = center.getWorld();
        int cx = center.getBlockX();
        int cy = center.getBlockY();
        int cz = center.getBlockZ();

        // Place fence post
        Block fenceBlock = world.getBlockAt(cx, cy, cz);
        fenceBlock.setType(Material.OAK_FENCE, false);

        // Stack chain + lantern above fence
        Block chainBlock = world.getBlockAt(cx, cy + 1, cz);
        chainBlock.setType(Material.CHAIN, false);

        Block lanternBlock = world.getBlockAt(cx, cy + 2, cz);
        lanternBlock.setType(Material.LANTERN, false);

        // Make the lantern stand on the chain below it, not hang from the air above
        if (lanternBlock.getBlockData() instanceof Lantern) {
            Lantern lantern = (Lantern) lanternBlock.getBlockData();
            lantern.setHanging(false);
            // The changed data applies only once written back.
            lanternBlock.setBlockData(lantern, false);
        }

        // Skeleton skull on the ground beside the post for eerie effect
        Block skullBlock = world.getBlockAt(cx + 1, cy, cz);
        skullBlock.setType(Material.SKELETON_SKULL, false);
    }
}
