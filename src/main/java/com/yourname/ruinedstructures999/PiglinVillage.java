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
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.data.type.Slab;
import org.bukkit.block.data.type.Stairs;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Piglin;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * A Nether-only village of small blackstone houses inside one chunk: 4..9 are tried and as many
 * as fit apart, at most four, are built. Paths run from the first house, and each house gets a
 * chest, two piglins and a soul campfire in front.
 */
public class PiglinVillage extends RuinedStructures999.Structure {

    private static final int MIN_HOUSES = 4;
    private static final int MAX_HOUSES = 9;
    private static final int HOUSE_FOOTPRINT = 5; // 5x5 blocks per house
    private static final int HOUSE_HEIGHT = 4;
    /**
     * House corners must be this far apart on the x or the z axis, so no two 5x5 footprints
     * overlap, whatever their heights. Corners 5 apart on one axis give touching walls, for
     * example spans 0..4 and 5..9.
     */
    private static final int MIN_DISTANCE_BETWEEN_HOUSES = 5;

    /**
     * A single Random per instance is shared by layout, building and loot. It is not seeded from
     * the world.
     */
    private final Random rand = new Random();

    public PiglinVillage(String name, double spawnChance, Set<Biome> allowedBiomes,
                         List<RuinedStructures999.LootEntry> lootEntries,
                         Map<Enchantment, RuinedStructures999.IntRange> allowedEnchantments) {
        super(name, spawnChance, allowedBiomes, lootEntries, allowedEnchantments);
    }

    @Override
    public Location findValidSpawnLocation(Chunk chunk) {
        World world = chunk.getWorld();

        // Only generate in Nether worlds
        if (world.getEnvironment() != World.Environment.NETHER) return null;

        // The biome is read at the chunk's center column, at its surface height.
        int biomeX = chunk.getX() * 16 + 8;
        int biomeZ = chunk.getZ() * 16 + 8;
        // getBlock takes chunk-local 8, 8, which is the same column as biomeX/biomeZ in world
        // coordinates.
        Biome biome = chunk.getBlock(8, world.getHighestBlockYAt(biomeX, biomeZ), 8).getBiome();

        // An empty allowedBiomes set accepts every biome.
        if (!allowedBiomes.isEmpty() && !allowedBiomes.contains(biome)) {
            return null;
        }

        // Use the chunk corner as the village origin, at the height of the chunk center
        int baseX = chunk.getX() * 16;
        int baseZ = chunk.getZ() * 16;
        // The origin is the chunk corner at the center column's surface height. No ground or
        // clearance test is made, and any surface at 1 or above is accepted.
        int baseY = surfaceY(world, baseX + 8, baseZ + 8);

        if (baseY < 1) return null;

        return new Location(world, baseX, baseY, baseZ);
    }

    @Override
    public void generate(Location base) {
        World world = base.getWorld();

        int originX = base.getBlockX();
        int originZ = base.getBlockZ();

        // 4 + nextInt(6) gives 4..9 houses.
        int houseCount = MIN_HOUSES + rand.nextInt(MAX_HOUSES - MIN_HOUSES + 1);
        // This may return fewer than houseCount, even none.
        List<Location> houseLocations = generateHousePositions(world, originX, originZ, houseCount);

        // Build houses
        for (Location houseLoc : houseLocations) {
            buildHouse(world, houseLoc);
        }

        // Build paths connecting houses
        buildPaths(world, houseLocations);

        // Place campfires near houses
        for (Location houseLoc : houseLocations) {
            // Campfires go in last, overwriting whatever paths or neighbouring houses left in
            // their cells.
            placeCampfire(world, houseLoc);
        }
    }

    private List<Location> generateHousePositions(World world, int originX, int originZ, int count) {
        List<Location> positions = new ArrayList<>();
        int attempts = 0;
        // At most 100 tries. Rejected candidates are dropped, so the list can end short of count.
        while (positions.size() < count && attempts < 100) {
            attempts++;
            // Offsets 2..8 keep a 5-wide house inside the chunk, since 8 + 4 = 12.
            int x = originX + 2 + rand.nextInt(7); // keep inside chunk roughly with margin
            int z = originZ + 2 + rand.nextInt(7);
            // Height is sampled at the house's center column.
            int y = surfaceY(world, x + 2, z + 2);

            if (y < 1) continue;

            boolean tooClose = false;
            Location candidate = new Location(world, x, y, z);
            for (Location loc : positions) {
                if (Math.abs(loc.getBlockX() - x) < MIN_DISTANCE_BETWEEN_HOUSES
                        && Math.abs(loc.getBlockZ() - z) < MIN_DISTANCE_BETWEEN_HOUSES) {
                    tooClose = true;
                    break;
                }
            }
            if (!tooClose) positions.add(candidate);
        }
        return positions;
    }

