// Stand-in for the Bukkit API: the block and item types the plug-in and its config.yml name.
package org.bukkit;

import java.util.Locale;

public enum Material {
    // Solid blocks
    ANCIENT_DEBRIS, ANDESITE, BARREL, BEDROCK, BLACKSTONE, BLACKSTONE_SLAB, BLACKSTONE_STAIRS, CAMPFIRE,
    CARVED_PUMPKIN, CHAIN, CHEST, COARSE_DIRT, COBBLESTONE, CRACKED_DEEPSLATE_BRICKS, CRACKED_NETHER_BRICKS,
    CRACKED_STONE_BRICKS, DIRT, FURNACE, GOLD_BLOCK, GRASS_BLOCK, HAY_BLOCK, LANTERN, MOSSY_COBBLESTONE,
    MOSS_BLOCK, NETHERRACK, NETHER_BRICKS, NETHER_BRICK_FENCE, OAK_FENCE, OAK_FENCE_GATE, OAK_LOG, OAK_PLANKS,
    OAK_SLAB, OAK_STAIRS, OAK_TRAPDOOR, OBSIDIAN, PLAYER_HEAD, POLISHED_BLACKSTONE_BRICKS, QUARTZ_BLOCK,
    QUARTZ_BRICKS, RED_WOOL, SKELETON_SKULL, SOUL_CAMPFIRE, SOUL_SAND, SPAWNER, STONE, STONECUTTER, STONE_BRICKS,
    STONE_BRICK_SLAB, STONE_SLAB, STRIPPED_OAK_LOG, WHITE_WOOL,
    // Air, liquids, climbable and thin blocks, plants
    AIR(false), CAVE_AIR(false), VOID_AIR(false), WATER(false), LAVA(false), VINE(false), COBWEB(false),
    LADDER(false), WHEAT(false), CARROT(false), NETHER_WART(false), WARPED_FUNGUS(false), CRIMSON_FUNGUS(false),
    // Items
    APPLE(false), ARROW(false), BLAZE_ROD(false), BONE(false), BREAD(false), COAL(false), COOKED_BEEF(false),
    COOKED_CHICKEN(false), COOKED_COD(false), COOKED_MUTTON(false), COOKED_PORKCHOP(false), EMERALD(false),
    ENCHANTED_BOOK(false), FILLED_MAP(false), GLOWSTONE_DUST(false), GOLD_INGOT(false), GOLD_NUGGET(false),
    IRON_HOE(false), IRON_INGOT(false), IRON_NUGGET(false), LEATHER_BOOTS(false), LEATHER_HELMET(false),
    MAGMA_CREAM(false), PAPER(false), PUMPKIN_PIE(false), SADDLE(false), STRING(false);

    private final boolean solid;

    Material() {
        this(true);
    }

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }

    /** The material with this name, whatever its case, or null. */
    public static Material matchMaterial(String name) {
        try {
            // Unlike Bukkit, this stub neither strips a minecraft: prefix nor turns spaces into
            // underscores, so a name such as minecraft:stone gives null here.
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
