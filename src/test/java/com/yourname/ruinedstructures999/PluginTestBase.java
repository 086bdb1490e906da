package com.yourname.ruinedstructures999;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in from its built classes through the stand-in's loader and plays the server's
 * part: commands, ticks and chunk loads go to the plug-in as the stand-in server hands them on.
 */
abstract class PluginTestBase {
    @TempDir
    File plugins;
    final World world = new World("world", World.Environment.NORMAL);
    final World nether = new World("world_nether", World.Environment.NETHER);
    final List<String> toPlayer = new ArrayList<>();
    final List<String> toConsole = new ArrayList<>();
    final List<String> log = new ArrayList<>();
    final Player player = new Player(new Location(world, 0.5, 64, 0.5), toPlayer::add);
    final CommandSender console = toConsole::add;
    JavaPlugin plugin;

    /** Enables the plug-in; a config given here is in its data folder before it starts. */
    void enable(String config) throws Exception {
        if (config != null) writeConfig(config);
        plugin = JavaPluginLoader.loadPlugin(new File("target/classes"), plugins);
        plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @AfterEach
    void disable() {
        if (plugin != null) Bukkit.getPluginManager().disablePlugin(plugin);
    }

    File configFile() {
        return new File(plugins, "RuinedStructures999/config.yml");
    }

    void writeConfig(String config) throws IOException {
        Files.createDirectories(configFile().getParentFile().toPath());
        Files.writeString(configFile().toPath(), config);
    }

    /** A structures entry, enabled, with its chance and allowed biomes. */
    static String structure(String key, double chance, String biomes) {
        return "  " + key + ":\n    enabled: true\n    spawn-chance-per-chunk: " + chance
            + "\n    allowed-biomes: [" + biomes + "]\n";
    }

    void run(CommandSender sender, String label, String... args) {
        PluginCommand command = plugin.getCommand(label);
        command.getExecutor().onCommand(sender, command, label, args);
    }

    List<String> complete(String label, String... args) {
        PluginCommand command = plugin.getCommand(label);
        return command.getTabCompleter().onTabComplete(player, command, label, args);
    }

    static void tick() {
        Bukkit.getScheduler().tick();
    }

    static void loadChunk(World world, int x, int z, boolean isNew) {
        Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(new Chunk(world, x, z), isNew));
    }

    /** The items of an inventory, without its empty slots. */
    static List<ItemStack> items(Inventory inventory) {
        return Arrays.stream(inventory.getContents()).filter(Objects::nonNull).toList();
    }

    /** Counts the blocks of a type in the box between two corners, both included. */
    static int count(World world, Material type, int x1, int y1, int z1, int x2, int y2, int z2) {
        int count = 0;
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    if (world.getBlockAt(x, y, z).getType() == type) count++;
                }
            }
        }
        return count;
    }

    /** Counts the blocks of a chunk, near the surface, that the terrain did not generate. */
    static int changedBlocks(World world, int chunkX, int chunkZ) {
        int count = 0;
        for (int x = chunkX * 16; x < chunkX * 16 + 16; x++) {
            for (int y = 56; y < 96; y++) {
                for (int z = chunkZ * 16; z < chunkZ * 16 + 16; z++) {
                    if (world.getBlockAt(x, y, z).getType() != world.getGeneratedType(y)) count++;
                }
            }
        }
        return count;
    }
}