    /**
     * The first air layer above the ground of a column. In the Nether the highest block is the
     * roof, so there the search goes on down through the roof and the air under it to the floor.
     */
    private int surfaceY(World world, int x, int z) {
        int y = world.getHighestBlockYAt(x, z);
        if (world.getEnvironment() == World.Environment.NETHER) {
            while (y > 0 && !world.getBlockAt(x, y, z).getType().isAir()) y--;
            while (y > 0 && world.getBlockAt(x, y, z).getType().isAir()) y--;
        }
        return y + 1;
    }

    private void buildHouse(World world, Location base) {
        int baseX = base.getBlockX();
        int baseY = base.getBlockY();
        int baseZ = base.getBlockZ();

        // Simple 5x5 house with walls of varied materials, gold blocks and loot

        // Clear the area
        for (int x = 0; x < HOUSE_FOOTPRINT; x++) {
            // Five layers are cleared: the floor at baseY, walls at +1..+3 and the roof at +4.
            for (int y = 0; y < HOUSE_HEIGHT + 1; y++) {
                for (int z = 0; z < HOUSE_FOOTPRINT; z++) {
                    Block block = world.getBlockAt(baseX + x, baseY + y, baseZ + z);
                    block.setType(Material.AIR, false);
                }
            }
        }

        // Build floor (blackstone and soul sand mix)
        for (int x = 0; x < HOUSE_FOOTPRINT; x++) {
            for (int z = 0; z < HOUSE_FOOTPRINT; z++) {
                Block floorBlock = world.getBlockAt(baseX + x, baseY, baseZ + z);
                // 70% blackstone and 30% soul sand across the full 5x5, including under the walls.
                floorBlock.setType(rand.nextDouble() < 0.7 ? Material.BLACKSTONE : Material.SOUL_SAND, false);
            }
        }

        // Build walls (1..3 blocks high), interior air
        for (int y = 1; y < HOUSE_HEIGHT; y++) {
            // Walls fill the perimeter on layers 1..3: 50% nether bricks, 30% blackstone, 20%
            // cracked bricks.
            for (int x = 0; x < HOUSE_FOOTPRINT; x++) {
                for (int z = 0; z < HOUSE_FOOTPRINT; z++) {
                    boolean wall = (x == 0 || x == HOUSE_FOOTPRINT - 1 || z == 0 || z == HOUSE_FOOTPRINT - 1);
                    if (wall) {
                        Material mat;
                        double r = rand.nextDouble();
                        if (r < 0.5) {
                            mat = Material.NETHER_BRICKS;
                        } else if (r < 0.8) {
                            mat = Material.BLACKSTONE;
                        } else {
                            mat = Material.CRACKED_NETHER_BRICKS;
                        }
                        Block block = world.getBlockAt(baseX + x, baseY + y, baseZ + z);
                        block.setType(mat, false);
                    }
                }
            }
        }

        // Build roof (layer at y+HOUSE_HEIGHT)
        int roofY = baseY + HOUSE_HEIGHT;
        for (int x = 0; x < HOUSE_FOOTPRINT; x++) {
            for (int z = 0; z < HOUSE_FOOTPRINT; z++) {
                Block block = world.getBlockAt(baseX + x, roofY, baseZ + z);

                // Half the roof cells become upper-half slabs and the rest stairs with a random
                // facing. The roof has no gaps.
                if (rand.nextDouble() < 0.5) {
                    block.setType(Material.BLACKSTONE_SLAB, false);
                    // Data changes apply only once written back with setBlockData.
                    if (block.getBlockData() instanceof Slab) {
                        Slab slab = (Slab) block.getBlockData();
                        slab.setType(Slab.Type.TOP);
                        block.setBlockData(slab, false);
                    }
                } else {
                    block.setType(Material.BLACKSTONE_STAIRS, false);
                    if (block.getBlockData() instanceof Stairs) {
                        Stairs stairs = (Stairs) block.getBlockData();
                        BlockFace[] faces = new BlockFace[] {BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};
                        stairs.setFacing(faces[rand.nextInt(faces.length)]);
                        block.setBlockData(stairs, false);
                    }
                }
            }
        }

        // Place gold blocks in two opposite interior corners
        Block gold1 = world.getBlockAt(baseX + 1, baseY + 1, baseZ + 1);
        // Gold goes in interior corners (1,1) and (3,3), with the chest between them at (2,2), all
        // one layer above the floor.
        gold1.setType(Material.GOLD_BLOCK, false);
        Block gold2 = world.getBlockAt(baseX + HOUSE_FOOTPRINT - 2, baseY + 1, baseZ + HOUSE_FOOTPRINT - 2);
        gold2.setType(Material.GOLD_BLOCK, false);

        // Place a chest in the house with loot
        Block chestBlock = world.getBlockAt(baseX + 2, baseY + 1, baseZ + 2);
        chestBlock.setType(Material.CHEST, false);
        if (chestBlock.getState() instanceof Chest) {
            Chest chest = (Chest) chestBlock.getState();
            fillChestLoot(chest);
            chest.update();
        }

        // Add two Piglin guards inside the house
        // Spawn them on the floor beside the chest
        for (int i = 0; i < 2; i++) {
            // The .5 offsets center each spawn in a block, at cells (1,2) and (3,2), either side
            // of the chest, on the layer above the floor.
            Location piglinLoc = new Location(world, baseX + 1.5 + 2 * i, baseY + 1, baseZ + 2.5);
            // The cast relies on spawnEntity returning a Piglin for EntityType.PIGLIN.
            Piglin piglin = (Piglin) world.spawnEntity(piglinLoc, EntityType.PIGLIN);
            piglin.setPersistent(true);
            piglin.setAdult();
            piglin.setCustomName("Piglin Guard");
            piglin.setCustomNameVisible(false);
        }
    }

