// Stand-in for the Bukkit API: the biomes of the stand-in worlds and of config.yml.
package org.bukkit.block;

public enum Biome {
    PLAINS, FOREST, TAIGA, DESERT, SAVANNA, NETHER_WASTES, CRIMSON_FOREST, WARPED_FOREST, SOUL_SAND_VALLEY,
    BASALT_DELTAS
}
