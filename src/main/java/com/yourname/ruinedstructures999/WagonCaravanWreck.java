/*
 * Finds and builds a ruined wagon camp over a 12 by 8 block area. findValidSpawnLocation tries up
 * to ten random corners inside the chunk. It accepts one only if the layer beneath is solid and a
 * 5-high box above it is air, and it returns that corner or null. generate clears that box, then
 * lays wagons, scattered fences, a central fire pit, an optional armor stand and loot barrels.
 * Each later step overwrites whatever earlier ones put in the same cell. The shared rand field
 * drives both methods, while barrel loot uses its own Random.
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
import org.bukkit.block.Campfire;
import org.bukkit.block.data.type.TrapDoor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.inventory.ItemStack;

public class WagonCaravanWreck extends RuinedStructures999.Structure {
    /**
     * The footprint must stay at least 5 along x and along z, because generate calls
     * nextInt(footprintWidth - 4) and nextInt(footprintLength - 4), which throw for a bound of
     * zero or less.
     */
    private final int footprintWidth = 12;
    private final int footprintLength = 8;
    private final Random rand = new Random();

    public WagonCaravanWreck(String name, double spawnChance, Set<Biome> allowedBiomes,
                             List<RuinedStructures999.LootEntry> lootEntries,
                             Map<Enchantment, RuinedStructures999.IntRange> allowedEnchantments) {
        super(name, spawnChance, allowedBiomes, lootEntries, allowedEnchantments);
    }

    @Override
    public Location findValidSpawnLocation(Chunk chunk) {
        World world = chunk.getWorld();
        int maxTries = 10;
        for (int i = 0; i < maxTries; i++) {
            // nextInt(5) and nextInt(9) give offsets 0..4 and 0..8, so the 12 by 8 footprint ends
            // at offset 15 at most on both axes.
            int xOff = rand.nextInt(16 - footprintWidth + 1);
            int zOff = rand.nextInt(16 - footprintLength + 1);
            int x = chunk.getX() * 16 + xOff;
            int z = chunk.getZ() * 16 + zOff;
            // The highest block is the ground, so the first air layer is one above it.
            int y = world.getHighestBlockYAt(x + footprintWidth / 2, z + footprintLength / 2) + 1;

            // Rejects spots whose first air layer would be at y 0 or below.
            if (y < 1) continue;
            Location base = new Location(world, x, y, z);
            if (!isSolidGround(world, x, y - 1, z, footprintWidth, footprintLength)) continue;
            // The clearance height of 5 is repeated in generate's clearing loop, so both places
            // have to change together.
            if (!isAreaClear(world, x, y, z, footprintWidth, footprintLength, 5)) continue;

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
     * Anything other than air, cave air or void air, such as leaves or water, fails the check.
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

 
        // Clears 12 x 5 x 8 blocks. Passing false to setType here and below skips physics updates.
        for (int x = 0; x < footprintWidth; x++) {
            for (int y = 0; y < 5; y++) {
                for (int z = 0; z < footprintLength; z++) {
                    Block b = world.getBlockAt(sx + x, sy + y, sz + z);
                    b.setType(Material.AIR, false);
                }
            }
        }

 
        // Places two or three wagons. wx ranges over sx + 1..sx + 8 and wz over sz + 1..sz + 4,
        // and a wagon spans x - 1..x + 2 and z..z + 2. At the extremes it reaches sx + 10 and sz +
        // 6, so it stays in the footprint. Wagons may overlap, with later ones overwriting earlier
        // ones.
        int wagonCount = 2 + rand.nextInt(2);
        for (int i = 0; i < wagonCount; i++) {
            int wx = sx + 1 + rand.nextInt(footprintWidth - 4);
            int wz = sz + 1 + rand.nextInt(footprintLength - 4);
            buildWagonFrame(world, wx, sy, wz);
        }

 
        // Makes eight to twelve picks on the ground layer, and repeats are allowed. Each pick
        // overwrites whatever is there, wagon hay and trapdoors included. A 30% roll then turns
        // that cell to air, which can leave a hole in a wagon.
        int fenceCount = 8 + rand.nextInt(5);
        for (int i = 0; i < fenceCount; i++) {
            int fx = sx + rand.nextInt(footprintWidth);
            int fz = sz + rand.nextInt(footprintLength);
            Block b = world.getBlockAt(fx, sy, fz);
            if (rand.nextBoolean()) {
                b.setType(Material.OAK_FENCE, false);
            } else {
                b.setType(Material.OAK_FENCE_GATE, false);
            }
            if (rand.nextDouble() < 0.3) b.setType(Material.AIR, false);
        }


        // The centre of the footprint is (sx + 6, sz + 4). The pit overwrites any earlier blocks
        // in its 3x3 area.
        buildFirepit(world, sx + footprintWidth / 2, sy, sz + footprintLength / 2);


        // There is a 50% chance of a stand one block south of the campfire at sy + 1. It is
        // invisible and has no gravity, so only its helmet shows and it stays where it was
        // spawned.
        if (rand.nextDouble() < 0.5) {
            Location loc = new Location(world, sx + footprintWidth / 2, sy + 1, sz + footprintLength / 2 + 1);
            ArmorStand stand = world.spawn(loc, ArmorStand.class);
            stand.setVisible(false);
            stand.setGravity(false);
            stand.setHelmet(new ItemStack(Material.LEATHER_HELMET));
            stand.setCustomName("Remains");
            stand.setCustomNameVisible(false);
        }


        // Places two or three barrels at sy + 1, with x in sx + 1..sx + 10 and z in sz + 1..sz +
        // 6. They replace any wagon plank, fence or campfire there. Two can land on the same cell,
        // and the later one replaces the first.
        int barrelCount = 2 + rand.nextInt(2);
        for (int i = 0; i < barrelCount; i++) {
            int bx = sx + 1 + rand.nextInt(footprintWidth - 2);
            int bz = sz + 1 + rand.nextInt(footprintLength - 2);
            Block barrel = world.getBlockAt(bx, sy + 1, bz);
            barrel.setType(Material.BARREL, false);
            if (barrel.getState() instanceof Barrel) {
                Barrel b = (Barrel) barrel.getState();
                // The inventory is cleared before filling so only fillBarrelLoot's items end up in
                // it. update() then writes the snapshot back.
                b.getInventory().clear();
                fillBarrelLoot(b);
                b.update();
            }
        }
    }

    /**
     * Builds a 2 by 3 hay bed at level y with its minimum corner at (x, z). Open trapdoors one
     * block out on each side at z + 1 act as wheels. On top go a row of planks over x and fences
     * over x + 1.
     */
    private void buildWagonFrame(World world, int x, int y, int z) {
 
        for (int dx = 0; dx < 2; dx++) {
            for (int dz = 0; dz < 3; dz++) {
                Block b = world.getBlockAt(x + dx, y, z + dz);
                b.setType(Material.HAY_BLOCK, false);
            }
        }
        
        Block wheel1 = world.getBlockAt(x - 1, y, z + 1);
        wheel1.setType(Material.OAK_TRAPDOOR, false);
        // The cast relies on OAK_TRAPDOOR data being a TrapDoor. setBlockData writes the opened
        // state back to the block.
        TrapDoor trap1 = (TrapDoor) wheel1.getBlockData();
        trap1.setOpen(true);
        wheel1.setBlockData(trap1, false);

        Block wheel2 = world.getBlockAt(x + 2, y, z + 1);
        wheel2.setType(Material.OAK_TRAPDOOR, false);
        TrapDoor trap2 = (TrapDoor) wheel2.getBlockData();
        trap2.setOpen(true);
        wheel2.setBlockData(trap2, false);

 
        for (int dz = 0; dz < 3; dz++) {
            Block plank = world.getBlockAt(x, y + 1, z + dz);
            plank.setType(Material.OAK_PLANKS, false);
            Block fence = world.getBlockAt(x + 1, y + 1, z + dz);
            fence.setType(Material.OAK_FENCE, false);
        }
    }

    /**
     * Lays a 3x3 cobblestone pad centred on (x, z) at level y and puts a campfire on its centre
     * one level up.
     */
    private void buildFirepit(World world, int x, int y, int z) {

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                Block b = world.getBlockAt(x + dx, y, z + dz);
                b.setType(Material.COBBLESTONE, false);
            }
        }

        Block center = world.getBlockAt(x, y + 1, z);
        center.setType(Material.CAMPFIRE, false);
        if (center.getState() instanceof Campfire) {
            Campfire campfire = (Campfire) center.getState();
            campfire.update();
        }
    }

    /**
     * Uses a fresh Random rather than the field. Each of the four items is rolled separately (50%
     * map, 60% bread, 30% boots, 50% bones), so a barrel can end up empty. Bread comes in 2..4 and
     * bones in 2..6, because nextInt(3) and nextInt(5) add 0..2 and 0..4.
     */
    private void fillBarrelLoot(Barrel barrel) {
        Random rand = new Random();

        if (rand.nextInt(100) < 50) barrel.getInventory().addItem(new ItemStack(Material.FILLED_MAP, 1));
        if (rand.nextInt(100) < 60) barrel.getInventory().addItem(new ItemStack(Material.BREAD, 2 + rand.nextInt(3)));
        if (rand.nextInt(100) < 30) barrel.getInventory().addItem(new ItemStack(Material.LEATHER_BOOTS, 1));
        if (rand.nextInt(100) < 50) barrel.getInventory().addItem(new ItemStack(Material.BONE, 2 + rand.nextInt(5)));
    }
}