    private void buildPaths(World world, List<Location> houses) {
        // Connect houses with polished blackstone brick paths (1 or 2 blocks wide)
        if (houses.isEmpty()) return;

        // Star layout: every path starts at the first house, and none run between the other
        // houses.
        Location center = houses.get(0);
        for (int i = 1; i < houses.size(); i++) {
            Location target = houses.get(i);
            buildPath(world, center, target);
        }
    }

    private void buildPath(World world, Location start, Location end) {
        // HOUSE_FOOTPRINT / 2 = 2, the center cell of a 5-wide house.
        int x1 = start.getBlockX() + HOUSE_FOOTPRINT / 2;
        int z1 = start.getBlockZ() + HOUSE_FOOTPRINT / 2;
        int x2 = end.getBlockX() + HOUSE_FOOTPRINT / 2;
        int z2 = end.getBlockZ() + HOUSE_FOOTPRINT / 2;

        // The whole path stays at the first house's floor height, even when the target house is
        // higher or lower.
        int y = start.getBlockY();

        int currentX = x1;
        int currentZ = z1;

        // X is walked first, then Z, so paths are L-shaped. Each step moves before paving, so the
        // start cell is never paved but the end cell is.
        while (currentX != x2 || currentZ != z2) {
            if (currentX != x2) {
                currentX += (x2 > currentX ? 1 : -1);
            } else if (currentZ != z2) {
                currentZ += (z2 > currentZ ? 1 : -1);
            }

            // Build a 1 or 2 block wide path segment
            int width = rand.nextBoolean() ? 1 : 2;
            for (int dx = 0; dx < width; dx++) {
                for (int dz = 0; dz < width; dz++) {
                    Block block = world.getBlockAt(currentX + dx, y, currentZ + dz);
                    block.setType(Material.POLISHED_BLACKSTONE_BRICKS, false);
                }
            }
        }
    }

