/*
 * Tests each structure class on its own, with no plug-in running: findValidSpawnLocation searches
 * a chunk for a spot, and generate builds around a base location, writing blocks, container
 * contents and entities. Untouched ground is flat with its top block at y 63, so the first free
 * layer is 64. Every structure is built with chance 1, an empty biome set and, unless a case needs
 * them, no loot entries and no enchantments. Builds are random, so the checks count blocks in
 * boxes and accept each outcome that is allowed.
 */
package com.yourname.ruinedstructures999;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Container;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Piglin;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class StructuresTest extends PluginTestBase {
    /**
     * Base sits on the first free layer above the flat ground.
     */
    private final Location base = new Location(world, 0, 64, 0);

    /**
     * The shelter is listed last so that subList(0, 6) can leave it out where the ground has no
     * cliff.
     */
    private static List<RuinedStructures999.Structure> overworldStructures() {
        return List.of(new WatchTower("collapsed_watchtower", 1, Set.of(), List.of(), Map.of()),
            new House("ruined_house", 1, Set.of(), List.of(), Map.of()),
            new RuinedCamp("ruined_camp", 1, Set.of(), List.of(), Map.of()),
            new AbandonedFarmstead("abandoned_farmstead", 1, Set.of(), List.of(), Map.of()),
            new ForgottenBathhouse("forgotten_bathhouse", 1, Set.of(), List.of(), Map.of()),
            new WagonCaravanWreck("wagon_caravan_wreck", 1, Set.of(), List.of(), Map.of()),
            new Stonecut_Shelter("stonecut_shelter", 1, Set.of(), List.of(), Map.of()));
    }

    private static PiglinVillage village(Set<Biome> biomes) {
        return new PiglinVillage("piglin_village", 1, biomes, List.of(), Map.of());
    }

    private static Material at(World world, int x, int y, int z) {
        return world.getBlockAt(x, y, z).getType();
    }

    /**
     * Reads a container's inventory through its block state, without empty slots.
     */
    private static List<ItemStack> contents(Block block) {
        return items(((Container) block.getState()).getInventory());
    }

    @Test
    void flatGroundGivesTheFirstFreeLayerInsideTheChunk() {
        // Chunk (2, -3) spans x 32 to 47 and z -48 to -33.
        Chunk chunk = new Chunk(world, 2, -3);
        for (RuinedStructures999.Structure structure : overworldStructures().subList(0, 6)) {
            Location found = structure.findValidSpawnLocation(chunk);
            assertEquals(64, found.getBlockY(), structure.name);
            assertTrue(found.getBlockX() >= 32 && found.getBlockX() < 48, structure.name);
            assertTrue(found.getBlockZ() >= -48 && found.getBlockZ() < -32, structure.name);
        }
        // The village's spot is exactly the chunk's corner, and its empty biome set does not stop
        // it from being found.
        assertEquals(new Location(nether, 32, 64, -48), village(Set.of()).findValidSpawnLocation(new Chunk(nether, 2, -3)));
    }

    @Test
    void groundThatIsNotSolidOrAnAreaThatIsNotClearIsRejected() {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Water tops every column of chunk 0, so no footprint there has solid ground.
                world.getBlockAt(x, 63, z).setType(Material.WATER, false);
                // In chunk 1 every other column has a block on the ground: a footprint sampled at
                // one of them has no solid ground all round, and one sampled between them has
                // blocks in its area.
                if ((x + z) % 2 == 0) world.getBlockAt(x + 16, 64, z).setType(Material.STONE, false);
            }
        }
        for (RuinedStructures999.Structure structure : overworldStructures()) {
            assertNull(structure.findValidSpawnLocation(new Chunk(world, 0, 0)), structure.name);
            assertNull(structure.findValidSpawnLocation(new Chunk(world, 1, 0)), structure.name);
        }
    }

    @Test
    void aPiglinVillageNeedsTheNetherAndAnAllowedBiome() {
        assertNull(village(Set.of()).findValidSpawnLocation(new Chunk(world, 0, 0)));
        // The nether chunk's biome is not crimson forest, so a village limited to that biome finds
        // nothing, while nether wastes is allowed.
        assertNull(village(Set.of(Biome.CRIMSON_FOREST)).findValidSpawnLocation(new Chunk(nether, 0, 0)));
        assertNotNull(village(Set.of(Biome.NETHER_WASTES)).findValidSpawnLocation(new Chunk(nether, 0, 0)));
    }

    @Test
    void aStonecutShelterNeedsACliffBehindIt() {
        Stonecut_Shelter shelter = new Stonecut_Shelter("stonecut_shelter", 1, Set.of(), List.of(), Map.of());
        assertNull(shelter.findValidSpawnLocation(new Chunk(world, 0, 0)));
        // Steps four rows deep and four blocks high, rising towards z = 0.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 12; z++) {
                // Rows z 0 to 3 rise 12 blocks, rows 4 to 7 rise 8, rows 8 to 11 rise 4, and rows
                // 12 to 15 stay flat.
                for (int y = 64; y < 64 + 4 * (3 - z / 4); y++) world.getBlockAt(x, y, z).setType(Material.STONE, false);
            }
        }
        Location found = null;
        // The search is random and may miss, so it gets up to 50 tries.
        for (int i = 0; i < 50 && found == null; i++) found = shelter.findValidSpawnLocation(new Chunk(world, 0, 0));
        assertNotNull(found);
        // A valid spot is the first row in front of a step: z 4 gives y 64 + 4 * 2 = 72, the top
        // of its own step, with the higher step behind it.
        assertTrue(found.getBlockZ() == 4 || found.getBlockZ() == 8 || found.getBlockZ() == 12, found.toString());
        assertEquals(64 + 4 * (3 - found.getBlockZ() / 4), found.getBlockY());
    }

    @Test
    void collapsedWatchtower() {
        new WatchTower("collapsed_watchtower", 1, Set.of(), List.of(), Map.of()).generate(base);
        // The platform leaves the two ladder columns open, and all but two rungs are there, each
        // facing away from the brick behind it.
        assertEquals(23, count(world, Material.STONE_BRICKS, 0, 75, 0, 4, 75, 4));
        // Two ladder columns, at z 1 and z 3, each reach from 64 to 75, which makes 24 rungs; two
        // are missing.
        assertEquals(22, count(world, Material.LADDER, 4, 64, 0, 4, 75, 4));
        for (int y = 64; y <= 75; y++) {
            for (int z : new int[] {1, 3}) {
                if (at(world, 4, y, z) == Material.LADDER) {
                    // The brick lies at x 3, west of each rung, so the ladder faces east, away
                    // from it.
                    assertEquals("minecraft:ladder[facing=east]", world.getBlockAt(4, y, z).getBlockData().getAsString());
                    assertTrue(at(world, 3, y, z).isSolid());
                }
            }
        }
        assertEquals(EntityType.SKELETON, ((CreatureSpawner) world.getBlockAt(2, 79, 2).getState()).getSpawnedType());
        assertEquals(Material.CHAIN, at(world, 2, 80, 2));
        assertEquals(Material.CHEST, at(world, 3, 79, 2));
        assertEquals(26, count(world, Material.OAK_FENCE, 0, 76, 0, 4, 79, 4));
        assertEquals(4, count(world, Material.OAK_SLAB, 0, 80, 0, 4, 80, 4));
    }

    @Test
    void ruinedHouse() {
        new House("ruined_house", 1, Set.of(), List.of(), Map.of()).generate(base);
        int walls = 0;
        for (Material stone : List.of(Material.COBBLESTONE, Material.MOSSY_COBBLESTONE)) {
            // Each layer of the 6 x 6 shell minus its 4 x 4 inside has 20 wall blocks, and three
            // layers give 60, in any mix of plain and mossy cobblestone.
            walls += count(world, stone, 0, 64, 0, 5, 66, 5) - count(world, stone, 1, 64, 1, 4, 66, 4);
        }
        assertEquals(60, walls);
        // The block at (1, 64, 1) is the furnace, and its first slot holds 1 to 3 iron nuggets.
        List<ItemStack> fuel = contents(world.getBlockAt(1, 64, 1));
        assertEquals(Material.IRON_NUGGET, fuel.get(0).getType());
        assertTrue(fuel.get(0).getAmount() >= 1 && fuel.get(0).getAmount() <= 3);
        assertEquals(Material.OAK_SLAB, at(world, 3, 64, 3));
        // The chest sits under the slab, set into the ground layer.
        assertEquals(Material.CHEST, at(world, 3, 63, 3));
    }

    @Test
    void ruinedCamp() {
        new RuinedCamp("ruined_camp", 1, Set.of(), List.of(), Map.of()).generate(base);
        // The camp puts down one to three features among chests, campfires and lanterns raised to
        // y 66.
        int features = count(world, Material.CHEST, 2, 64, 2, 9, 64, 9) + count(world, Material.CAMPFIRE, 2, 64, 2, 9, 64, 9)
            + count(world, Material.LANTERN, 2, 66, 2, 9, 66, 9);
        assertTrue(features >= 1 && features <= 3, "features " + features);
        List<Material> food = List.of(Material.BREAD, Material.COOKED_PORKCHOP, Material.COOKED_MUTTON,
            Material.COOKED_BEEF, Material.COOKED_CHICKEN, Material.COOKED_COD, Material.PUMPKIN_PIE);
        for (int x = 2; x < 10; x++) {
            for (int z = 2; z < 10; z++) {
                if (at(world, x, 64, z) == Material.CHEST) {
                    // Even with an empty loot list, the camp's chests hold only these foods.
                    contents(world.getBlockAt(x, 64, z)).forEach(item -> assertTrue(food.contains(item.getType())));
                }
                if (at(world, x, 66, z) == Material.LANTERN) {
                    // Camp lanterns stand rather than hang.
                    assertEquals("minecraft:lantern[hanging=false]", world.getBlockAt(x, 66, z).getBlockData().getAsString());
                }
            }
        }
    }

    @Test
    void abandonedFarmstead() {
        // One entry of exactly three wheat at chance 100, so a chest's contents are certain.
        List<RuinedStructures999.LootEntry> loot = List.of(new RuinedStructures999.LootEntry(Material.WHEAT,
            new RuinedStructures999.IntRange(3, 3), 100));
        new AbandonedFarmstead("abandoned_farmstead", 1, Set.of(), loot, Map.of()).generate(base);
        assertEquals(Material.OAK_SLAB, at(world, 4, 65, 4));
        // A scattered fence may have taken the chest's place.
        Material chest = at(world, 4, 64, 4);
        assertTrue(List.of(Material.CHEST, Material.OAK_FENCE, Material.OAK_FENCE_GATE, Material.AIR).contains(chest));
        if (chest == Material.CHEST) assertEquals("WHEAT x3", contents(world.getBlockAt(4, 64, 4)).get(0).toString());
        // Red wool appears only on layer 69 inside x 7 to 13 and z 5 to 13: the larger box counts
        // no wool beyond the smaller one.
        assertTrue(count(world, Material.RED_WOOL, 7, 69, 5, 13, 69, 13) > 0);
        assertEquals(0, count(world, Material.RED_WOOL, 0, 60, 0, 14, 80, 14) - count(world, Material.RED_WOOL, 7, 69, 5, 13, 69, 13));
        if (at(world, 9, 66, 9) == Material.CARVED_PUMPKIN) {
            // Whenever a carved pumpkin stands at (9, 66, 9), the gate beside it at (8, 65, 9) is
            // open.
            assertEquals("minecraft:oak_fence_gate[open=true]", world.getBlockAt(8, 65, 9).getBlockData().getAsString());
        }
    }

    @Test
    void piglinVillage() {
        Location origin = new Location(nether, 0, 64, 0);
        village(Set.of()).generate(origin);
        // Each house has one chest at y 65, so the chests count the houses: one to nine.
        int houses = count(nether, Material.CHEST, 0, 65, 0, 15, 65, 15);
        assertTrue(houses >= 1 && houses <= 9, "houses " + houses);
        // One soul campfire per house; the box runs to z 18 because a campfire can lie past the
        // chunk's southern edge.
        assertEquals(houses, count(nether, Material.SOUL_CAMPFIRE, 0, 65, 0, 15, 65, 18));
        // A campfire's ring can replace the first gold block of the house five blocks south.
        int gold = count(nether, Material.GOLD_BLOCK, 0, 65, 0, 15, 65, 15);
        assertTrue(gold >= houses && gold <= 2 * houses, "gold " + gold);
        // Every house brings exactly two piglins, and the village spawns no other entities.
        assertEquals(2 * houses, nether.getEntities().size());
        for (Entity entity : nether.getEntities()) {
            Piglin piglin = (Piglin) entity;
            assertEquals("Piglin Guard", piglin.getCustomName());
            assertTrue(piglin.isPersistent() && piglin.isAdult() && !piglin.isCustomNameVisible());
        }
        // The village sets a bedrock block at (2, 127, 2).
        assertEquals(Material.BEDROCK, at(nether, 2, 127, 2));

        // No two houses' 5 x 5 footprints share a cell.
        for (int i = 1; i <= 10; i++) {
            // The ten villages sit 32 blocks apart on x, so each one's chests are counted alone.
            village(Set.of()).generate(new Location(nether, 32 * i, 64, 0));
            List<Block> chests = new ArrayList<>();
            for (int x = 32 * i; x < 32 * i + 16; x++) {
                for (int z = 0; z < 16; z++) {
                    if (at(nether, x, 65, z) == Material.CHEST) chests.add(nether.getBlockAt(x, 65, z));
                }
            }
            for (Block a : chests) {
                for (Block b : chests) {
                    int apart = Math.max(Math.abs(a.getLocation().getBlockX() - b.getLocation().getBlockX()),
                        Math.abs(a.getLocation().getBlockZ() - b.getLocation().getBlockZ()));
                    // Chests at the same place in each house at least 5 apart on x or z mean no
                    // two 5 x 5 footprints overlap.
                    assertTrue(a == b || apart >= 5, chests.toString());
                }
            }
        }
    }

    @Test
    void stonecutShelter() {
        new Stonecut_Shelter("stonecut_shelter", 1, Set.of(), List.of(), Map.of()).generate(base);
        // The 4 x 4 floor is 16 blocks of cobblestone and stone bricks in any mix.
        assertEquals(16, count(world, Material.COBBLESTONE, 0, 64, 0, 3, 64, 3) + count(world, Material.STONE_BRICKS, 0, 64, 0, 3, 64, 3));
        // The roof at y 68 covers rows z 1 to 3, 12 cells of bricks or slabs.
        assertEquals(12, count(world, Material.STONE_BRICKS, 0, 68, 1, 3, 68, 3) + count(world, Material.STONE_BRICK_SLAB, 0, 68, 1, 3, 68, 3));
        // The row at z 0 has no brick from 65 to 68, so the front is open.
        assertEquals(0, count(world, Material.STONE_BRICKS, 0, 65, 0, 3, 68, 0));
        // A skull may take the place of one piece of furniture.
        assertTrue(List.of(Material.STONECUTTER, Material.SKELETON_SKULL).contains(at(world, 2, 65, 2)));
        assertTrue(List.of(Material.FURNACE, Material.SKELETON_SKULL).contains(at(world, 1, 65, 2)));
        assertTrue(List.of(Material.CHEST, Material.SKELETON_SKULL).contains(at(world, 2, 65, 1)));
    }

    @Test
    void forgottenBathhouse() {
        new ForgottenBathhouse("forgotten_bathhouse", 1, Set.of(), List.of(), Map.of()).generate(base);
        // The floor is a quartz square of side 6 to 8, so its square root gives the side: 49
        // blocks give 7.
        int size = (int) Math.sqrt(count(world, Material.QUARTZ_BRICKS, 0, 64, 0, 9, 64, 9));
        assertTrue(size >= 6 && size <= 8, "size " + size);
        assertEquals(size == 6 ? 15 : 16, count(world, Material.WATER, 0, 65, 0, 9, 65, 9));
        assertEquals(Material.CHEST, at(world, size / 2, 65, size / 2));
        // Slabs line the edge of the square at y 65, and a square of side s has 4 * (s - 1) edge
        // cells: 24 for side 7.
        assertEquals(4 * (size - 1), count(world, Material.STONE_SLAB, 0, 65, 0, 9, 65, 9));
        // Hanging lanterns sit one block in from each corner, one layer above the slabs.
        for (int[] lantern : new int[][] {{1, 1}, {size - 2, 1}, {1, size - 2}, {size - 2, size - 2}}) {
            assertEquals("minecraft:lantern[hanging=true]",
                world.getBlockAt(lantern[0], 66, lantern[1]).getBlockData().getAsString());
        }
    }

    @Test
    void aBathhouseIsFoundOnlyWhereTheLargestSquareItMayBuildIsClear() {
        // A stone column on x = 15 blocks that edge of the chunk.
        for (int z = 0; z < 16; z++) world.getBlockAt(15, 64, z).setType(Material.STONE, false);
        ForgottenBathhouse bathhouse = new ForgottenBathhouse("forgotten_bathhouse", 1, Set.of(), List.of(), Map.of());
        for (int i = 0; i < 100; i++) {
            Location found = bathhouse.findValidSpawnLocation(new Chunk(world, 0, 0));
            // Over 100 random tries, each spot leaves room for the largest bathhouse, side 8, to
            // the west of the stone, even when the size drawn is smaller.
            assertTrue(found.getBlockX() + 8 <= 15, found.toString());
        }
    }

    @Test
    void wagonCaravanWreck() {
        new WagonCaravanWreck("wagon_caravan_wreck", 1, Set.of(), List.of(), Map.of()).generate(base);
        // A 3 x 3 cobblestone base centred on (6, 64, 4), with a campfire or barrel above its
        // centre.
        assertEquals(9, count(world, Material.COBBLESTONE, 5, 64, 3, 7, 64, 5));
        assertTrue(List.of(Material.CAMPFIRE, Material.BARREL).contains(at(world, 6, 65, 4)));
        assertTrue(count(world, Material.HAY_BLOCK, 0, 64, 0, 11, 64, 7) > 0);
        assertTrue(count(world, Material.BARREL, 1, 65, 1, 10, 65, 6) > 0);
        for (int x = 0; x < 12; x++) {
            for (int z = 0; z < 8; z++) {
                if (at(world, x, 64, z) == Material.OAK_TRAPDOOR) {
                    // Every trapdoor on the ground layer is placed open.
                    assertEquals("minecraft:oak_trapdoor[open=true]", world.getBlockAt(x, 64, z).getBlockData().getAsString());
                }
            }
        }
        for (Entity entity : world.getEntities()) {
            ArmorStand stand = (ArmorStand) entity;
            // Any entity here is the armor stand at (6, 65, 5): invisible, without gravity, named
            // Remains and wearing a leather helmet.
            assertEquals(new Location(world, 6, 65, 5), stand.getLocation());
            assertTrue(!stand.isVisible() && !stand.hasGravity() && "Remains".equals(stand.getCustomName()));
            assertEquals(Material.LEATHER_HELMET, stand.getHelmet().getType());
        }
    }

    @Test
    void aChestIsLeftAsItIsWithoutLootEntriesAndClearedWithThem() {
        Block block = world.getBlockAt(0, 64, 0);
        block.setType(Material.CHEST, false);
        Chest chest = (Chest) block.getState();
        chest.getBlockInventory().addItem(new ItemStack(Material.APPLE, 2));
        // With no loot entries, the chest keeps what it already held.
        new House("ruined_house", 1, Set.of(), List.of(), Map.of()).fillChestLoot(chest);
        assertEquals("[APPLE x2]", items(chest.getBlockInventory()).toString());

        List<RuinedStructures999.LootEntry> loot = List.of(new RuinedStructures999.LootEntry(Material.BONE,
            new RuinedStructures999.IntRange(2, 2), 100));
        new House("ruined_house", 1, Set.of(), loot, Map.of()).fillChestLoot(chest);
        // With entries, the old contents are cleared before the loot goes in, so the apples are
        // gone.
        assertEquals("[BONE x2]", items(chest.getBlockInventory()).toString());
    }
}