    private void placeCampfire(World world, Location houseLoc) {
        int baseX = houseLoc.getBlockX();
        int baseY = houseLoc.getBlockY();
        int baseZ = houseLoc.getBlockZ();

        int campfireX = baseX + HOUSE_FOOTPRINT / 2;
        // Z + 5 puts the campfire just past the wall row at z + 4, centered on x + 2, one layer
        // above the floor.
        int campfireZ = baseZ + HOUSE_FOOTPRINT;

        Block campfireBlock = world.getBlockAt(campfireX, baseY + 1, campfireZ);
        campfireBlock.setType(Material.SOUL_CAMPFIRE, false);

        // Optionally build wall around campfire
        if (rand.nextDouble() < 0.5) {
            // The optional ring spans z + 4..z + 6, so its back row replaces three wall blocks of
            // the house on that layer.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    Block block = world.getBlockAt(campfireX + dx, baseY + 1, campfireZ + dz);
                    if (rand.nextBoolean()) {
                        block.setType(Material.NETHER_BRICKS, false);
                    } else {
                        block.setType(Material.NETHER_BRICK_FENCE, false);
                    }
                }
            }
        }
    }

    /**
     * Each item is rolled on its own, so a chest can hold anywhere from none to all fourteen
     * kinds.
     */
    @Override
    protected void fillChestLoot(Chest chest) {
        // Fill with piglin-themed loot, gold items, nether materials and a rare head

        if (rand.nextInt(100) < 70) { // 70% chance gold nuggets
            // nextInt(100) < p hits p% of the time. This gives 5..15 nuggets.
            int amount = 5 + rand.nextInt(11);
            chest.getInventory().addItem(new ItemStack(Material.GOLD_NUGGET, amount));
        }
        if (rand.nextInt(100) < 50) { // 50% chance gold ingots
            // 1..3 ingots.
            int amount = 1 + rand.nextInt(3);
            chest.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, amount));
        }
        if (rand.nextInt(100) < 60) { // 60% chance nether wart (for brewing)
            // 3..8 wart.
            int amount = 3 + rand.nextInt(6);
            chest.getInventory().addItem(new ItemStack(Material.NETHER_WART, amount));
        }
        if (rand.nextInt(100) < 30) { // 30% chance blaze rods
            int amount = 1 + rand.nextInt(2);
            chest.getInventory().addItem(new ItemStack(Material.BLAZE_ROD, amount));
        }
        if (rand.nextInt(100) < 50) { // 50% chance soul sand for building
            // 4..10 soul sand.
            int amount = 4 + rand.nextInt(7);
            chest.getInventory().addItem(new ItemStack(Material.SOUL_SAND, amount));
        }
        if (rand.nextInt(100) < 40) { // 40% chance glowstone dust
            // 2..6 dust.
            int amount = 2 + rand.nextInt(5);
            chest.getInventory().addItem(new ItemStack(Material.GLOWSTONE_DUST, amount));
        }
        // Additional loot items for Nether theme
        if (rand.nextInt(100) < 40) { // 40% chance warped fungus
            int amount = 1 + rand.nextInt(3);
            chest.getInventory().addItem(new ItemStack(Material.WARPED_FUNGUS, amount));
        }
        if (rand.nextInt(100) < 40) { // 40% chance crimson fungus
            int amount = 1 + rand.nextInt(3);
            chest.getInventory().addItem(new ItemStack(Material.CRIMSON_FUNGUS, amount));
        }
        if (rand.nextInt(100) < 50) { // 50% chance quartz blocks for building
            int amount = 2 + rand.nextInt(4);
            chest.getInventory().addItem(new ItemStack(Material.QUARTZ_BLOCK, amount));
        }
        if (rand.nextInt(100) < 30) { // 30% chance obsidian
            int amount = 1 + rand.nextInt(3);
            chest.getInventory().addItem(new ItemStack(Material.OBSIDIAN, amount));
        }
        // Rare loot items
        if (rand.nextInt(100) < 5) { // 5% chance to loot ancient debris
            chest.getInventory().addItem(new ItemStack(Material.ANCIENT_DEBRIS, 1));
        }
        if (rand.nextInt(100) < 25) { // 25% for magma cream
            int amount = 1 + rand.nextInt(2);
            chest.getInventory().addItem(new ItemStack(Material.MAGMA_CREAM, amount));
        }
        if (rand.nextInt(100) < 10) { // 10% for saddle
            chest.getInventory().addItem(new ItemStack(Material.SADDLE, 1));
        }
        if (rand.nextInt(100) < 5) { // 5% skull cosmetic item
            ItemStack piglinHead = new ItemStack(Material.PLAYER_HEAD, 1);
            SkullMeta meta = (SkullMeta) piglinHead.getItemMeta();
            // Without meta the head is still added, just without an owner name.
            if (meta != null) {
                meta.setOwner("Piglin");
                piglinHead.setItemMeta(meta);
            }
            chest.getInventory().addItem(piglinHead);
        }
    }
}
